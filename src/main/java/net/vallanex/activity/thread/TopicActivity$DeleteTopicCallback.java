package net.vallanex.activity.thread;

import android.app.Activity;
import android.os.Bundle;

import net.vallanex.entity.api.ApiResult;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.util.ApiExecutor;

/**
 * 删除回调：有文章id的是回复，无就删主贴
 */
class TopicActivity$DeleteTopicCallback implements ApiExecutor.ApiCallback {

        final TopicActivity activity;
        final String articleId;

        TopicActivity$DeleteTopicCallback(TopicActivity activity, String articleId) {
            this.activity = activity;
            this.articleId = articleId;
        }

        @Override
        public void onSuccess(ApiResult result) {
            // A missing code defaults to -4, which is not 1 and so counts as failure; the number
            // arrives as a Double and is truncated.
            int status = result.getData("code", Double.class, -4d).intValue();
            if (status == 1) {
                activity.showToast("删除成功");
                // A null articleId means the main topic was deleted: listeners get "topicDelete"
                // with the topic id, the caller gets RESULT_OK, and this screen closes.
                if (null == articleId) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", activity.topicId);
                    activity.getEventDispatcher().dispatch("topicDelete", bundle);
                    activity.setResult(Activity.RESULT_OK);
                    activity.goBack();
                } else {
                    activity.onArticleDeleted(articleId);
                }
            } else {
                // Any code other than 1 offers a retry; cancelling the dialog does nothing
                // further.
                ConfirmDialog.ConfirmDialogBuilder.create(activity)
                        .setMessage("删除失败，是否重试？")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setPositiveText("重试")
                        .setNegativeText("取消")
                        .setPositiveListener(new TopicActivity$DeleteTopicCallback$DeleteRetryListener(this))
                        .build()
                        .show();
            }
        }

        @Override
        public void fail(String msg) {
            // This path only shows the message and, unlike a non-1 code, offers no retry.
            activity.showToast(msg);
        }
    }
