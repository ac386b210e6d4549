package net.vallanex.activity.thread;

import net.vallanex.view.trackView.LikePublishView;

/**
     * like发送事件监听器
     */
    class TopicActivity$LikePublishAdapter$LikeListener implements LikePublishView.OptClickListener {

        final TopicActivity.LikePublishAdapter adapter;
        final LikePublishView likeView;

        TopicActivity$LikePublishAdapter$LikeListener(TopicActivity.LikePublishAdapter adapter, LikePublishView likeView) {
            this.adapter = adapter;
            this.likeView = likeView;
        }

        @Override
        public void onOptClick(int optStatus) {

            // Status 1 closes the adapter; status 2 first checks whether the author allows likes
            // before sending; any other status is ignored.
            if (1 == optStatus) {
                adapter.close();
            } else if (2 == optStatus) {
                TopicActivity.checkLikeOf(adapter.activity, new TopicActivity$LikePublishAdapter$LikeListener$LikeCheckCallback(this));
            }
        }
    }
