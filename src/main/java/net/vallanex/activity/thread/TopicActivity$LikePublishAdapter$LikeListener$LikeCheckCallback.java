package net.vallanex.activity.thread;

import net.vallanex.callback.CompleteCallback;
import net.vallanex.dialog.ConfirmDialog;

/**
     * like检查回调
     */
    class TopicActivity$LikePublishAdapter$LikeListener$LikeCheckCallback implements CompleteCallback {

        final TopicActivity$LikePublishAdapter$LikeListener listener;

        TopicActivity$LikePublishAdapter$LikeListener$LikeCheckCallback(TopicActivity$LikePublishAdapter$LikeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(Object data) {
            // Only data whose text is "true", in any letter case, blocks the like; null or any
            // other value goes on to submit it.
            if (data != null && Boolean.valueOf(data.toString()).equals(true)) {
                // The dialog has only a confirm button and ignores outside touches, and nothing is
                // sent.
                ConfirmDialog.ConfirmDialogBuilder.create(listener.adapter.activity)
                        .setMessage("作者设了限制，您不能Like本文")
                        .setShowNegative(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveText("确认")
                        .build()
                        .show();
            } else {
                TopicActivity.submitLikeOf(listener.adapter.activity, listener.likeView.getLike());
            }
        }
    }
