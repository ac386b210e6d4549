package net.vallanex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.vallanex.Jobs;
import net.vallanex.activity.setting.AddAccountActivity;
import net.vallanex.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import server.ForumState;

/**
 * A guest who taps something that needs a login is led to the login form; a wrong password shows the server's
 * error, the right one logs in and records the login score.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void guestLogsInFromTheLoginDialog() {
        Activity main = Jobs.start();
        // the guest session holds a token the server gave out for nobody
        String guestToken = App.getInstance().getLoginUser().getExtToken();
        assertEquals("", AppHost.server().state().tokens.get(guestToken));
        assertFalse(App.getInstance().isLoggedIn());

        if (AppHost.dialog() != null) {
            // the main screen's own notice (notification permission) is put aside first
            AppHost.dialog().dismiss();
        }
        // the home tab's board editor needs a login
        AppHost.byId(AppHost.byId(main.getWindow().getDecorView(), "board_edit_btn"), "icon_view").performClick();
        AppHost.settle();
        Dialog dialog = AppHost.dialog();
        assertTrue(AppHost.texts(dialog).contains("该操作需要登录，是否前往登录？"));
        byText(dialog.getWindow().getDecorView(), "去登录").performClick();
        AddAccountActivity form = (AddAccountActivity) AppHost.follow(main);
        View root = form.getWindow().getDecorView();

        ((EditText) AppHost.byId(root, "username_input_view")).setText("alice");
        AppHost.byId(root, "login_button").performClick();
        AppHost.settle();
        assertEquals("请填写登录密码", ShadowToast.getTextOfLatestToast());

        ((EditText) AppHost.byId(root, "password_input_view")).setText("wrong-password");
        AppHost.byId(root, "login_button").performClick();
        AppHost.settle();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(App.getInstance().isLoggedIn());

        ((EditText) AppHost.byId(root, "password_input_view")).setText("alice123");
        AppHost.byId(root, "login_button").performClick();
        AppHost.settle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals("alice", App.getInstance().getLoginUser().getUserId());
        assertEquals("alice", AppHost.server().state().tokens.get(App.getInstance().getLoginUser().getExtToken()));
        // the login score record: alice has today's login entry
        boolean recorded = false;
        for (ForumState.Trade t : AppHost.server().state().trades) {
            recorded |= t.userId.equals(AppHost.server().state().user("alice").id) && "每日登录".equals(t.intro)
                    && System.currentTimeMillis() - t.createTime < 86400000L;
        }
        assertTrue(recorded);
    }

    static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
