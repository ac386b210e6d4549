/*
 * Walks a board-manager application from both sides, against the in-process server. An applicant
 * with enough score but no bound phone is refused. Once a phone is set in the server state, a
 * fresh apply screen lets the applicant through to a form, which rejects empty input and then
 * stores the application for board 301. The applicant's own list shows it pending. The board's
 * manager then logs in, follows the system's notice message to the approvable list and the
 * application's detail, and submits an opposing opinion. The application's state and the stored
 * opinion are checked directly in the server state.
 */
package net.vallanex.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.vallanex.Jobs;
import net.vallanex.activity.manager.BoardManagerApply;
import net.vallanex.activity.manager.BoardManagerApplyDetail;
import net.vallanex.activity.manager.BoardManagerSubmitInfo;
import net.vallanex.activity.manager.ManageBoardManagerApply;
import net.vallanex.activity.manager.MineBoardManagerApply;
import net.vallanex.activity.message.UserMessageActivity;
import net.vallanex.mine.Ui;
import net.vallanex.mine.UserInfoTest;

import host.AppHost;
import server.ForumState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Board-manager applications: conditions, applying, my applications, the approvable list and an opinion on one. */
@RunWith(RobolectricTestRunner.class)
public class ManagerApplyTest {

    /**
     * A fresh screen for board Java on each call, so the conditions are checked again after the
     * account changes on the server.
     */
    private static Activity applyScreen() {
        return AppHost.launch(BoardManagerApply.class,
                new Intent(RuntimeEnvironment.getApplication(), BoardManagerApply.class).putExtra("boardName", "Java"));
    }

    @Test
    public void applicationIsMadeListedAndJudged() {
        ForumState state = AppHost.server().state();
        String name = "ivan" + System.nanoTime() % 100000;
        ForumState.User ivan = UserInfoTest.addUser(state, name);
        // A score of 500 leaves the bound phone as the only unmet condition.
        ivan.score = 500;

        Jobs.start();
        assertTrue(Jobs.login(name, name));
        // no phone bound yet: one condition unmet, the button refuses
        Activity apply = applyScreen();
        View root = Ui.root(apply);
        assertTrue(AppHost.texts(root), AppHost.texts(root).contains("当前账号不符合申请条件"));
        Ui.clickId(root, "apply_manager_btn");
        // With a condition unmet the button starts no screen, so follow finds nothing.
        assertEquals(null, AppHost.follow(apply));

        // The phone is bound directly on the server; only the newly launched screen below reflects
        // it.
        ivan.mobile = "13900000009";
        apply = applyScreen();
        root = Ui.root(apply);
        assertTrue(AppHost.texts(root), AppHost.texts(root).contains("已绑定手机号"));
        Ui.clickId(root, "apply_manager_btn");
        Activity form = AppHost.follow(apply);
        assertTrue(form instanceof BoardManagerSubmitInfo);
        View formRoot = Ui.root(form);
        Ui.clickId(formRoot, "submit_btn");
        // Submitting with every field empty is refused with a toast, and nothing is stored.
        assertEquals("请填写完整的申请信息", Ui.toast());
        ((EditText) AppHost.byId(formRoot, "apply_name_input")).setText("伊万");
        ((EditText) AppHost.byId(formRoot, "apply_idcard_input")).setText("110101199001010000");
        ((EditText) AppHost.byId(formRoot, "apply_mobile_input")).setText(ivan.mobile);
        ((EditText) AppHost.byId(formRoot, "apply_intro_input")).setText("常驻Java版");
        Ui.clickId(formRoot, "submit_btn");
        assertEquals("提交成功", Ui.toast());
        // The newest application is the last in the list, and it is filed under board 301.
        ForumState.Apply made = state.applies.get(state.applies.size() - 1);
        assertEquals(ivan.id, made.userId);
        assertEquals("301", made.boardId);

        // The applicant's list is opened from the apply screen, whose root is still held.
        Ui.clickId(root, "mine_apply_btn");
        Activity mine = AppHost.follow(apply);
        assertTrue(mine instanceof MineBoardManagerApply);
        assertTrue(AppHost.texts(mine), AppHost.texts(mine).contains("等待审核"));

        // bob manages Java: the system's notice in his messages leads him to the approvable ones; he is against it
        assertTrue(Jobs.login("bob", "bob123"));
        ForumState.User system = state.user("system");
        Activity chat = AppHost.launch(UserMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserMessageActivity.class).putExtra("speakerId", system.id).putExtra("title", system.name));
        // The notice is clicked by its full text, which includes the applicant's generated name.
        Ui.click(Ui.root(chat), name + "申请成为版面Java的版主，请审核：https://portal.example/manage/approvables");
        Activity approvable = AppHost.follow(chat);
        assertTrue(approvable instanceof ManageBoardManagerApply);
        assertTrue(AppHost.texts(approvable), AppHost.texts(approvable).contains(name + " 申请成为版面 Java"));
        Ui.click(Ui.root(approvable), name + " 申请成为版面 Java");
        Activity detail = AppHost.follow(approvable);
        assertTrue(detail instanceof BoardManagerApplyDetail);
        View detailRoot = Ui.root(detail);
        assertTrue(AppHost.texts(detailRoot), AppHost.texts(detailRoot).contains(name)
                && AppHost.texts(detailRoot).contains("常驻Java版"));
        // The attitude choice opens a dialog, and the opposing option is confirmed there.
        Ui.clickId(detailRoot, "check_attitude_group");
        Ui.confirm("不支持");
        ((EditText) AppHost.byId(detailRoot, "apply_check_opinion_view_input")).setText("资料不全");
        Ui.clickId(detailRoot, "submit_btn");
        assertEquals("提交成功", Ui.toast());
        // After one opposing opinion the application's state becomes "3".
        assertEquals("3", made.state);
        // The newest opinion holds the typed reason.
        ForumState.Opinion opinion = state.opinions.get(state.opinions.size() - 1);
        assertEquals("资料不全", opinion.opinion);
    }
}
