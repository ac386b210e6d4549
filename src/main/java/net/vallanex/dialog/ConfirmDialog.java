/*
 * Builds one fixed layout in the constructor: a message, a 1px rule, and a footer holding the
 * cancel button, a 1px divider and the confirm button. The dialog keeps the view references, so
 * later setters change text and visibility in place. Click handlers read the listener fields only
 * when a button is clicked, so listeners may be set before or after show(). ConfirmDialogBuilder
 * and Builder each create a single ConfirmDialog when constructed and forward chained calls to its
 * setters, often under several alias names. build() returns that same instance.
 */
package net.vallanex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.vallanex.R;

/**
 * Message dialog with a cancel (negative) button and a confirm (positive) button, built in code.
 * A button closes the dialog when its listener returns true, when it has no listener, or when
 * auto dismiss is on.
 */
public class ConfirmDialog extends Dialog {

    /**
     * These are assigned in createContentView during construction, so every public setter can use
     * them without a null check.
     */
    private TextView messageView;
    private TextView cancelButton;
    private View dividerView;
    private TextView confirmButton;

    private boolean showCancel = true;
    private boolean showConfirm = true;
    /**
     * Defaults to false, which lets a listener's false return keep the dialog open. When true, the
     * dialog closes after every button click.
     */
    private boolean autoDismiss;

