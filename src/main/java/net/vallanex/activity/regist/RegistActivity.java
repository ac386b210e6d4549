/*
 * Hosts the forum registration page in a WebView and lets its script trigger native actions.
 * onCreate binds the view and configures the WebView: JavaScript, storage, file access, mixed
 * content and the app's user agent. It then loads the register URL with two extra headers while a
 * delayed loading dialog shows. The WebViewClient passes bridge URLs to RegistBridge and hands any
 * other intercepted URL to an external VIEW intent, returning true so the WebView never loads it.
 * Through the bridge the page can go back, open the user protocol screen, report a finished
 * sign-up to analytics, or close the loading dialog.
 */
package net.vallanex.activity.regist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.vallanex.R;
import net.vallanex.activity.user.UserProtocolActivity;
import net.vallanex.bridge.JsBridge;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.support.Parameter;
import net.vallanex.util.DateUtils;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.h.ui.ViewUtils;

public class RegistActivity extends ListenerKeyboardActivity {

    private boolean hasCookie(String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, "");
        String cookie = cookieManager.getCookie(url);
        return !TextUtils.isEmpty(cookie);
    }


    /**
     * The one bridge instance passed to JsBridge.process. Its methods run against this activity.
     */
    private JsBridge bridge = new RegistBridge();

    @Bind(R.id.activity_regist_content_view)
    WebView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupKeyboardListener();
    }

    /**
     * Runs from onCreate after super.onCreate. ButterKnife.bind comes first because every later
     * line uses contentView.
     */
    private void setupKeyboardListener() {
        ButterKnife.bind(this);
        contentView.setBackgroundColor(ContextCompat.getColor(this, R.color.white_3));
        contentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.getSettings().setDefaultTextEncodingName("utf-8");
        contentView.getSettings().setUserAgentString(getApp().getUserAgent());

        contentView.getSettings().setAllowFileAccess(true);
        contentView.getSettings().setAppCacheEnabled(true);
        contentView.getSettings().setDomStorageEnabled(true);
        contentView.getSettings().setDatabaseEnabled(true);
        // On API 21 and above, compatibility mode lets the page load some insecure subresources
        // instead of blocking all of them.
        if (Build.VERSION.SDK_INT >= 21) {
            contentView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // From API 16 on, the setting is set directly; below that, reflection is used. A failed
        // reflection is printed and setup continues.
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
        contentView.setWebViewClient(new RegistWebViewClient());
        // The t stamp is ten digits from year through hour, so the URL changes once an hour.
        String url = "https://wap.forum.example/register?t=" + DateUtils.formatDate(new Date(), "yyyyMMddHH");
        Map<String, String> headers = new HashMap<>();
        headers.put("smthphone", "Android");
        headers.put("smthver", "Android,3.5.7");
        // The "readTip" preference defaults to true. Only a stored false appends &type=black.
        boolean darkTheme = SharedPreferencesUtils.getBoolean2(this, "readTip", true);
        if (!darkTheme) {
            url += "&type=black";
        }

        // The dialog is shown before loading starts. onPageFinished or the bridge's loadingFinish
        // dismisses it.
        showLoadingDialogAfterDelay();
        contentView.loadUrl(url, headers);

    }

    @Override
    protected void onDestroy() {
        ViewUtils.destroyWebView(contentView);
        super.onDestroy();
    }

    @Override
    public void goBack() {
        // The back key and the bridge's backLogin and redirectUserInfo all arrive here. They step
        // back in WebView history first and leave the activity only when none remains.
        if (contentView.canGoBack()) {
            contentView.goBack(); // goBack()表示返回WebView的上一页面
        } else {
            super.goBack();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_regist;
    }

    private class RegistWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissLoadingDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Bridge URLs are processed, never loaded. Other URLs open externally; if no app
            // handles them, the exception is printed and nothing happens.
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

    private class RegistBridge extends JsBridge {

        public void backLogin() {
            goBack();
        }

        /**
         * Opens the user protocol screen with type TYPE_PRIMARY on top of registration. The
         * registration page stays loaded underneath.
         */
        public void manageProtocol() {
            Intent intent = new Intent(RegistActivity.this, UserProtocolActivity.class);
            intent.putExtra("type", UserProtocolActivity.TYPE_PRIMARY);
            startActivity(intent);
        }

        /**
         * Records userId with MobclickAgent as the signed-in profile and shows a "registration
         * succeeded" toast. It then calls goBack, which leaves the activity only if the WebView
         * has no history.
         */
        public void redirectUserInfo(String userId) {
            MobclickAgent.onProfileSignIn(userId);
            showShortToast("注册成功");
            new Parameter().add("type", "1");
            goBack();
        }

        /**
         * Lets the page close the loading dialog itself, independent of onPageFinished.
         */
        public void loadingFinish() {
            dismissLoadingDialog();
        }
    }
}
