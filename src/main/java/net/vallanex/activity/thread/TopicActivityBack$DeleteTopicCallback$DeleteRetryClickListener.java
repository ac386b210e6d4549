package net.vallanex.activity.thread;

import android.view.View;

import net.vallanex.i.b.ActionDialog;

/**
 * Retry button of the failed-delete dialog.
 */
class TopicActivityBack$DeleteTopicCallback$DeleteRetryClickListener implements ActionDialog.OnButtonClickListener {
    final TopicActivityBack$DeleteTopicCallback callback;

    TopicActivityBack$DeleteTopicCallback$DeleteRetryClickListener(TopicActivityBack$DeleteTopicCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onRetryClick(View v, ActionDialog dialog) {
        // Repeats the same request: the same articleId, or null when the whole topic was being
        // deleted.
        callback.activity.deleteArticle(callback.articleId);
        return true;
    }
}
