package net.vallanex.activity.thread;

import net.vallanex.view.trackView.LikePublishView;

/**
     * like发送事件监听器
     */
    class TopTopicActivity$LikePublishAdapter$LikeListener implements LikePublishView.OptClickListener {

        final TopTopicActivity.LikePublishAdapter adapter;
        final LikePublishView likeView;

        TopTopicActivity$LikePublishAdapter$LikeListener(TopTopicActivity.LikePublishAdapter adapter, LikePublishView likeView) {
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
                TopTopicActivity.checkLikeOf(adapter.activity, new TopTopicActivity$LikePublishAdapter$LikeListener$LikeCheckCallback(this));
            }
        }
    }
