package net.vallanex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import net.vallanex.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.AppHost;
import server.ForumState;

/**
 * Register and forgot password are web pages loaded with the app's headers; the pages call back through the bridge:
 * the user agreement (from the server), registered, password reset. The rule page loads the web app's rule route.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

    @Test
    public void registerAndForgotPasswordPagesAndTheirBridges() throws Exception {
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

        regist.finish();
        AppHost.settle();

        AppHost.byId(form.getWindow().getDecorView(), "forget_password_view").performClick();
        Activity forget = AppHost.follow(form);
        assertTrue(forget instanceof ForgetPasswordActivity);
        page = (WebView) AppHost.byId(forget.getWindow().getDecorView(), "activity_forget_password_content_view");
        assertEquals("https://wap.forum.example/findPwd?r=" + hour, shadowOf(page).getLastLoadedUrl());
        assertEquals("Android", shadowOf(page).getLastAdditionalHttpHeaders().get("smthphone"));

        // the rule page
        ManageRuleActivity rule = AppHost.launch(ManageRuleActivity.class);
        page = (WebView) AppHost.byId(rule.getWindow().getDecorView(), "activity_manage_rule_content_view");
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://exp.app-forum.example/app/index.html?r=")
                && url.endsWith("#/user/vallanexRule"));
        // the web app's page reads its route from the fragment and shows that rules text from the server's endpoint
        String app = Jobs.browse(url, "");
        assertTrue(app, app.contains("location.hash") && app.contains("'exp.board.example/api/rich/text'"));
        assertTrue(Jobs.browse("https://exp.board.example/api/rich/text", "type=vallanexRule").contains("站规"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "bridgescheme_backRegister");
        AppHost.settle();
        assertTrue(rule.isFinishing());
    }

    /**
     * The server's pages do the work: registering makes a user, who then logs in through the login form; recovery
     * by the bound phone's code changes the password, after which only the new one logs in.
     */
    @Test
    public void registeringAndRecoveringThroughThePages() throws Exception {
        Jobs.start();
        ForumState state = AppHost.server().state();
        AddAccountActivity form = AppHost.launch(AddAccountActivity.class);
        AppHost.byId(form.getWindow().getDecorView(), "register_account_view").performClick();
        Activity regist = AppHost.follow(form);
        WebView page = (WebView) AppHost.byId(regist.getWindow().getDecorView(), "activity_regist_content_view");
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(Jobs.browse(url, "").contains("bridgescheme_manageProtocol"));
        // a taken name and an empty field are refused on the page
        assertTrue(Jobs.browse("https://wap.forum.example/register", "name=alice&password=a1&repeat=a1").contains("用户名已被占用"));
        assertTrue(Jobs.browse("https://wap.forum.example/register", "name=erin&password=&repeat=").contains("请填写用户名和密码"));
        String name = "erin" + System.nanoTime() % 100000;
        String done = Jobs.browse("https://wap.forum.example/register", "name=" + name + "&password=erin123&repeat=erin123");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, bridgeUrl(done));
        AppHost.settle();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(regist.isFinishing());
        assertTrue(Jobs.login(name, "erin123"));

        // her phone is bound; recovery sends a code to it, a wrong code is refused, the right one resets
        state.user(name).mobile = "13900000077";
        AppHost.byId(form.getWindow().getDecorView(), "forget_password_view").performClick();
        Activity forget = AppHost.follow(form);
        page = (WebView) AppHost.byId(forget.getWindow().getDecorView(), "activity_forget_password_content_view");
        assertTrue(Jobs.browse("https://wap.forum.example/findPwd", "step=code&name=" + name + "&mobile=13900000000").contains("账号与绑定的手机号不符"));
        assertTrue(Jobs.browse("https://wap.forum.example/findPwd", "step=code&name=" + name + "&mobile=13900000077").contains("验证码已发送"));
        String code = state.smsCode("13900000077");
        assertTrue(Jobs.browse("https://wap.forum.example/findPwd", "name=" + name + "&mobile=13900000077&code=x&password=new456").contains("验证码错误"));
        done = Jobs.browse("https://wap.forum.example/findPwd", "name=" + name + "&mobile=13900000077&code=" + code + "&password=new456");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, bridgeUrl(done));
        AppHost.settle();
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        App.getInstance().logout();
        assertFalse(Jobs.login(name, "erin123"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(Jobs.login(name, "new456"));
    }

    /** The bridge URL the page's script goes to. */
    private static String bridgeUrl(String html) {
        Matcher m = Pattern.compile("bridgescheme_[^']+").matcher(html);
        assertTrue(html, m.find());
        return m.group();
    }
}
