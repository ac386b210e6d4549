package net.vallanex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import net.vallanex.Jobs;
import net.vallanex.activity.regist.ForgetPasswordActivity;
import net.vallanex.activity.regist.ManageRuleActivity;
import net.vallanex.activity.regist.RegistActivity;
import net.vallanex.activity.setting.AddAccountActivity;
import net.vallanex.activity.user.UserProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Date;

import host.AppHost;

/**
 * Register and forgot password are web pages loaded with the app's headers; the pages call back through the bridge:
 * the user agreement (from the server), registered, password reset. The rule page loads the web app's rule route.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

    @Test
    public void registerAndForgotPasswordPagesAndTheirBridges() {
        Jobs.start();
        AddAccountActivity form = AppHost.launch(AddAccountActivity.class);
        String hour = new SimpleDateFormat("yyyyMMddHH").format(new Date());

        AppHost.byId(form.getWindow().getDecorView(), "register_account_view").performClick();
        Activity regist = AppHost.follow(form);
        assertTrue(regist instanceof RegistActivity);
        WebView page = (WebView) AppHost.byId(regist.getWindow().getDecorView(), "activity_regist_content_view");
        ShadowWebView shadow = shadowOf(page);
        assertEquals("https://wap.forum.example/register?t=" + hour, shadow.getLastLoadedUrl());
        assertEquals("Android", shadow.getLastAdditionalHttpHeaders().get("smthphone"));
        assertEquals("Android,3.5.7", shadow.getLastAdditionalHttpHeaders().get("smthver"));

        // the page's agreement link: the agreement comes from the server
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, "bridgescheme_manageProtocol");
        Activity protocol = AppHost.follow(regist);
        assertTrue(protocol instanceof UserProtocolActivity);
        assertEquals("2", protocol.getIntent().getStringExtra("type"));
        WebView text = (WebView) AppHost.byId(protocol.getWindow().getDecorView(), "protocol_text_content");
        assertEquals(AppHost.server().state().agreements.get("7fba65e45f678eb8c605d4107de04185"),
                shadowOf(text).getLastLoadDataWithBaseURL().data);

        shadow.getWebViewClient().shouldOverrideUrlLoading(page, "bridgescheme_redirectUserInfo?userId=dave");
        AppHost.settle();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(regist.isFinishing());

        AppHost.byId(form.getWindow().getDecorView(), "forget_password_view").performClick();
        Activity forget = AppHost.follow(form);
        assertTrue(forget instanceof ForgetPasswordActivity);
        page = (WebView) AppHost.byId(forget.getWindow().getDecorView(), "activity_forget_password_content_view");
        assertEquals("https://wap.forum.example/findPwd?r=" + hour, shadowOf(page).getLastLoadedUrl());
        assertEquals("Android", shadowOf(page).getLastAdditionalHttpHeaders().get("smthphone"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "bridgescheme_findSuccess");
        AppHost.settle();
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());

        // the rule page
        ManageRuleActivity rule = AppHost.launch(ManageRuleActivity.class);
        page = (WebView) AppHost.byId(rule.getWindow().getDecorView(), "activity_manage_rule_content_view");
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://exp.app-forum.example/app/index.html?r=")
                && url.endsWith("#/user/vallanexRule"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "bridgescheme_backRegister");
        AppHost.settle();
        assertTrue(rule.isFinishing());
    }
}
