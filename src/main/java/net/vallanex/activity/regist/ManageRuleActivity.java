/*
 * Displays a rules page from the app's web URL in a WebView whose script can call native actions.
 * onCreate binds the view, turns on JavaScript and universal file-URL access, and loads the page
 * with two extra headers. The WebViewClient sends bridge URLs to RegistBridge, whose only action,
 * backRegister, goes back. It hands any other intercepted URL to an external VIEW intent and
 * returns true, so the WebView never loads those URLs itself. Back navigation walks the WebView
 * history before leaving the activity.
 */
package net.vallanex.activity.regist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.vallanex.R;
import net.vallanex.bridge.JsBridge;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.h.ui.ViewUtils;

public class ManageRuleActivity extends ListenerKeyboardActivity {
    @Bind(R.id.activity_manage_rule_content_view)
    WebView contentView;

    /**
     * This instance is handed to JsBridge.process for each bridge URL. As an inner class, it can
     * call this activity's goBack.
     */
    private JsBridge bridge = new RegistBridge();

    /**
     * Called from onCreate after super.onCreate. ButterKnife.bind must run before any use of
     * contentView.
     */
    private void setupKeyboardListener() {
        ButterKnife.bind(this);
        contentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.getSettings().setDefaultTextEncodingName("utf-8");
        // The setting is applied directly from API 16 on and by reflection on older versions.
        // Reflection failures are printed, and the load goes ahead regardless.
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
        contentView.setWebViewClient(new ManageRuleWebViewClient());

        // The r value is the current time in milliseconds, so each load requests a distinct URL.
        // The route after # is not sent to the server; the page reads it to pick the rules view.
        String url = getApp().getWebUrl() + "?r=" + System.currentTimeMillis() + "#/user/vallanexRule";
        Map<String, String> headers = new HashMap<>();
        headers.put("smthphone", "Android");
        headers.put("smthver", "Android,3.5.7");
        contentView.loadUrl(url, headers);
    }

    @Override
    public void goBack() {
        // Both the back key and the page's backRegister call land here. The WebView history is
        // used up before the activity itself goes back.
        if (contentView.canGoBack()) {
            contentView.goBack(); // goBack()表示返回WebView的上一页面
        } else {
            super.goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupKeyboardListener();
    }

    @Override
    protected void onDestroy() {
        ViewUtils.destroyWebView(contentView);
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_manage_rule;
    }

    private class ManageRuleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Bridge URLs are processed and other URLs are opened externally. A missing handler
            // app is only printed. Returning true keeps the WebView on its current page.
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
     * backRegister goes through goBack, so it steps back a page while the WebView still has
     * history.
     */
    private class RegistBridge extends JsBridge {

        public void backRegister() {
            goBack();
        }

    }

}
