package net.vallanex.activity.thread;

import android.view.View;

import net.vallanex.dialog.ConfirmDialog;

class TopTopicActivity$DeleteTopicCallback$DeleteRetryListener implements ConfirmDialog.ConfirmListener {

        final TopTopicActivity$DeleteTopicCallback callback;

        TopTopicActivity$DeleteTopicCallback$DeleteRetryListener(TopTopicActivity$DeleteTopicCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onClick(View view, ConfirmDialog confirmDialog) {
            // Retries with the same articleId, so a retry again deletes that reply, or the main
            // topic when articleId is null.
            callback.activity.requestDelete(callback.articleId);
            return true;
        }
    }
