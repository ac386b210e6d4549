/*
 * A text-input dialog with a title, an edit field and cancel/confirm footer buttons, normally
 * built through the nested builder. The builder's constructor runs setupView to inflate the
 * layout, and every setter that touches a view depends on that step. Each setter stores its value
 * in a field and pushes it to the view at once. Button clicks go to an InputClickListener whose
 * boolean result decides whether the dialog hides itself. The divider between the two buttons is
 * recomputed only when cancel visibility changes.
 */
package net.vallanex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import net.vallanex.R;

public class InputDialog extends Dialog {

    Context context;
    LayoutInflater inflater;

    /**
     * View references filled by setupView; they stay null until it runs, so setupView must come
     * before any setter or listener call.
     */
    private TextView titleView;
    private EditText inputView;
    private TextView cancelButton;
    private View dividerView;
    private TextView confirmButton;

    private String title;
    private String hint;
    private String inputText;

    private String cancelText;
    private String confirmText;

    /**
     * Both start false and change only through their setters; setCancelVisible reads both to
     * decide whether the divider shows.
     */
    private boolean confirmVisible;
    private boolean cancelVisible;

    private InputClickListener cancelListener;
    private InputClickListener confirmListener;

    public InputDialog(@NonNull Context context) {
        // Uses the MyLoadDialog style and keeps an inflater for setupView.
        super(context, R.style.MyLoadDialog);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setHintText(String t) {
        this.hint = t;
        this.inputView.setHint(t);
    }

    public void setInputText(String t) {
        this.inputText = t;
        this.inputView.setText(t);
    }

    public void setTitleText(String t) {
        this.title = t;
        this.titleView.setText(t);
    }

    public String getInputText() {
        // Reads the live field content on each call, so the cached inputText reflects typing only
        // after this runs; setInputText writes the other way.
        this.inputText = this.inputView.getText().toString();
        return this.inputText;
    }

    public String getTitleText() {
        return this.title;
    }

    public InputDialog setupView() {
        // Inflated with no parent, then attached through addContentView using the full-size
        // parameters built below.
        View v = this.inflater.inflate(R.layout.custom_dialog_input_view, null);
        this.titleView = v.findViewById(R.id.custom_dialog_title);
        this.inputView = v.findViewById(R.id.custom_dialog_input_view);
        this.cancelButton = v.findViewById(R.id.custom_dialog_footer_cancel_btn);
        this.dividerView = v.findViewById(R.id.custom_dialog_footer_center_line);
        this.confirmButton = v.findViewById(R.id.custom_dialog_footer_confirm_btn);

        WindowManager.LayoutParams wParam = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wParam.alpha = 0;// transparent background
        this.addContentView(v, wParam);

        return this;
    }

    public boolean isCancelVisible() {
        return this.cancelVisible;
    }

    public boolean isConfirmVisible() {
        return this.confirmVisible;
    }

    public void setCancelText(String t) {
        this.cancelText = t;
        this.cancelButton.setText(t);
    }

    public String getCancelText() {
        return this.cancelText;
    }

    public void setConfirmText(String t) {
        this.confirmText = t;
        this.confirmButton.setText(t);
    }

    public InputClickListener getConfirmListener() {
        return this.confirmListener;
    }

    public String getConfirmText() {
        return this.confirmText;
    }

    public String getHint() {
        return this.hint;
    }

    public InputClickListener getCancelListener() {
        return this.cancelListener;
    }

    public void setConfirmVisible(boolean confirmVisible) {
        this.confirmVisible = confirmVisible;
        this.confirmButton.setVisibility(this.confirmVisible ? View.VISIBLE : View.GONE);
    }

    public void setCancelListener(InputClickListener cancelListener) {
        this.cancelListener = cancelListener;
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads cancelListener at click time. Returning true hides the dialog,
                // which keeps the instance so it can be shown again; false leaves it open, for
                // example while input is checked.
                boolean result = InputDialog.this.cancelListener.onClick3(v, InputDialog.this);
                if (result) {
                    InputDialog.this.hide();
                }
            }
        });
    }

    public void setConfirmListener(InputClickListener confirmListener) {
        this.confirmListener = confirmListener;
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same contract as the cancel button: true hides the dialog, false keeps it on
                // screen.
                boolean result = InputDialog.this.confirmListener.onClick3(v, InputDialog.this);
                if (result) {
                    InputDialog.this.hide();
                }
            }
        });
    }

    public void setOutsideTouchCancelable(boolean cancelable) {
        this.setCanceledOnTouchOutside(cancelable);
    }


    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
        this.cancelButton.setVisibility(this.cancelVisible ? View.VISIBLE : View.GONE);
        // The divider shows only when both buttons are visible, and setConfirmVisible never
        // updates it, so confirm visibility must be set first. With setConfirmVisible(true) then
        // setCancelVisible(true) the divider shows; in the reverse order the first call hides it
        // and nothing shows it again.
        if (this.isCancelVisible() && this.isConfirmVisible()) {
            this.dividerView.setVisibility(View.VISIBLE);
        } else {
            this.dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared callback for both footer buttons; the returned boolean tells the dialog whether to
     * hide.
     */
    public interface InputClickListener {
        boolean onClick3(View v, InputDialog dialog);
    }

    public static class InputDialogBuilder {

        InputDialog dialog;

        private InputDialogBuilder(Context context) {
            // setupView runs here, before any builder setter, which the chained setters depend on.
            this.dialog = new InputDialog(context).setupView();
        }

        public static InputDialogBuilder create(Context context) {
            return new InputDialogBuilder(context);
        }

        public InputDialogBuilder setConfirmText(String t) {
            this.dialog.setConfirmText(t);
            return this;
        }

        public InputDialogBuilder setHintText(String t) {
            this.dialog.setHintText(t);
            return this;
        }

        public InputDialogBuilder setInputText(String t) {
            this.dialog.setInputText(t);
            return this;
        }

        public InputDialogBuilder setTitleText(String t) {
            this.dialog.setTitleText(t);
            return this;
        }

        public InputDialogBuilder setCancelText(String text) {
            this.dialog.setCancelText(text);
            return this;
        }

        public InputDialogBuilder setConfirmListener(InputClickListener l) {
            this.dialog.setConfirmListener(l);
            return this;
        }

        public InputDialogBuilder setCancelListener(InputClickListener l) {
            this.dialog.setCancelListener(l);
            return this;
        }

        public InputDialogBuilder setCancelVisible(boolean v) {
            this.dialog.setCancelVisible(v);
            return this;
        }

        public InputDialogBuilder setConfirmVisible(boolean v) {
            this.dialog.setConfirmVisible(v);
            return this;
        }

        public InputDialogBuilder setOutsideTouchCancelable(boolean cancelable) {
            this.dialog.setOutsideTouchCancelable(cancelable);
            return this;
        }

        public Dialog build() {
            // Returns the same instance on every call, so calling build twice yields one dialog,
            // not two.
            return this.dialog;
        }
    }

}
