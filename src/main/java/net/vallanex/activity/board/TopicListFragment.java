/*
 * Shows a board's topics, loaded page by page from /board/topic/list, with ad rows mixed in. Raw
 * topics pile up in topics, AdUtils.insertTopicAds is given them with the ad map and
 * displayedTopics, and the adapter renders displayedTopics only. setBoardArgs must run before the
 * view is created, because creating the view registers the app event receiver and sends the first
 * request with the current boardId. Pull-to-refresh resets page to 1 and load-more advances it;
 * both reach loadTopics, which ties each response to the page it asked for. App events for edited
 * and deleted topics patch the shown rows in place.
 */
package net.vallanex.activity.board;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.wax911.emojify.parser.EmojiParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.adgroup.AdGroup;
import net.vallanex.adgroup.AdItem;
import net.vallanex.ad.callback.CloseListener;
import net.vallanex.callback.EventReceiver;
import net.vallanex.common.adapter.SafeRefreshAdapter;
import net.vallanex.entity.ReadRecord;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAdFeedDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.util.AdUtils;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.thread.TopicAdItem;
import net.vallanex.view.thread.TopicCommonItem;
import net.vallanex.view.thread.TopicNoImageItem;
import net.vallanex.view.thread.TopicOneImageItem;

public class TopicListFragment extends BaseBoardFragment implements LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    private View rootView;

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private TopicAdapter adapter;
    private View searchResultTipGroup;
    private ImageView searchResultTipIcon;
    private TextView searchResultTip;

    /**
     * Page currently requested or last loaded; 1 means a fresh list, and it only moves through
     * onRefresh, onLoadMore and the failure rollback in loadTopics.
     */
    private int page = 1;

    /**
     * Sent unchanged as the isOrderByFlushTime request parameter; set from the third argument of
     * setBoardArgs.
     */
    private String orderByFlushTime;
    //板块id
    private String boardId;
    //板块名称
    private String boardName;

    private List<ExpTopicDto> topics = new ArrayList<>();
    /**
     * Rows actually shown, topics plus inserted ads; adapter positions index this list, not
     * topics.
     */
    private List<ExpTopicDto> displayedTopics = new ArrayList<>();
    /**
     * Ad feeds keyed by a position string, rebuilt on each page-1 response and pruned when a user
     * closes an ad.
     */
    private Map<String, AdGroup> adFeedMap = new HashMap<>();

    private boolean viewCreated = false;
    private boolean loadingMore = false;
    private boolean refreshing = false;
    /**
     * True selects the card layouts; false switches every non-ad row to the streamline layout.
     * Re-read from preferences in onResume.
     */
    private boolean layoutTipShown = true;
    /**
     * Tracks whether the fragment is attached, so streamline rows can ignore font-size events
     * after onDetach.
     */
    private boolean attached = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reusing the root limits initView, and with it the event receiver registration and the
        // first load, to one run per fragment instance.
        if (rootView == null) {
            initView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
        refreshLayout = rootView.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        initRecyclerView(rootView);

        searchResultTipGroup = rootView.findViewById(R.id.search_result_tip_group);
        searchResultTipIcon = rootView.findViewById(R.id.search_result_tip_icon);
        searchResultTip = rootView.findViewById(R.id.search_result_tip);

        viewCreated = true;
        // Registering also sends the first page request, using the page and board arguments held
        // at this point, so it must come after the views that the reply touches exist.
        registerEventListener();
    }

    private void showEmptyTip() {
        recyclerView.setVisibility(View.GONE);
        searchResultTipGroup.setVisibility(View.VISIBLE);
        searchResultTip.setText("最近30天无新主题");
    }

    private void showTopicList() {
        recyclerView.setVisibility(View.VISIBLE);
        searchResultTipGroup.setVisibility(View.GONE);
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new TopicAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAutoLoadMoreEnable(true);
        // This fragment is the load-more listener; loadTopics later turns the trigger on or off
        // from the pager.
        recyclerView.setLoadMoreListener(this);
    }

    private void registerEventListener() {
        getApp().addEventReceiver(new EventReceiver() {

            @Override
            public boolean onEvent(String type, Bundle params) {
                switch (type) {
                    // Finds the first shown topic with the edited id, copies the new subject and
                    // body into its article and the topic subject, then redraws.
                    case EventReceiver.EDIT_ARTICLE_SUCCESS:
                        String topicId = params.getString("topicId");
                        for (int i = 0; i < displayedTopics.size(); i++) {
                            ExpTopicDto topic = displayedTopics.get(i);
                            if (topic.getId() != null && topicId.equals(topic.getId())) {
                                String subject = params.getString("subject");
                                String body = params.getString("body");
                                ExpArticleDto article = topic.getArticle();
                                article.setSubject(subject);
                                article.setBody(body);

                                topic.setSubject(subject);
                                topic.setArticle(article);

                                adapter.notifyDataSetChanged();
                                // Returning false here gives the same result as the end of the
                                // method, just without scanning the remaining rows.
                                return false;
                            }
                        }
                        break;
                    case EventReceiver.TOPIC_DELETE:
                        String topicId1 = params.getString("topicId");
                        // Removes the first match from displayedTopics and the same topic from
                        // topics.
                        if (StringUtils.isNotBlank((CharSequence) topicId1) && CollectionUtils.isNotEmpty(displayedTopics)) {
                            int findIndex = -1;
                            for (int i = 0; i < displayedTopics.size(); i++) {
                                if (topicId1.equals(displayedTopics.get(i).getId())) {
                                    findIndex = i;
                                    break;
                                }
                            }

                            if (findIndex != -1) {
                                // remove(index) returns the removed DTO, which List.remove(Object)
                                // then drops from topics, so both lists lose the topic before the
                                // redraw.
                                topics.remove(displayedTopics.remove(findIndex));
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
                return false;
            }
        });
        loadTopics();
    }

    private void loadTopics() {
        // Captures the page this request asks for, so the callback can tell whether page has moved
        // on while it was in flight.
        final int requestPage = page;
        ApiExecutor.post2("/board/topic/list", new Parameter().add("id", boardId).add("isOrderByFlushTime", orderByFlushTime).add("page", page),
                new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        // A response for a page above the current one is stale: for example, page
                        // 3 is loading, the user pulls to refresh and page becomes 1, then the
                        // page-3 reply arrives and is dropped, only clearing the load-more state.
                        if (requestPage > page) {
                            recyclerView.setLoadingMore(false);
                            loadingMore = false;
                            return;
                        }
                        ExpBoardDto board = result.getData("data.board", ExpBoardDto.class);
                        // Board details from the first page are handed to notifyComplete; later
                        // pages skip it.
                        if (requestPage == 1 && board != null) {
                            notifyComplete(board);
                        }
                        List<ExpTopicDto> topics = result.getDataAsList("data.topics", ExpTopicDto.class);
                        ExpPager pager = result.getData("data.pager", ExpPager.class);
                        // A first-page response replaces the accumulated topics and the ad map,
                        // and picks between the empty tip and the list by whether this page had
                        // any topics.
                        if (requestPage == 1) {
                            TopicListFragment.this.topics.clear();
                        }
                        if (requestPage == 1) {
                            List<ExpAdFeedDto> adFeeds = result.getDataAsList("data.adList", ExpAdFeedDto.class);
                            TopicListFragment.this.adFeedMap.clear();
                            AdUtils.mapAdFeeds(adFeeds, TopicListFragment.this.adFeedMap);
                            if (CollectionUtils.isEmpty(topics)) {
                                showEmptyTip();
                            } else {
                                showTopicList();
                            }
                        }
                        if (CollectionUtils.isNotEmpty(topics)) {
                            TopicListFragment.this.topics.addAll(topics);
                            // insertTopicAds is called only when this page brought topics, so an
                            // empty reply leaves displayedTopics untouched here.
                            AdUtils.insertTopicAds(displayedTopics, TopicListFragment.this.topics, TopicListFragment.this.adFeedMap);
                        }
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                        recyclerView.setLoadingMore(false);
                        // More pages are offered only while the server's page is below its total:
                        // page 2 of 5 keeps load-more on, page 5 of 5 turns it off, and a missing
                        // pager turns it off.
                        recyclerView.setLoadMoreEnabled(pager != null && pager.getPage() < pager.getTotal());
                        // Only the flag for the kind of request that finished is cleared; page 1
                        // counts as a refresh.
                        if (requestPage == 1) {
                            refreshing = false;
                        } else {
                            loadingMore = false;
                        }
                    }

                    @Override
                    public void fail(String errorMsg) {
                        showError("查询失败");
                        recyclerView.setLoadingMore(false);
                        refreshLayout.setRefreshing(false);
                        // A failed load-more rolls page back so the next onLoadMore asks for the
                        // same page again: page 3 fails while page is still 3, page becomes 2, and
                        // the next attempt increments it to 3. If page has moved on, it is left
                        // alone.
                        if (requestPage > 1 && requestPage == page) {
                            page--;
                        }
                        if (requestPage == 1) {
                            refreshing = false;
                        } else {
                            loadingMore = false;
                        }
                    }
                });

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A refresh already in flight absorbs repeated pulls.
        if (refreshing) {
            return;
        }
        // Resetting to 1 before loading makes the reply clear and rebuild the list, and marks any
        // in-flight load-more reply as stale.
        page = 1;
        refreshing = true;
        loadTopics();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // A second load-more while one is pending is ignored, so page advances by one per request.
        if (loadingMore) {
            return;
        }
        page++;
        loadingMore = true;
        loadTopics();
    }

    /**
     * 设置板块
     *
     * @param boardId   板块id
     * @param boardName 板块名称
     * @param boardType 是否按刷新时间排序
     */
    public void setBoardArgs(String boardId, String boardName, String boardType) {
        // Only stores the values; they take effect on the next loadTopics call, including the
        // first one made when the view is created.
        this.boardId = boardId;
        this.boardName = boardName;
        this.orderByFlushTime = boardType;
    }


    /**
     * 回到顶部
     */
    @Override
    public void scrollToTop() {
        // May be called before the view exists, when recyclerView is still null.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public NestedScrollingChild2 getNestedScrollingChild() {
        return recyclerView;
    }


    public String getBoardId() {
        return boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    /**
     * 支持分页加载
     */
    @Override
    public boolean isPagingEnabled() {
        // Unlike the pinned list, paging here does not depend on login.
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onBoardShown() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored value of "1", also the default, keeps card layouts; any other value switches to
        // streamline rows, and the redraw makes getItemViewType pick the new layout for every row.
        String tip = SharedPreferencesUtils.getStringWithDefault(getContext(), "layoutTip", "1");
        layoutTipShown = tip.equals("1");
        adapter.notifyDataSetChanged();
    }

    class TopicAdapter extends SafeRefreshAdapter<TopicAdapter.ThreadViewHolder> implements TopicCommonItem.ThreadEventListener {

        private static final int TYPE_NO_IMAGE = 10;
        private static final int TYPE_ONE_IMAGE = 11;
        private static final int TYPE_MULTI_IMAGE = 12;
        private static final int TYPE_RESERVED_13 = 13;
        private static final int TYPE_AD = 14;
        private static final int TYPE_RESERVED_15 = 15;
        private static final int TYPE_STREAMLINE = 16;

        @Override
        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        @Override
        public void onBindViewHolder(ThreadViewHolder holder, int position) {
            final ExpTopicDto topic = displayedTopics.get(position);
            holder.bind(topic);
            // Ad rows get a close listener that removes the row at its current adapter position
            // and drops its feed from adFeedMap under the feed's position as a string, so the map
            // passed to later insertTopicAds calls no longer holds it.
            if (getItemViewType(holder.getAdapterPosition()) == TYPE_AD) {
                ((AdViewHolder) holder).adItem.setADCloseListener(new CloseListener() {
                    @Override
                    public void onClose() {
                        // getAdapterPosition is -1 once the holder no longer maps to a row; both
                        // checks keep remove from going out of range after other rows have
                        // changed.
                        if (holder.getAdapterPosition() > -1 && holder.getLayoutPosition() < displayedTopics.size()) {
                            ExpTopicDto topic = displayedTopics.remove(holder.getAdapterPosition());
                            notifyDataSetChangedSafely();
                            AdItem adFeed = topic.getAdFeed();
                            if (adFeed != null) {
                                adFeedMap.remove(adFeed.getPosition() + "");
                            }
                        }
                    }
                });
            }
            // Streamline rows are filled here rather than in bind: subject text with HTML tags
            // stripped and emoji codes converted, title size from the topicSubjectTextSize
            // preference (default "18", parsed as a double), and a color that depends on the read
            // flag set in bind.
            if (holder instanceof StreamlineViewHolder) {
                //流式模式
                String subject = TextUtil.stripHtmlTags(topic.getArticle() == null ? "" : topic.getArticle().getSubject());
                String textSizeStr = SharedPreferencesUtils.getStringWithDefault(getContext(), "topicSubjectTextSize", "18");
                StreamlineViewHolder viewHolder = (StreamlineViewHolder) holder;
                viewHolder.titleView.setTextSize(Double.valueOf(textSizeStr).floatValue());
                viewHolder.titleView.setTextColor(ContextCompat.getColor(getContext(), viewHolder.read ? R.color.tipTextColor_1 : R.color.importTextColor));
                viewHolder.titleView.setText(EmojiParser.INSTANCE.parseToUnicode(subject));
                String formattedTime = DateUtils.formatTime(topic.getFlushTime());
                viewHolder.timeView.setText(formattedTime);
                // Shows availables minus one: a topic with availables 5 reads "4回复".
                viewHolder.replyCountView.setText(String.format("%d回复", topic.getAvailables() - 1));
                if (topic.isJinghua()) {
                    viewHolder.jinghuaIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.jinghuaIcon.setVisibility(View.GONE);
                }
                // A click marks the row read in the holder and opens the topic through
                // launchIfBoardPublic with the "homeList" tag; the color changes only on a later
                // bind, which sets read again from ReadRecord.
                viewHolder.itemAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((StreamlineViewHolder) holder).read = true;
                        TopicActivity.launchIfBoardPublic(getContext(), topic.getId(), "homeList", topic.isJinghua(), topic.getBoardId());
                    }
                });
            }
        }

        @Override
        public ThreadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ThreadViewHolder viewHolder = null;
            // Image counts of three or more use the same one-image item as one or two; the
            // reserved types 13 and 15 have no branch and yield null, and getItemViewType never
            // returns them.
            if (viewType == TYPE_NO_IMAGE) {
                TopicNoImageItem threadNoImageView = new TopicNoImageItem(getContext());
                viewHolder = new NoImageViewHolder(threadNoImageView);
            } else if (viewType == TYPE_ONE_IMAGE) {
                TopicOneImageItem threadOneImageView = new TopicOneImageItem(getContext());
                viewHolder = new OneImageViewHolder(threadOneImageView);
            } else if (viewType == TYPE_MULTI_IMAGE) {
                TopicOneImageItem threadOneImageView = new TopicOneImageItem(getContext());
                viewHolder = new OneImageViewHolder(threadOneImageView);
            } else if (viewType == TYPE_AD) {
                TopicAdItem topicAdView = new TopicAdItem(getContext());
                viewHolder = new AdViewHolder(topicAdView);
            } else if (viewType == TYPE_STREAMLINE) {
                View streamlineView = LayoutInflater.from(getContext()).inflate(R.layout.home_pager_view_list_item_streamline, parent, false);
                viewHolder = new StreamlineViewHolder(streamlineView);
            }
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return displayedTopics.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type "3" marks an ad and overrides the layout preference; other rows are all
            // streamline when layoutTipShown is false, otherwise chosen by image count: 0 gives
            // no-image, 1 or 2 gives one-image, 3 or more gives multi-image. A null article counts
            // as 0 images.
            ExpTopicDto topic = displayedTopics.get(position);
            int type = TYPE_NO_IMAGE;
            // 类型"3"为广告
            if (topic != null && "3".equals(topic.getType())) {
                type = TYPE_AD;
            } else {
                if (topic != null) {
                    if (!layoutTipShown) {
                        return TYPE_STREAMLINE;
                    }
                    ExpArticleDto article = topic.getArticle();
                    int imageNum = article == null ? 0 : article.imageCount();
                    if (imageNum != 0) {
                        if (imageNum == 1 || imageNum == 2) {
                            type = TYPE_ONE_IMAGE;
                        } else {
                            type = TYPE_MULTI_IMAGE;
                        }
                    }
                }
            }
            return type;
        }

        @Override
        public void onEvent(String type, ExpTopicDto topic) {
            switch (type) {
                case "toUserInfo":
                    if (getApp().checkLogin(getContext())) {
                        UserInfoActivity.start(getBaseActivity(), topic.getArticle().getAccount().getName());
                    }
                    break;
                case "toDetail":
                    // Normal rows open through launchIfBoardPublic with the jinghua flag and board
                    // id, tagged "boardThread".
                    TopicActivity.launchIfBoardPublic(getContext(), topic.getId(), "boardThread", topic.isJinghua(), topic.getBoardId());
                    break;
                case "toBoard":
                    break;
                case "toAD":
                    // An ad with isAppOpen "1" opens as an in-app topic; otherwise a non-blank ad
                    // URL is handed to the system as an ACTION_VIEW intent, and a blank one does
                    // nothing.
                    if ("1".equals(topic.getIsAppOpen())) {
                        TopicActivity.launch(getContext(), topic.getId(), "homeBoardThreads");
                    } else if (StringUtils.isNotBlank((CharSequence) topic.getAdUrl())) {
                        Uri parse = Uri.parse(topic.getAdUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                        startActivity(intent);
                    }
                    break;
                case "hideTop":
                    break;
            }
        }

        class NoImageViewHolder extends ThreadViewHolder {
            protected TopicNoImageItem topicItem;
            protected ExpTopicDto topic;

            public NoImageViewHolder(View view) {
                super(view);
                topicItem = (TopicNoImageItem) view;
                // Board labels are hidden on each card and the card's events go to the adapter's
                // onEvent; the one-image holder does the same.
                topicItem.setShowBoard(false);
                topicItem.setThreadEventListener(TopicAdapter.this);
            }

            public void bind(ExpTopicDto topic) {
                this.topic = topic;
                topicItem.setTopic(topic);
            }
        }

        class StreamlineViewHolder extends ThreadViewHolder implements AppEventListener {
            private RelativeLayout itemAll;
            private TextView titleView;
            private TextView boardNameView;
            private TextView replyCountView;
            private TextView timeView;
            private ImageView jinghuaIcon;
            private ExpTopicDto topic;
            private boolean read = false;

            public StreamlineViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.item_title);
                itemAll = view.findViewById(R.id.item_all);
                replyCountView = view.findViewById(R.id.item_reply_count);
                timeView = view.findViewById(R.id.item_time);
                jinghuaIcon = view.findViewById(R.id.jinghua_icon_view);
                boardNameView = view.findViewById(R.id.item_board_name);
                // Each streamline holder registers itself with the app event bus for font-size
                // changes when it is created.
                AppEventBus.getInstance().addListener(AppEventBus.FONT_SIZE_CHANGE, this);
            }

            public void bind(final ExpTopicDto topic) {
                this.topic = topic;
                // read is reset on every bind so a recycled holder does not keep the previous
                // topic's state; it is looked up by board name and topic id, and stays false when
                // the topic has no board.
                this.read = false;
                if (topic.getBoard() != null) {
                    this.read = ReadRecord.isRead(topic.getBoard().getName(), topic.getId());
                }
            }

            @Override
            public void onEvent(Object src) {
                // Events arriving while the fragment is detached are ignored, since getContext
                // then returns null and the preference could not be read.
                if (!attached) {
                    return;
                }
                String textSizeStr = SharedPreferencesUtils.getStringWithDefault(getContext(), "topicSubjectTextSize", "18");
                titleView.setTextSize(Double.valueOf(textSizeStr).floatValue());
            }
        }

        class OneImageViewHolder extends ThreadViewHolder {
            protected TopicOneImageItem imageItem;
            protected ExpTopicDto topic;

            public OneImageViewHolder(View view) {
                super(view);
                imageItem = (TopicOneImageItem) view;
                imageItem.setShowBoard(false);
                imageItem.setThreadEventListener(TopicAdapter.this);
            }

            public void bind(ExpTopicDto topic) {
                this.topic = topic;
                imageItem.setTopic(topic);
            }
        }

        class AdViewHolder extends ThreadViewHolder {
            private TopicAdItem adItem;

            public AdViewHolder(View view) {
                super(view);
                adItem = (TopicAdItem) view;
            }

            @Override
            public void bind(ExpTopicDto topic) {
                // Ad rows render only the topic's ad feed.
                adItem.setAdFeed(topic.getAdFeed());
            }
        }

        class PlaceholderViewHolder extends ThreadViewHolder {

            public PlaceholderViewHolder(View view) {
                super(view);
            }

            @Override
            public void bind(ExpTopicDto topic) {

            }

            public void setCloseListener(CloseListener listener) {

            }
        }

        abstract class ThreadViewHolder extends RecyclerView.ViewHolder {
            public ThreadViewHolder(View view) {
                super(view);
            }

            /**
             * Each holder fills its view from one topic; onBindViewHolder calls this before any
             * type-specific setup.
             */
            public abstract void bind(ExpTopicDto topic);
        }

    }
}
