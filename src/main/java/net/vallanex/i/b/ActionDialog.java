package net.vallanex.i.b;

import android.content.Context;
import android.view.View;

import net.vallanex.dialog.ConfirmDialog;

/**
 * Confirm dialog whose positive-button callback receives this dialog type.
 */
public class ActionDialog extends ConfirmDialog {

    public ActionDialog(Context context) {
        super(context);
    }

    /**
     * True closes the dialog.
     */
    public interface OnButtonClickListener {
        boolean onRetryClick(View v, ActionDialog dialog);
    }

    public static class Builder {

        private final ActionDialog dialog;

        private Builder(Context context) {
            this.dialog = new ActionDialog(context);
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveText(String text) {
            dialog.setConfirmText(text);
            return this;
        }

        public Builder setNegativeText(String text) {
            dialog.setCancelText(text);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public Builder setPositiveListener(final OnButtonClickListener listener) {
            dialog.setConfirmListener(new ConfirmListener() {
                @Override
                public boolean onClick(View view, ConfirmDialog confirmDialog) {
                    return listener.onRetryClick(view, dialog);
                }
            });
            return this;
        }

        public ActionDialog build() {
            return dialog;
        }
    }
}
