/*
 * A consent dialog with a title, body text and agree/disagree buttons, sized to the screen width
 * with a dimmed backdrop. setupView, run by the builder, inflates the layout, wires both buttons
 * and configures the window. The builder then writes text straight into the views and stores the
 * listeners. Each button dismisses the dialog unless its listener exists and returns false. show
 * does nothing once a BaseActivity host is finishing.
 */
package net.vallanex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

public class PrivacyDialog extends Dialog {

    private Context context;

    private TextView titleView;
    private TextView contentView;

    private TextView disagreeButton;
    private TextView agreeButton;

    private PrivacyClickListener agreeListener;
    private PrivacyClickListener disagreeListener;
    public PrivacyDialog(@NonNull Context context) {
        // Uses the default dialog theme; the window background and size are set in setupView
        // instead.
        super(context);
        this.context = context;
    }

    @Override
    public void show (){
        if(context instanceof BaseActivity && ((BaseActivity)context).isFinishing()) {
            return;
        }
        super.show();
    }

    public PrivacyDialog setupView() {
        View v = LayoutInflater.from(this.context).inflate(R.layout.custom_dialog_privacy_view, null);
        this.titleView = v.findViewById(R.id.privacy_title);
        this.contentView = v.findViewById(R.id.privacy_text);

        this.agreeButton = v.findViewById(R.id.agree_btn);
        this.disagreeButton = v.findViewById(R.id.disagree_btn);

        this.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener counts as permission to close, and only an explicit false
                // keeps the dialog open. The listener is read at click time, so it can be set
                // after setupView.
                if(PrivacyDialog.this.agreeListener!=null && !PrivacyDialog.this.agreeListener.onClick2(v, PrivacyDialog.this)) {
                    return;
                }
                PrivacyDialog.this.dismiss();
            }
        });
        this.disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for the disagree button: null or true dismisses, false keeps the
                // dialog open.
                if(PrivacyDialog.this.disagreeListener!=null && !PrivacyDialog.this.disagreeListener.onClick2(v, PrivacyDialog.this)) {
                    return;
                }
                PrivacyDialog.this.dismiss();
            }
        });


        Window w = this.getWindow();
        // The view goes onto the window directly rather than through addContentView. The
        // transparent background removes the default frame, so only the layout draws.
        w.setContentView(v);
        w.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        // Width fills the screen while height follows the content. Assigning flags replaces the
        // window's existing flags with FLAG_DIM_BEHIND alone, and dimAmount 0.6 sets how dark the
        // backdrop gets.
        WindowManager.LayoutParams params = w.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.horizontalMargin = (float)0.02;
        params.dimAmount = (float)0.6;
        w.setAttributes(params);

        return this;
    }

    public void setDisagreeListener(PrivacyClickListener disagreeListener) {
        this.disagreeListener = disagreeListener;
    }

    protected PrivacyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        // Passes cancel behaviour to Dialog but, like the public constructor, builds no views, so
        // setupView is still needed.
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public void setAgreeListener(PrivacyClickListener confirmListener) {
        this.agreeListener = confirmListener;
    }

    public void setOutsideTouchCancelable(boolean cancelable) {
        this.setCanceledOnTouchOutside(cancelable);
    }

    public interface PrivacyClickListener{
        boolean onClick2(View v, PrivacyDialog dialog);
    }


    public static class PrivacyDialogBuilder {

        PrivacyDialog dialog;

        private PrivacyDialogBuilder(Context context) {
            this.dialog = new PrivacyDialog(context).setupView();
        }

        public static PrivacyDialogBuilder create(Context context) {
            return new PrivacyDialogBuilder(context);
        }

        public PrivacyDialogBuilder setDisagreeText(String t) {
            // Writes to the view directly; this works only because the builder constructor already
            // ran setupView.
            this.dialog.disagreeButton.setText(t);
            return this;
        }

        public PrivacyDialogBuilder setTitleText(String t) {
            this.dialog.titleView.setText(t);
            return this;
        }

        public PrivacyDialogBuilder setContentText(CharSequence t) {
            this.dialog.contentView.setText(t);
            return this;
        }

        public PrivacyDialogBuilder setDisagreeListener(PrivacyClickListener l) {
            this.dialog.setDisagreeListener(l);
            return this;
        }

        public PrivacyDialogBuilder setAgreeText(String t) {
            this.dialog.agreeButton.setText(t);
            return this;
        }

        public PrivacyDialogBuilder setAgreeListener(PrivacyClickListener l) {
            this.dialog.setAgreeListener(l);
            return this;
        }

        public PrivacyDialogBuilder setOutsideTouchCancelable(boolean cancelable) {
            this.dialog.setOutsideTouchCancelable(cancelable);
            return this;
        }

        public Dialog build() {
            return this.dialog;
        }
    }

}
