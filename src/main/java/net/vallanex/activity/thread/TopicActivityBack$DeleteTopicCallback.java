package net.vallanex.activity.thread;

import android.app.Activity;
import android.os.Bundle;

import net.vallanex.entity.api.ApiResult;
import net.vallanex.h.ApiClient;
import net.vallanex.i.b.ActionDialog;

/**
 * Handles the response to a delete request, for either a whole topic or a single reply.
 */
class TopicActivityBack$DeleteTopicCallback implements ApiClient.ApiCallback {
        final TopicActivityBack activity;
        // articleId 不为空说明删除的是回复内容
        final String articleId;

        TopicActivityBack$DeleteTopicCallback(final TopicActivityBack activity, final String articleId) {
            this.activity = activity;
            this.articleId = articleId;
        }

        @Override
        public void onSuccess(ApiResult apiResult) {
            // A missing "code" defaults to -4.0, which is not 0, so it takes the retry branch. The
            // value comes back as a Double, so only its integer part is compared.
            Double code = apiResult.getData("code", Double.class, -4.0);
            if (code.intValue() == 0) {
                activity.showToast("删除成功");
                // Topic deletion sends topicDelete with the topic id, returns RESULT_OK and
                // closes. Reply deletion only removes that reply and stays on the page.
                if(articleId == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", activity.topicId);
                    activity.getApp().sendEvent("topicDelete", bundle);
                    activity.setResult(Activity.RESULT_OK);
                    activity.closePage();
                } else {
                    activity.replyPresenter.removeReply(articleId);
                }
            } else {
                ActionDialog.Builder.create(activity)
                        .setMessage("删除失败，是否重试？")
                        .setCancelable(true).setCanceledOnTouchOutside(true)
                        .setPositiveText("重试").setNegativeText("取消")
                        .setPositiveListener(new TopicActivityBack$DeleteTopicCallback$DeleteRetryClickListener(this))
                        .build().show();
            }
        }

        @Override
        public void fail(String errorMsg) {
            // A request failure only shows the message; the retry dialog appears only when a
            // response carries a nonzero code.
            activity.showToast(errorMsg);
        }
    }
