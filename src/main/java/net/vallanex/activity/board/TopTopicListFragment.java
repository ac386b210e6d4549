/*
 * Shows a board's pinned topics as a list with one row type, whose data is pushed in from outside
 * rather than loaded here. The owner must call setRefreshListener before the view is created,
 * because initView hands that field to the SwipeRefreshLayout once and later calls are never
 * attached. Each setTopics call swaps the list, switches between the list and the empty tip,
 * redraws, and ends the refresh spinner. The inner adapter reads the fragment's topics field
 * directly and receives each row's events, opening the author's profile or the topic screen.
 */
package net.vallanex.activity.board;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.application.App;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.KLog;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.thread.TopicCommonItem;
import net.vallanex.view.thread.TopicNoImageItem;

/**
 * 置顶主题
 */
public class TopTopicListFragment extends BaseBoardFragment {


    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private LoadMoreRecyclerView recyclerView;
    private TopAdapter adapter;
    private View emptyTipGroup;
    private ImageView emptyTipIcon;
    private TextView emptyTip;

    private List<ExpTopicDto> topics = new ArrayList<>();

    private boolean viewCreated = false;
    private boolean loadingMore = false;
    //板块id
    private String boardId;
    //板块名称
    private String boardName;
    private boolean refreshing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated root is kept when the view is recreated, so initView and its findViewById
        // calls run only on the first onCreateView of this instance; later calls return the same
        // root.
        if (rootView == null) {
            initView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
        refreshLayout = rootView.findViewById(R.id.refresh_view);
        // Attaches whatever listener is stored at this moment; a null field leaves pull-to-refresh
        // with no listener.
        refreshLayout.setOnRefreshListener(refreshListener);
        initRecyclerView(rootView);

        emptyTipGroup = rootView.findViewById(R.id.search_result_tip_group);
        emptyTipIcon = rootView.findViewById(R.id.search_result_tip_icon);
        emptyTip = rootView.findViewById(R.id.search_result_tip);
    }

    private void showEmptyTip() {
        recyclerView.setVisibility(View.GONE);
        emptyTipGroup.setVisibility(View.VISIBLE);
        emptyTip.setText("暂无置顶内容");
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyTipGroup.setVisibility(View.GONE);
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new TopAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Auto load-more starts enabled but no load-more listener is set here; setTopics turns it
        // off when data arrives.
        recyclerView.setAutoLoadMoreEnable(true);
    }

    /**
     * 回到顶部
     */
    @Override
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public NestedScrollingChild2 getNestedScrollingChild() {
        return recyclerView;
    }

    /**
     * 登录后才可分页
     */
    @Override
    public boolean isPagingEnabled() {
        // Paging follows the login state at the moment of the call.
        return App.getInstance().isLoggedIn();
    }


    public String getBoardId() {
        return boardId;
    }

    public String getBoardName() {
        return boardName;
    }


    /**
     * 结束刷新
     */
    public void finishRefresh() {
        // Clears both the widget's spinner and the local flag; setTopics calls this after every
        // update.
        refreshLayout.setRefreshing(false);
        refreshing = false;
    }

    /**
     * Nothing to do when this board tab becomes visible, since the data arrives only through
     * setTopics.
     */
    @Override
    public void onBoardShown() {

    }

    class TopAdapter extends RecyclerView.Adapter<TopAdapter.TopViewHolder> implements TopicCommonItem.ThreadEventListener {
        private static final int TYPE_NO_IMAGE = 10;

        @Override
        public void onBindViewHolder(TopViewHolder holder, int position) {
            // Binding writes into the shared DTO: it records the row position as the topic's index
            // and blanks the article body, so the body held in topics is empty after the first
            // bind, not just on screen.
            final ExpTopicDto topic = topics.get(position);
            topic.setIndex(position);
            if (topic.getArticle() != null) {
                topic.getArticle().setBody("");
            }
            holder.bind(topic);
        }

        @Override
        public TopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TopViewHolder topItemViewHolder;
            TopicNoImageItem threadNoImageView = new TopicNoImageItem(getContext());
            topItemViewHolder = new TopItemViewHolder(threadNoImageView);
            return topItemViewHolder;
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }


        @Override
        public int getItemViewType(int position) {
            // Every row uses the no-image item, matching the single holder type built in
            // onCreateViewHolder.
            int type = TYPE_NO_IMAGE;
            return type;
        }

        @Override
        public void onEvent(String type, ExpTopicDto topic) {
            switch (type) {
                case "toUserInfo":
                    // Opening a profile needs a logged-in user; checkLogin decides, and nothing
                    // happens when it returns false.
                    if (getApp().checkLogin(getContext())) {
                        UserInfoActivity.start(getBaseActivity(), topic.getArticle().getAccount().getName());
                    }
                    break;
                case "toDetail":
                    openTopic(topic);
                    break;
                // Board, ad and hide-pinned events are accepted and ignored.
                case "toBoard":
                    break;
                case "toAD":
                    break;
                case "hideTop":
                    break;
            }
        }

        class TopItemViewHolder extends TopViewHolder {
            protected TopicNoImageItem topicItem;
            protected ExpTopicDto topic;

            public TopItemViewHolder(View view) {
                super(view);
                topicItem = (TopicNoImageItem) view;
                // Hides the board label on each row and sends the row's events to the adapter's
                // onEvent.
                topicItem.setShowBoard(false);
                topicItem.setThreadEventListener(TopAdapter.this);
            }

            public void bind(ExpTopicDto topic) {
                this.topic = topic;
                topicItem.setTopic(topic);
            }
        }

        abstract class TopViewHolder extends RecyclerView.ViewHolder {
            public TopViewHolder(View view) {
                super(view);
            }

            public abstract void bind(ExpTopicDto topic);
        }

    }

    public void setTopics(List<ExpTopicDto> topics) {
        // Requires the view to exist, since recyclerView is only assigned in initView. The
        // caller's list reference is kept as is, so later changes to that list show up on the next
        // redraw.
        this.recyclerView.setAutoLoadMoreEnable(false);
        if (CollectionUtils.isEmpty(topics)) {
            showEmptyTip();
        } else {
            showList();
        }
        this.topics = topics;
        adapter.notifyDataSetChanged();
        finishRefresh();
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    private void openTopic(ExpTopicDto topic) {
        KLog.logDebug("跳转到详情");
        // Pinned topics open in the same topic screen as the board's other topics.
        TopicActivity.launch(getContext(), topic.getId(), "boardThread");
    }
}
