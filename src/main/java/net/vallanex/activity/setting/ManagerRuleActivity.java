/*
 * Shows a rules page from the app's web index inside a WebView, with a back button that closes the
 * screen. onCreate configures the WebView in initWeChat and only then loads the page in init, so
 * the settings and the link handler apply to the first load. Every link the page tries to follow
 * is handed to the system instead of loading in place, and the WebView is released before the
 * activity's own teardown.
 */
package net.vallanex.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
import net.vallanex.common.BaseActivity;
import net.vallanex.h.ui.ViewUtils;
import net.vallanex.support.Parameter;

public class ManagerRuleActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.manager_rule_activity_back_btn)
    View backBtnView;

    @Bind(R.id.manager_rule_activity_content)
    WebView contentView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_manager_rule;
    }

    private void init() {
        Parameter parameter = new Parameter()
                .cancelSignature()
                .add("mode", "day");
        // The r value is the current time in milliseconds, so each load gets a distinct URL on top
        // of the no-cache mode; the part after # is the page route, carrying mode=day from the
        // unsigned parameter.
        String url = getApp().getExpIndexUrl() + "?r=" + System.currentTimeMillis() + "#/user/manageRule?" + parameter.serializeParam();
        Map<String, String> additionalHttpHeaders = new HashMap<>();
        additionalHttpHeaders.put("smthphone", "Android");
        additionalHttpHeaders.put("smthver", "Android,3.5.7");
        contentView.loadUrl(url, additionalHttpHeaders);
    }

    private void initWeChat() {
        ButterKnife.bind(this);
        backBtnView.setOnClickListener(this);
        contentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.getSettings().setDefaultTextEncodingName("utf-8");
        contentView.getSettings().setUserAgentString(getApp().getUserAgent());
        // From Jelly Bean on, the setting is called directly. Older versions look the method up by
        // reflection, and a missing or failing method is only printed, which leaves the setting
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } else {
            try {
                Method method = contentView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(contentView.getSettings(), true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        contentView.setWebViewClient(new ExternalLinkClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWeChat();
        init();
    }

    @Override
    protected void onDestroy() {
        ViewUtils.destroyWebView(contentView);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.manager_rule_activity_back_btn) {
            goBack();
        }
    }

    private class ExternalLinkClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            try {
                ManagerRuleActivity.this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
