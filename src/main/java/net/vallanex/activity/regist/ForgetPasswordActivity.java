/*
 * Shows the forum's password-reset web page in a WebView and links the page's script to native
 * actions. onCreate binds the view and configures the WebView: JavaScript, DOM and database
 * storage, file access and the app's user agent. It then loads the reset URL with two extra
 * headers while a delayed loading dialog shows. The WebViewClient passes bridge URLs to
 * RegistBridge and hands any other URL it intercepts to an external VIEW intent; it returns true,
 * so the WebView never loads those URLs itself. The loading dialog closes on onPageFinished or on
 * the page's loadingFinish call.
 */
package net.vallanex.activity.regist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.vallanex.R;
import net.vallanex.bridge.JsBridge;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.util.DateUtils;
import net.vallanex.util.KLog;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.h.ui.ViewUtils;

public class ForgetPasswordActivity extends ListenerKeyboardActivity {


    /**
     * A single instance is passed to JsBridge.process for every bridge URL the page navigates to.
     * Because it is an inner class, its actions reach this activity's goBack and dialogs.
     */
    private JsBridge bridge = new RegistBridge();

    @Bind(R.id.activity_forget_password_content_view)
    WebView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupKeyboardListener();
    }

    /**
     * Runs from onCreate after super.onCreate. ButterKnife.bind has to come first because every
     * later line dereferences contentView.
     */
    private void setupKeyboardListener() {
        ButterKnife.bind(this);
        contentView.setBackgroundColor(ContextCompat.getColor(this, R.color.white_3));
        contentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        contentView.getSettings().setBlockNetworkImage(false);
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.getSettings().setDefaultTextEncodingName("utf-8");
        contentView.getSettings().setUserAgentString(getApp().getUserAgent());

        // From API 16 on, the setting is applied directly. Older versions reach it by reflection,
        // and any reflection failure is only printed, so the page still loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } else {
            try {
                Method m = contentView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(contentView.getSettings(), true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        contentView.getSettings().setDomStorageEnabled(true);
        contentView.getSettings().setDatabaseEnabled(true);
        contentView.getSettings().setAllowFileAccess(true);
        contentView.getSettings().setAppCacheEnabled(true);
        contentView.setWebViewClient(new ForgetPasswordWebViewClient());

        // The "yyyyMMddHH" stamp is ten digits, from year through hour, so the query string
        // changes once an hour.
        String url = "https://wap.forum.example/findPwd?r=" + DateUtils.formatDate(new Date(), "yyyyMMddHH");
        // The "readTip" preference defaults to true. Only when it is stored as false does the page
        // receive &type=black.
        boolean darkTheme = SharedPreferencesUtils.getBoolean2(this, "readTip", true);

        if (!darkTheme) {
            url += "&type=black";
        }
        // These headers go with this one load request and send the platform and an app version
        // string to the server.
        Map<String, String> headers = new HashMap<>();
        headers.put("smthphone", "Android");
        headers.put("smthver", "Android,3.5.7");
        // The dialog appears before the load starts. onPageFinished or the bridge's loadingFinish
        // dismisses it.
        showLoadingDialogAfterDelay();

        KLog.logDebug(url);
        contentView.loadUrl(url, headers);
    }

    @Override
    protected void onDestroy() {
        ViewUtils.destroyWebView(contentView);
        super.onDestroy();
    }

    @Override
    public void goBack() {
        // Back presses and the bridge's backLogin/findSuccess step back through the WebView
        // history first. The activity-level goBack runs only when there is no history left.
        if (contentView.canGoBack()) {
            contentView.goBack(); // goBack()表示返回WebView的上一页面
        } else {
            super.goBack();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_forget_password;
    }


    private class ForgetPasswordWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissLoadingDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Bridge URLs are never loaded. Other URLs go to any app that accepts a VIEW intent;
            // if none exists, the exception is printed and nothing opens.
            if (JsBridge.isBridgeUrl(url)) {
                JsBridge.process(url, bridge);
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_uri = Uri.parse(url);
                intent.setData(content_uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /**
     * Both backLogin and findSuccess go through goBack, so with WebView history they return to the
     * previous page instead of leaving. findSuccess first shows a toast saying the password was
     * reset and the user should log in again.
     */
    private class RegistBridge extends JsBridge {

        public void backLogin() {
            goBack();
        }

        public void findSuccess() {
            showShortToast("密码重置成功，请重新登录");
            goBack();
        }

        public void loadingFinish() {
            dismissLoadingDialog();
        }
    }

}
