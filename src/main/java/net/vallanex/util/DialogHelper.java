/*
 * Configures and shows one Dialog from a layout resource through a fluent builder. A caller gets
 * the shared instance and calls with() to obtain a fresh helper bound to an activity and theme.
 * The setters only record values; show() then builds the Dialog, applies them to it and its
 * window, lets the listener fill in the views, and displays it. Each with() call gives an
 * independent helper, so settings never carry over between dialogs.
 */
package net.vallanex.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Builds and shows a dialog from a layout: with() starts one, the setters configure it, show()
 * shows it.
 */
public class DialogHelper {

    private static DialogHelper instance;

    private Activity activity;
    private int themeResId;
    private int layoutResId;
    private int gravity = Gravity.CENTER;
    private boolean fullWidth;
    private boolean wrapHeight;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private DialogViewListener viewListener;

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Returns a new helper for one dialog, so the shared instance holds no screen.
     */
    public DialogHelper with(Activity activity, int themeResId) {
        DialogHelper helper = new DialogHelper();
        helper.activity = activity;
        helper.themeResId = themeResId;
        return helper;
    }

    public DialogHelper setLayout(int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    public DialogHelper setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogHelper fullWidth() {
        this.fullWidth = true;
        return this;
    }

    public DialogHelper wrapHeight() {
        this.wrapHeight = true;
        return this;
    }

    public DialogHelper setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogHelper setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public DialogHelper setViewListener(DialogViewListener listener) {
        this.viewListener = listener;
        return this;
    }

    public void show() {
        Dialog dialog = new Dialog(activity, themeResId);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutResId);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            // Width wraps the content unless fullWidth() was called, and height fills the screen
            // unless wrapHeight() was called, so a helper with neither gives a full-height,
            // content-wide dialog.
            window.setLayout(fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    wrapHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The listener runs after setContentView, so it can find the layout's views, and before
        // show(), so its changes are in place when the dialog first appears.
        if (viewListener != null) {
            viewListener.onViewCreated(dialog);
        }
        dialog.show();
    }
}
