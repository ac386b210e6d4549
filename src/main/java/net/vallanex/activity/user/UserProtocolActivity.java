/*
 * Shows an agreement text fetched from the server in a web view. onCreate closes at once if the
 * activity was only brought to the front. Otherwise it binds the views and the back button, then
 * init shows a delayed loading dialog and requests the agreement with a fixed code parameter. On
 * success the returned HTML is loaded into the web view and on failure a toast is shown; both
 * paths dismiss the loading dialog first.
 */
package net.vallanex.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.url.ApiRequests;

public class UserProtocolActivity extends BaseActivity {

    public static final String TYPE_PRIMARY = "2";
    public static final String TYPE_SECONDARY = "3";

    @Bind(R.id.protocol_text_content)
    WebView protocolTextContent;

    @Bind(R.id.protocol_activity_back_btn_group)
    View backBtnView;

    private String protocolType;

    private String protocolContent;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_protocol;
    }

    private void init() {
        showLoadingDialogAfterDelay();
        Parameter parameter = new Parameter();
        parameter.put("code", "7fba65e45f678eb8c605d4107de04185");
        ApiExecutor.get(ApiRequests.normalizeUrl("/agreement/view"), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult json) {
                dismissLoadingDialog();
                // With an empty-string fallback, missing content leaves the web view blank instead
                // of failing.
                protocolContent = json.getData("data.content", String.class, "");
                // With a null base URL, relative links in the HTML have no page address to resolve
                // against.
                protocolTextContent.loadDataWithBaseURL(null, protocolContent, "text/html", "UTF-8", null);
            }

            @Override
            public void fail(String message) {
                dismissLoadingDialog();
                showShortToast("查询协议失败");
            }
        });
    }


    private void initViews() {
        ButterKnife.bind(this);
        backBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Close instead of showing again when only brought to front
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Read only after the brought-to-front check, so a closing instance skips view binding and
        // the request.
        protocolType = getIntent().getStringExtra("type");
        initViews();
        init();
    }
}
