package net.vallanex.activity.thread;

import net.vallanex.support.expDto.ExpArticleDto;

/**
 * The reply list of TopicActivity: a ReplyListFragment driven under the names the topic screen
 * uses. Option types are the fragment's ACTION_* codes (1 reply, 2 author only, 3 more, 4 avatar).
 */
public class ReplyPresenter extends ReplyListFragment {

    public interface ReplyOptionListener {

        void onReplyOption(int type, ExpArticleDto replyArticle);

    }

    public interface TotalPagesListener {

        void onTotalPages(int total);

    }

    public interface ReplyCountListener {

        void onReplyCount(long count);

    }

    /**
     * Called once after a load that was asked for with a pending refresh: page changes always, sorts
     * and filters when their flag is true.
     */
    public interface RepliesLoadedListener {

        void onRepliesLoaded();

    }

    /**
     * Must run before the first load: replyId is the main article (replies to it show no quote) and
     * landlordId the topic author (marked 楼主).
     */
    public void setSort(String topicId, String replyId, String landlordId) {
        setTopicInfo(topicId, replyId, landlordId);
    }

    public void sortReplies(String sort, boolean pendingRefresh) {
        reloadByTopic(sort, pendingRefresh);
    }

    public void filterByAuthor(String accountName, String sort, boolean pendingRefresh) {
        reloadByAccount(accountName, sort, pendingRefresh);
    }

    public void goToPage(int page) {
        loadPage(page);
    }

    public void loadNextPage() {
        onLoadMore();
    }

    public void refreshReply(String articleId) {
        refreshArticle(articleId);
    }

    public void removeReply(String articleId) {
        removeArticle(articleId);
    }

    public void setReplyOptionListener(final ReplyOptionListener listener) {
        setActionListener(new OnReplyActionListener() {
            @Override
            public void onReplyAction(int action, ExpArticleDto articleDto) {
                listener.onReplyOption(action, articleDto);
            }
        });
    }

    public void setTotalPagesListener(final TotalPagesListener listener) {
        setPageCountListener(new OnPageCountListener() {
            @Override
            public void onPageCountChanged(int newPageCount) {
                listener.onTotalPages(newPageCount);
            }
        });
    }

    public void setReplyCountListener(final ReplyCountListener listener) {
        setItemCountListener(new OnItemCountListener() {
            @Override
            public void onItemCountChanged(long totalItems) {
                listener.onReplyCount(totalItems);
            }
        });
    }

    public void setRepliesLoadedListener(final RepliesLoadedListener listener) {
        setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefreshed() {
                listener.onRepliesLoaded();
            }
        });
    }
}
