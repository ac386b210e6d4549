/*
 * A license-agreement dialog that shows a web page and keeps its agree button inactive until a
 * countdown finishes. setupView wires the views and the WebView. Each show loads the page URL and
 * starts a one-second Handler loop in countdownTask, which updates the button label and finally
 * sets agreed. A confirm click checks agreed first, then an optional listener. hide stops the loop
 * and resets the count so the next show starts over.
 */
package net.vallanex.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.vallanex.R;
import net.vallanex.application.App;
import net.vallanex.common.BaseActivity;
import net.vallanex.support.Parameter;

public class ProtocolDialog extends Dialog {

    private Context context;
    LayoutInflater inflater;

    private TextView titleView;
    private WebView webView;
    private TextView confirmButton;
    private View closeButton;

    private String title;
    private String content;

    private String cancelText;


    private ProtocolClickListener confirmListener;

    /**
     * Seconds left before agreeing is allowed; hide resets it to 5. agreed is the flag the confirm
     * click checks.
     */
    private int countdownSeconds = 5;
    private boolean agreed = false;

    /**
     * Every navigation from inside the page opens in an external ACTION_VIEW app and returns true,
     * so the WebView never loads it. A URL no app handles is ignored.
     */
    private class ExternalLinkWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

    }

    // Counts down once per second; the agree button is enabled when it reaches zero
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Trace from 5: the first run comes 1 s after show and labels 4, then 3, 2, 1 and 0 by
            // the fifth second. The run at the sixth second sees 0, selects the button, sets
            // agreed and stops rescheduling.
            if(countdownSeconds<=0) {
                confirmButton.setSelected(true);
                confirmButton.setText("同意");
                agreed = true;
                return;
            }
            countdownSeconds--;
            agreed = false;
            confirmButton.setSelected(false);
            confirmButton.setText("同意(" + countdownSeconds + "s)");
            scheduleCountdown();
        }
    };

    /**
     * Built with no Looper argument, so it binds to the thread that creates the dialog, and
     * countdownTask's view updates run on that thread.
     */
    private Handler handler = new Handler();

    public ProtocolDialog(@NonNull Context context) {
        super(context, R.style.MyLoadDialog);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void hide() {
        // Removing the pending callback ends the loop. The count and label return to 5 so the next
        // show counts down from the start again.
        if(handler!=null && countdownTask!=null) {
            countdownSeconds = 5;
            confirmButton.setText("同意(" + countdownSeconds + "s)");
            handler.removeCallbacks(countdownTask);
        }
        super.hide();
    }

    @Override
    public void show (){
        if(context instanceof BaseActivity && ((BaseActivity)context).isFinishing()) {
            return;
        }
        // The page is loaded on every show, subject to the WebView cache mode set in setupView.
        loadRuleUrl();
        scheduleCountdown();
        super.show();
    }

    private void loadRuleUrl() {
        // The request carries mode=day and no signature. The base address comes from App.getInstance().getExpIndexUrl().
        Parameter parameter = new Parameter().cancelSignature();
        parameter.add("mode", "day");
        // The serialized parameters come after the hash, so they belong to the page's fragment
        // route rather than to the query sent to the server.
        String url = App.getInstance().getExpIndexUrl() + "#/user/manageRule?" + parameter.serializeParam();
        webView.loadUrl(url);
    }

    private void scheduleCountdown() {
        // One tick per second; countdownTask calls this again until the count runs out.
        handler.postDelayed(countdownTask, 1000);
    }

    public ProtocolDialog setupView() {
        View v = this.inflater.inflate(R.layout.custom_dialog_protocol_view, null);
        this.titleView = v.findViewById(R.id.custom_dialog_title);
        this.webView = v.findViewById(R.id.custom_dialog_text_view);
        this.confirmButton = v.findViewById(R.id.custom_dialog_footer_confirm_btn);
        this.closeButton = v.findViewById(R.id.close_dialog_btn);

        this.setCanceledOnTouchOutside(false);
        this.titleView.setText("用户许可协议");
        this.confirmButton.setText("同意(" + this.countdownSeconds + "s)");
        this.confirmButton.setSelected(false);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!agreed) {
                    return;
                }
                // With no listener the click counts as accepted; a listener that returns false
                // keeps the dialog open.
                boolean result = ProtocolDialog.this.confirmListener != null ? ProtocolDialog.this.confirmListener.onClick4(v, ProtocolDialog.this) : true;
                if (result) {
                    ProtocolDialog.this.hide();
                }
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling any listener, whatever the countdown state.
                ProtocolDialog.this.hide();
            }
        });

        // Cached content is used when present, even if expired, and the network is used only
        // otherwise.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDefaultTextEncodingName("utf-8");
        this.webView.getSettings().setUserAgentString(App.getInstance().getUserAgent());
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // In-page navigation goes to the external-link client, so the dialog keeps showing the
        // agreement page.
        this.webView.setWebViewClient(new ExternalLinkWebViewClient());

        WindowManager.LayoutParams wParam = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wParam.alpha = 0;// transparent background
        this.addContentView(v, wParam);

        return this;
    }

    public void setConfirmListener(ProtocolClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ProtocolClickListener {
        boolean onClick4(View v, ProtocolDialog dialog);
    }

}
