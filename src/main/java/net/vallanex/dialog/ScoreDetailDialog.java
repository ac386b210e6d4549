/*
 * Shows one record as a dialog with four text fields: exchange score, score, status and time. The
 * two score fields are drawn in a font loaded from the app's assets. The Builder creates the
 * dialog and runs createView first, then forwards each setter. Each setter both keeps the string
 * for its getter and writes it into the bound view, so createView must come before any setter.
 * Closing goes through an optional CloseInterceptor that can keep the dialog open, and show does
 * nothing while the host BaseActivity is finishing.
 */
package net.vallanex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;

public class ScoreDetailDialog extends Dialog {

    Context context;
    LayoutInflater inflater;

    // 积分流水明细
    private View closeButton;
    private String exchangeScore; // 兑换积分
    private String vallanexScore;
    private String status;// 状态说明
    private String time;
    private TextView statusView;
    private TextView exchangeScoreView;
    private TextView vallanexScoreView;
    private TextView timeView;
    /**
     * When this is null the close button always dismisses; when set, its return value decides.
     */
    private CloseInterceptor interceptor;


    public ScoreDetailDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public String getExchangeScore() {
        return exchangeScore;
    }

    public String getVallanexScore() {
        return vallanexScore;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    /**
     * Inflates the layout, binds the views, applies the font, wires the close button and sets the
     * window content and layout. It returns this for chaining. Until it runs, every setter would
     * dereference a null view.
     */
    public ScoreDetailDialog createView() {
        View view = inflater.inflate(R.layout.custom_dialog_detail_view, null);
        exchangeScoreView = view.findViewById(R.id.detail_exchange_score);
        vallanexScoreView = view.findViewById(R.id.detail_vallanex_score);
        statusView = view.findViewById(R.id.detail_status);
        timeView = view.findViewById(R.id.detail_time);
        timeView = view.findViewById(R.id.detail_time);

        closeButton = view.findViewById(R.id.detail_close_btn);

        // The typeface is created from the assets on each call; Typeface.createFromAsset throws a
        // runtime exception if the file is not there.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/AkzidenzGroteskBQ-BdCndAlt.otf");
        exchangeScoreView.setTypeface(typeface);
        vallanexScoreView.setTypeface(typeface);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: if an interceptor is set and returns false, the click returns early and
                // the dialog stays open. If it returns true, or none is set, dismiss runs.
                if (interceptor != null && !interceptor.intercept(view, ScoreDetailDialog.this)) {
                    return;
                }
                dismiss();
            }
        });

        Window window = getWindow();
        // Setting the window's content view replaces the dialog's content rather than adding over
        // it.
        window.setContentView(view);

        // A transparent window background lets the inflated layout's own background show;
        // darkening behind the dialog comes from the dim settings below.
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The assignment replaces the whole flags value with only FLAG_DIM_BEHIND, so dimAmount
        // below takes effect.
        param.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // horizontalMargin is a fraction of the container's width, here 0.02.
        param.horizontalMargin = 0.02f;
        // With dim enabled, 0.6 darkens the content behind the dialog to 60 percent of full dim.
        param.dimAmount = 0.6f;

        window.setAttributes(param);
        return this;
    }

    @Override
    public void show() {
        // Skips showing when the host is a BaseActivity that is finishing, so no window is
        // attached to an activity being torn down. Any other context shows normally.
        if (context instanceof BaseActivity && ((BaseActivity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    /**
     * Keeps the value for getExchangeScore and updates the view; requires createView to have run.
     */
    public void setExchangeScore(String exchangeScore) {
        this.exchangeScore = exchangeScore;
        this.exchangeScoreView.setText(exchangeScore);
    }

    public void setVallanexScore(String vallanexScore) {
        this.vallanexScore = vallanexScore;
        this.vallanexScoreView.setText(vallanexScore);
    }

    public void setStatus(String status) {
        this.status = status;
        this.statusView.setText(status);
    }

    public void setTime(String time) {
        this.time = time;
        this.timeView.setText(time);
    }

    /**
     * Like the public constructor, this does not call createView, so callers must run it before
     * any setter.
     */
    protected ScoreDetailDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public CloseInterceptor getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(CloseInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Affects only taps outside the window; the close button still follows the interceptor logic.
     */
    public void setTouchOutsideCancelable(boolean touchOutsideCancelable) {
        setCanceledOnTouchOutside(touchOutsideCancelable);
    }

    public static class Builder {
        ScoreDetailDialog dialog;

        private Builder(Context context) {
            dialog = new ScoreDetailDialog(context).createView();
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setVallanexScore(String vallanexScore) {
            dialog.setVallanexScore(vallanexScore);
            return this;
        }

        public Builder setStatus(String status) {
            dialog.setStatus(status);
            return this;
        }

        public Builder setTime(String time) {
            dialog.setTime(time);
            return this;
        }

        public Builder setExchangeScore(String exchangeScore) {
            dialog.setExchangeScore(exchangeScore);
            return this;
        }

        public Builder setInterceptor(CloseInterceptor interceptor) {
            dialog.setInterceptor(interceptor);
            return this;
        }

        public Builder setTouchOutsideCancelable(boolean touchOutsideCancelable) {
            dialog.setTouchOutsideCancelable(touchOutsideCancelable);
            return this;
        }

        /**
         * The declared return type is Dialog, so callers need a cast to reach the getters or
         * setInterceptor.
         */
        public Dialog build() {
            return dialog;
        }
    }

    /**
     * Return true to let the close button dismiss the dialog, or false to keep it showing.
     */
    public interface CloseInterceptor {
        boolean intercept(View closeButton, ScoreDetailDialog dialog);
    }
}