    private ConfirmListener confirmListener;
    private ConfirmListener cancelListener;
    /**
     * Separate slot for the OnCancelListener overload of the builder's setCancelListener.
     */
    private OnCancelListener cancelCallback;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after requestWindowFeature, because Android rejects feature requests once content
        // is set.
        setContentView(createContentView(context));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Fixes the width at 300dp and lets the height follow the message. The transparent
            // background lets the rounded corners of the content show.
            window.setLayout(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View createContentView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.white));
        // An 8dp radius rounds the white panel. It is visible only because the window background
        // is made transparent.
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
        messageView.setPadding(dp(20), dp(28), dp(20), dp(28));
        root.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.borderColor));
        // Height 1 is one raw pixel, not 1dp, so the rule stays hairline on every density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = createButton(context, "取消", R.color.tipTextColor);
        dividerView = new View(context);
        dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.borderColor));
        confirmButton = createButton(context, "确定", R.color.mainColor);
        // Both buttons have width 0 and weight 1, so they split the footer equally around the 1px
        // divider. When one button is GONE, the other takes the whole width.
        footer.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        footer.addView(dividerView, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        footer.addView(confirmButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(footer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Closing defaults to true. A ConfirmListener's result replaces that default, and an
        // OnCancelListener, when set, runs next and its result replaces both. For example, if the
        // listener returns true and the callback returns false, the dialog stays open unless
        // autoDismiss is on.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean close = true;
                if (cancelListener != null) {
                    close = cancelListener.onClick(v, ConfirmDialog.this);
                }
                if (cancelCallback != null) {
                    close = cancelCallback.onCancel();
                }
                if (close || autoDismiss) {
                    dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short-circuits: with no listener the dialog closes without calling anything. A
                // listener that overrides neither default method also returns true.
                boolean close = confirmListener == null || confirmListener.onClick(v, ConfirmDialog.this);
                if (close || autoDismiss) {
                    dismiss();
                }
            }
        });
        return root;
    }

    private TextView createButton(Context context, String text, int colorRes) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(ContextCompat.getColor(context, colorRes));
        button.setText(text);
        return button;
    }

    private int dp(float value) {
        // Same dp-to-pixel conversion as the sheet's, truncating toward zero, but it uses the
        // dialog's context.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * The divider between the buttons shows only while both buttons do.
     */
    private void updateButtons() {
        // Nothing calls this in the constructor, so all three views start visible until one of the
        // show setters runs.
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
        dividerView.setVisibility(showCancel && showConfirm ? View.VISIBLE : View.GONE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setShowMessage(boolean show) {
        // Hides the message view entirely (GONE). The rule and the footer then sit at the top of
        // the panel.
        messageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /**
     * Goes through updateButtons, so the divider's visibility is recomputed together with the
     * confirm button's.
     */
    public void setShowConfirm(boolean show) {
        this.showConfirm = show;
        updateButtons();
    }

    /**
     * Goes through updateButtons, for the same reason as setShowConfirm.
     */
    public void setShowCancel(boolean show) {
        this.showCancel = show;
        updateButtons();
    }

    public void setAutoDismiss(boolean autoDismiss) {
        // Read at click time, so it can be changed after the dialog is shown.
        this.autoDismiss = autoDismiss;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setCancelListener(ConfirmListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Runs on the cancel button, after a ConfirmListener set with setCancelListener.
     */
    public void setCancelCallback(OnCancelListener callback) {
        // Whatever this callback returns becomes the cancel button's close decision.
        this.cancelCallback = callback;
    }

    /**
     * Button callback. Implementations override either onClick or onConfirm; the dialog calls
     * onClick, which falls through to onConfirm. True closes the dialog.
     */
    public interface ConfirmListener {
        /**
         * Both methods have defaults, so the interface has no abstract method and cannot be a
         * lambda target. Implementations must be classes or anonymous classes.
         */
        default boolean onClick(View view, ConfirmDialog dialog) {
            return onConfirm(view, dialog);
        }

        default boolean onConfirm(View view, ConfirmDialog dialog) {
            // The fallback result is true, so an implementation that overrides neither method
            // closes the dialog on click.
            return true;
        }
    }

    /**
     * Positive-button callback of the Builder style.
     */
    public interface OnPositiveClickListener extends ConfirmListener {
    }

    /**
     * Cancel-button callback. True closes the dialog.
     */
    public interface OnCancelListener {
        /**
         * This is the only abstract method, so a lambda can implement it.
         */
        boolean onCancel();
    }

    public static class ConfirmDialogBuilder {

        private final ConfirmDialog dialog;

        private ConfirmDialogBuilder(Context context) {
            // The dialog exists from the first call, so each chained setter acts on the real
            // dialog instead of recording options.
            this.dialog = new ConfirmDialog(context);
        }

        /**
         * Identical to with and from; all three return a fresh builder around a new dialog.
         */
        public static ConfirmDialogBuilder create(Context context) {
            return new ConfirmDialogBuilder(context);
        }

        public static ConfirmDialogBuilder with(Context context) {
            return new ConfirmDialogBuilder(context);
        }

        public static ConfirmDialogBuilder from(Context context) {
            return new ConfirmDialogBuilder(context);
        }

        public ConfirmDialogBuilder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        /**
         * Alias of setMessage.
         */
        public ConfirmDialogBuilder setContent(String message) {
            dialog.setMessage(message);
            return this;
        }

        public ConfirmDialogBuilder setShowMessage(boolean show) {
            dialog.setShowMessage(show);
            return this;
        }

        /**
         * The dialog has no title line, so there is nothing to show or hide.
         */
        public ConfirmDialogBuilder setShowTitle(boolean show) {
            return this;
        }

        public ConfirmDialogBuilder setTitleVisible(boolean visible) {
            // Forwards to setShowTitle, which does nothing.
            return setShowTitle(visible);
        }

        public ConfirmDialogBuilder setConfirmText(String text) {
            dialog.setConfirmText(text);
            return this;
        }

        /**
         * Alias of setConfirmText.
         */
        public ConfirmDialogBuilder setPositiveText(String text) {
            dialog.setConfirmText(text);
            return this;
        }

        public ConfirmDialogBuilder setCancelText(String text) {
            dialog.setCancelText(text);
            return this;
        }

        /**
         * Alias of setCancelText.
         */
        public ConfirmDialogBuilder setNegativeText(String text) {
            dialog.setCancelText(text);
            return this;
        }

        public ConfirmDialogBuilder setShowConfirm(boolean show) {
            dialog.setShowConfirm(show);
            return this;
        }

        /**
         * Alias of setShowConfirm, like setShowConfirmButton and showPositiveButton below.
         */
        public ConfirmDialogBuilder setShowPositive(boolean show) {
            dialog.setShowConfirm(show);
            return this;
        }

        public ConfirmDialogBuilder setShowConfirmButton(boolean show) {
            dialog.setShowConfirm(show);
            return this;
        }

        public ConfirmDialogBuilder showPositiveButton(boolean show) {
            dialog.setShowConfirm(show);
            return this;
        }

        public ConfirmDialogBuilder setShowCancel(boolean show) {
            dialog.setShowCancel(show);
            return this;
        }

        /**
         * Alias of setShowCancel, like the next four methods that take a flag.
         */
        public ConfirmDialogBuilder setShowNegative(boolean show) {
            dialog.setShowCancel(show);
            return this;
        }

        public ConfirmDialogBuilder setShowCancelButton(boolean show) {
            dialog.setShowCancel(show);
            return this;
        }

        public ConfirmDialogBuilder setCancelButtonVisible(boolean visible) {
            dialog.setShowCancel(visible);
            return this;
        }

        public ConfirmDialogBuilder setCancelVisible(boolean visible) {
            dialog.setShowCancel(visible);
            return this;
        }

        public ConfirmDialogBuilder showNegativeButton(boolean show) {
            dialog.setShowCancel(show);
            return this;
        }

        /**
         * Takes no argument and can only show the cancel button, never hide it.
         */
        public ConfirmDialogBuilder showCancelButton() {
            dialog.setShowCancel(true);
            return this;
        }

        /**
         * Only the confirm button stays.
         */
        public ConfirmDialogBuilder setSingleButton(boolean single) {
            // Passing false shows the cancel button again. The confirm button's visibility is left
            // as it is.
            dialog.setShowCancel(!single);
            return this;
        }

        public ConfirmDialogBuilder setAutoDismiss(boolean autoDismiss) {
            dialog.setAutoDismiss(autoDismiss);
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public ConfirmDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public ConfirmDialogBuilder setConfirmListener(ConfirmListener listener) {
            dialog.setConfirmListener(listener);
            return this;
        }

        public ConfirmDialogBuilder setOnConfirmListener(ConfirmListener listener) {
            dialog.setConfirmListener(listener);
            return this;
        }

        public ConfirmDialogBuilder setPositiveListener(ConfirmListener listener) {
            dialog.setConfirmListener(listener);
            return this;
        }

        public ConfirmDialogBuilder setCancelListener(ConfirmListener listener) {
            dialog.setCancelListener(listener);
            return this;
        }

        /**
         * Because ConfirmListener has no abstract method, a lambda passed to setCancelListener
         * resolves to this overload. It fills the callback slot, whose result overrides the
         * ConfirmListener's result.
         */
        public ConfirmDialogBuilder setCancelListener(OnCancelListener listener) {
            dialog.setCancelCallback(listener);
            return this;
        }

        public ConfirmDialogBuilder setNegativeListener(ConfirmListener listener) {
            dialog.setCancelListener(listener);
            return this;
        }

        /**
         * Returns the same dialog on every call; repeated builds never create a new one.
         */
        public ConfirmDialog build() {
            return dialog;
        }

        public void show() {
            // Shows the wrapped dialog directly; calling build() first is not needed.
            dialog.show();
        }
    }

    /**
     * A smaller builder offering the same forwarding pattern as ConfirmDialogBuilder.
     */
    public static class Builder {

        private final ConfirmDialog dialog;

        private Builder(Context context) {
            this.dialog = new ConfirmDialog(context);
        }

        public static Builder newBuilder(Context context) {
            return new Builder(context);
        }

        public static Builder with(Context context) {
            return new Builder(context);
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setConfirmText(String text) {
            dialog.setConfirmText(text);
            return this;
        }

        public Builder setCancelText(String text) {
            dialog.setCancelText(text);
            return this;
        }

        public Builder setShowCancel(boolean show) {
            dialog.setShowCancel(show);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setConfirmListener(ConfirmListener listener) {
            dialog.setConfirmListener(listener);
            return this;
        }

        public Builder setPositiveListener(ConfirmListener listener) {
            dialog.setConfirmListener(listener);
            return this;
        }

        /**
         * OnPositiveClickListener extends ConfirmListener, so it goes into the same confirm slot
         * and replaces any listener set earlier.
         */
        public Builder setOnPositiveClickListener(OnPositiveClickListener listener) {
            dialog.setConfirmListener(listener);
            return this;
        }

        public Builder setNegativeListener(ConfirmListener listener) {
            dialog.setCancelListener(listener);
            return this;
        }

        /**
         * Returns the builder itself, not the dialog. Use build() to get the dialog.
         */
        public Builder create() {
            return this;
        }

        public ConfirmDialog build() {
            return dialog;
        }

        public void show() {
            dialog.show();
        }
    }
}
