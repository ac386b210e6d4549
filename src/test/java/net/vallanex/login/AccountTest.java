/*
 * Walks the account screen as a user who has logged in as alice and then as carol, so both
 * accounts are stored and carol is current. It checks tap-to-switch, the edit-mode delete rules,
 * the add-account row and logout, against both the app's login state and the local LoginUser
 * table. The steps depend on order: alice must be current before the edit-mode checks, and edit
 * mode must be left before the add row opens the login form.
 */
package net.vallanex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.orm.query.Condition;
import com.orm.query.Select;

import net.vallanex.Jobs;
import net.vallanex.activity.setting.AccountActivity;
import net.vallanex.activity.setting.AddAccountActivity;
import net.vallanex.activity.setting.SettingActivity;
import net.vallanex.application.App;
import net.vallanex.entity.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/**
 * The account screen lists the stored accounts; a tap switches, the edit mode deletes another account (not the
 * current one), the last row adds one, and the button at the bottom logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void accountsAreListedSwitchedDeletedAndLoggedOut() {
        Jobs.start();
        assertTrue(Jobs.login("alice", "alice123"));
        // Logging in as carol last makes carol current, so the first check is a real switch to
        // alice.
        assertTrue(Jobs.login("carol", "carol123"));
        SettingActivity setting = AppHost.launch(SettingActivity.class);
        AppHost.byId(setting.getWindow().getDecorView(), "setting_activity_account_btn").performClick();
        Activity accounts = AppHost.follow(setting);
        assertTrue(accounts instanceof AccountActivity);
        View root = accounts.getWindow().getDecorView();
        String shown = AppHost.texts(accounts);
        assertTrue(shown, shown.contains("alice") && shown.contains("carol") && shown.contains("添加或注册账号"));

        // a tap on alice's row switches to her
        LoginTest.byText(root, "alice").performClick();
        AppHost.settle();
        assertEquals("alice", App.getInstance().getLoginUser().getUserId());

        // edit mode: the current account's delete icon does nothing, another's asks and deletes
        LoginTest.byText(root, "编辑").performClick();
        AppHost.settle();
        RecyclerView list = (RecyclerView) AppHost.byId(root, "account_list_view");
        // alice is now current, so her delete icon must not open a delete dialog. Either no dialog
        // is shown, or some dialog without the delete text.
        AppHost.byId(rowOf(list, "alice"), "opt_container").performClick();
        AppHost.settle();
        assertTrue(AppHost.dialog() == null || !AppHost.texts(AppHost.dialog()).contains("删除账号"));
        AppHost.byId(rowOf(list, "carol"), "opt_container").performClick();
        AppHost.settle();
        // The dialog names the account in the confirmation text.
        assertTrue(AppHost.texts(AppHost.dialog()).contains("删除账号【carol】？"));
        LoginTest.byText(AppHost.dialog().getWindow().getDecorView(), "确定").performClick();
        AppHost.settle();
        assertFalse(AppHost.texts(accounts).contains("carol"));
        // Confirming also removes carol's row from the local LoginUser table, not just from the
        // list.
        assertNull(Select.from(LoginUser.class).where(Condition.prop("user_id").eq("carol")).first());

        // out of edit mode the last row opens the login form
        LoginTest.byText(root, "保存").performClick();
        AppHost.settle();
        rowOf(list, "添加或注册账号").performClick();
        Activity form = AppHost.follow(accounts);
        assertTrue(form instanceof AddAccountActivity);

        AppHost.byId(root, "exit_current_user").performClick();
        AppHost.settle();
        assertFalse(App.getInstance().isLoggedIn());
        // Logout also finishes the account screen.
        assertTrue(accounts.isFinishing());
    }

    /**
     * Returns the first laid-out row that has a TextView whose text exactly equals name. Rows
     * scrolled off screen aren't searched. It returns null when nothing matches, which makes the
     * caller's byId fail.
     */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (LoginTest.byText(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
