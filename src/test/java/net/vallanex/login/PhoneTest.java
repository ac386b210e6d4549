/*
 * Binds and then changes carol's phone through the settings screens. Each step reads the SMS code
 * that the fake server recorded for a number and checks the server's user record after each step.
 * carol's mobile is cleared first so the settings offer binding; the original is restored in
 * finally because the server state is shared with other tests. Four helpers type into fields,
 * click and settle, and fill the code boxes.
 */
package net.vallanex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.vallanex.Jobs;
import net.vallanex.activity.setting.BindPhoneActivity;
import net.vallanex.activity.setting.ChanegePhoneActivity;
import net.vallanex.activity.setting.SMSVerificationCodeActivity;
import net.vallanex.activity.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import server.ForumState;

/**
 * From the settings a user binds a phone with the SMS code the server sent (a wrong code is refused), then changes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    @Test
    public void bindThenChangePhoneWithSmsCode() {
        Jobs.start();
        assertTrue(Jobs.login("carol", "carol123"));
        ForumState state = AppHost.server().state();
        String before = state.user("carol").mobile;
        // "137" plus the first eight digits of nanoTime makes an 11-digit number. The second uses
        // "136", so the two differ even when the digits match.
        String first = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
        String second = "136" + String.valueOf(System.nanoTime()).substring(0, 8);
        // An empty mobile is what makes settings show the bind entry asserted next.
        state.user("carol").mobile = "";
        try {
            SettingActivity setting = AppHost.launch(SettingActivity.class);
            assertTrue(AppHost.texts(setting).contains("绑定手机号"));
            AppHost.byId(setting.getWindow().getDecorView(), "setting_phone_btn").performClick();
            Activity bind = AppHost.follow(setting);
            assertTrue(bind instanceof BindPhoneActivity);
            assertTrue(AppHost.texts(bind).contains("carol"));

            // no password yet
            type(bind, "phone_et", first);
            click(bind, "send_vverification_code_tv");
            // Without a password the send is refused with a toast and no new screen opens.
            assertEquals("请输入当前账号的登录密码", ShadowToast.getTextOfLatestToast());

            type(bind, "password_et", "carol123");
            click(bind, "send_vverification_code_tv");
            Activity sms = AppHost.follow(bind);
            assertTrue(sms instanceof SMSVerificationCodeActivity);
            // The code the server issued for this number. A null here means no code was sent.
            String code = state.smsCode(first);
            assertNotNull(code);

            // a wrong code is refused and marked
            enterCode(sms, code.equals("000000") ? "111111" : "000000");
            click(sms, "regist_tv");
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
            assertTrue(AppHost.texts(sms).contains("验证码错误，请重新输入"));
            // A refused code leaves the server's mobile empty.
            assertEquals("", state.user("carol").mobile);

            enterCode(sms, code);
            click(sms, "regist_tv");
            assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
            assertEquals(first, state.user("carol").mobile);

            // After a successful bind the SMS screen hands back to settings, which now offer the
            // change entry.
            setting = (SettingActivity) AppHost.follow(sms);
            assertTrue(AppHost.texts(setting).contains("修改已绑定手机号"));
            AppHost.byId(setting.getWindow().getDecorView(), "setting_phone_btn").performClick();
            Activity change = AppHost.follow(setting);
            assertTrue(change instanceof ChanegePhoneActivity);
            assertTrue(AppHost.texts(change).contains("原绑定手机号提示:" + first));
            type(change, "current_phone_et", first);
            type(change, "new_phone_et", second);
            type(change, "password_et", "carol123");
            click(change, "success_tv");
            sms = AppHost.follow(change);
            assertTrue(sms instanceof SMSVerificationCodeActivity);
            // The change sends a fresh code to the new number, so the code is read for second, not
            // first.
            enterCode(sms, state.smsCode(second));
            click(sms, "regist_tv");
            assertEquals(second, state.user("carol").mobile);
        } finally {
            // Restores carol even when an assertion fails part way through.
            state.user("carol").mobile = before;
        }
    }

    private static void type(Activity activity, String id, String text) {
        ((EditText) AppHost.byId(activity.getWindow().getDecorView(), id)).setText(text);
    }

    /**
     * Settles after every click, so any toast or new activity exists before the caller checks it.
     */
    private static void click(Activity activity, String id) {
        AppHost.byId(activity.getWindow().getDecorView(), id).performClick();
        AppHost.settle();
    }

    /**
     * Writes the whole code into every EditText in the phone_pc box. The box's own input handling
     * decides how it is split. It settles afterwards so the screen can react to the completed
     * entry.
     */
    private static void enterCode(Activity sms, String code) {
        ViewGroup box = (ViewGroup) AppHost.byId(sms.getWindow().getDecorView(), "phone_pc");
        for (int i = 0; i < box.getChildCount(); i++) {
            View child = box.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setText(code);
            }
        }
        AppHost.settle();
    }
}
