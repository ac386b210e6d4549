/*
 * Retry action for a failed delete: when the user confirms, it sends the delete again for the
 * callback's article through the activity's deleteArticle, which creates a new
 * DeleteArticleCallback.
 */
package net.vallanex.activity.user;

import android.view.View;

import net.vallanex.dialog.ConfirmDialog;

class RetryDeleteListener implements ConfirmDialog.ConfirmListener {

    final DeleteArticleCallback callback;
    RetryDeleteListener(DeleteArticleCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onConfirm(View v, ConfirmDialog dialog) {
        callback.activity.deleteArticle(callback.dto);
        return true;
    }
}
