/*
 * Shows a board's essence topics in a pull-to-refresh list that loads more pages as the user
 * scrolls. onCreateView inflates the view only once, and that first pass registers an app event
 * receiver and starts the first load. onRefresh and onLoadMore set page and the
 * refreshing/loadingMore flags before calling loadTopics. The load callback merges results into
 * the shared topics list and clears those flags. The receiver edits or removes entries in the same
 * list when topics change elsewhere, and TopicAdapter picks each row's layout from the layoutTip
 * preference and the article's image count.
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.thread.EssenceTopicActivity;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.ad.callback.CloseListener;
import net.vallanex.callback.EventReceiver;
import net.vallanex.common.adapter.SafeRefreshAdapter;
import net.vallanex.entity.ReadRecord;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.thread.EssenceTopicNoImageItem;
import net.vallanex.view.thread.EssenceTopicOneImageItem;
import net.vallanex.view.thread.TopicCommonItem;

public class EssenceBoardFragment extends BaseBoardFragment
        implements LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set through setBoard and placed in the request path; it must be set before the view is
     * created, because the first load runs from onCreateView.
     */
    private String boardId;
    /**
     * 1-based page number: onLoadMore raises it before a request, a failed load-more lowers it
     * back, and onRefresh resets it to 1.
     */
    private int page = 1;
    /**
     * Used both as the request count and as the step between page offsets.
     */
    private int pageSize = 20;

    /**
     * Backing list for the adapter, shared by the load callbacks and the event receiver; it is
     * cleared only when a refresh reply arrives.
     */
    private List<ExpTopicDto> topics = new ArrayList<>();

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private TopicAdapter adapter;

    private View emptyTipGroup;
    private ImageView emptyTipIcon;
    private TextView emptyTipText;

    private boolean viewCreated = false;
    /**
     * Together with refreshing, keeps requests from overlapping: each flag is set before
     * loadTopics and cleared in both the success and failure callbacks.
     */
    private boolean loadingMore = false;
    private boolean refreshing = false;

    /**
     * Read from the layoutTip preference on each resume; false makes every row use the streamline
     * layout.
     */
    private boolean showLayoutTip = true;
    private String boardName;
    /**
     * True between attach and detach; StreamlineHolder checks it before calling getContext in
     * font-size events.
     */
    private boolean attached = false;
    /**
     * Kept so onDestroy can remove the same receiver instance that was registered.
     */
    private EventReceiver eventReceiver;

    /**
     * Replaces the list with the empty message; loadTopics calls it only for an empty first page.
     */
    private void showEmptyTip() {
        this.recyclerView.setVisibility(View.GONE);
        this.emptyTipGroup.setVisibility(View.VISIBLE);
        this.emptyTipText.setText("暂无精华文章");
    }

    /**
     * Listens for topic edits and deletes made elsewhere in the app, then starts the first load.
     * Runs once per fragment, because onCreateView builds the content view only once; onDestroy
     * removes the listener.
     */
    private void registerEventListener() {
        getApp().registerReceiver(eventReceiver = new EventReceiver() {
            @Override
            public boolean onEvent(String event, Bundle data) {
                switch (event) {
                    // Finds the first topic with the edited id and copies the new subject and body
                    // into its article and into the topic itself, so both the item views and the
                    // streamline title show the change; no other entries are touched.
                    case EventReceiver.EDIT_ARTICLE_SUCCESS: {
                        final String topicId = data.getString("topicId");
                        for (int i = 0; i < topics.size(); i++) {
                            ExpTopicDto topicDto = topics.get(i);
                            if (topicDto.getId() != null && topicId.equals(topicDto.getId())) {
                                String subject = data.getString("subject");
                                String body = data.getString("body");

                                ExpArticleDto article = topicDto.getArticle();
                                article.setSubject(subject);
                                article.setBody(body);
                                topicDto.setSubject(subject);
                                topicDto.setArticle(article);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        break;
                    }
                    case EventReceiver.TOPIC_DELETE: {
                        String topicId = data.getString("topicId");
                        // A blank id or an empty list leaves everything as is; otherwise only the
                        // first topic with that id is removed, through the iterator so the loop
                        // can keep iterating safely.
                        if (StringUtils.isNotBlank(topicId) && CollectionUtils.isNotEmpty(topics)) {
                            Iterator<ExpTopicDto> it = topics.iterator();
                            while (it.hasNext()) {
                                ExpTopicDto t = it.next();
                                if (topicId.equals(t.getId())) {
                                    it.remove();
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                // Returns false for every event, whether or not a topic matched.
                return false;
            }
        });
        // 初始化
        loadTopics();
    }

    /**
     * Requests one page with offset (page - 1) * pageSize, so page 3 with size 20 asks for start
     * 40, count 20; all arguments go in the path and the Parameter stays empty.
     */
    private void loadTopics() {
        Parameter params = new Parameter();
        int startIndex = (page - 1) * pageSize;
        // 精华文章
        ApiExecutor.get(String.format("/board/load/essence/%s/%d/%d", boardId, startIndex, pageSize),
                params, new ApiExecutor.ResultCallback() {

                    @Override
                    public void onSuccess(ApiResult result) {
                        List<ExpTopicDto> list = result.getDataAsList("articles", ExpTopicDto.class);
                        ExpPager pager = result.getData("pager", ExpPager.class);
                        // Clearing only when the reply arrives keeps the old rows on screen while
                        // a pull-to-refresh is pending.
                        if (refreshing) {
                            topics.clear();
                        }
                        // The empty-or-not decision is made only for the first page; an empty
                        // later page adds nothing and leaves the list visible.
                        if (page == 1) {
                            if (CollectionUtils.isEmpty(list)) {
                                showEmptyTip();
                            } else {
                                hideEmptyTip();
                            }
                        }
                        // A null or empty result adds nothing instead of passing null to addAll.
                        topics.addAll(CollectionUtils.isEmpty(list) ? Collections.<ExpTopicDto>emptyList() : list);
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                        recyclerView.setLoadingMore(false);
                        // 还有下一页时才允许加载更多
                        recyclerView.setLoadMoreEnabled(pager != null && page < pager.getTotalPages());
                        loadingMore = false;
                        refreshing = false;
                    }

                    @Override
                    public void fail(String message) {
                        showError("查询失败，请检查网络设置-board-thread-list-2");
                        recyclerView.setLoadingMore(false);
                        refreshLayout.setRefreshing(false);
                        // Undoes the increment from onLoadMore so the next scroll retries the same
                        // page: a failed page 2 sets page back to 1, and the next onLoadMore asks
                        // for 2 again. A failed refresh stays on page 1.
                        if (loadingMore && page > 1) {
                            page--;
                        }
                        loadingMore = false;
                        refreshing = false;
                    }
                });
    }

    private void hideEmptyTip() {
        this.recyclerView.setVisibility(View.VISIBLE);
        this.emptyTipGroup.setVisibility(View.GONE);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

    @Override
    public void scrollToTop() {
        // recyclerView is null until onCreateView has run, so an early call does nothing.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public NestedScrollingChild2 getNestedScrollingChild() {
        // Returns null until the view has been created.
        return this.recyclerView;
    }

    @Override
    public void onBoardShown() {
    }

    public String getBoardId() {
        return boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Reuses the view inflated the first time: when the fragment's view is recreated the same
        // rootView is returned, so receiver registration and the first load happen once per
        // fragment.
        if (rootView == null) {
            createContentView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public void onDestroy() {
        // Removes the receiver added in registerEventListener so topic events stop reaching this
        // fragment's list and adapter.
        getApp().removeEventReceiver(eventReceiver);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Ignored while a refresh is pending; the success callback clears the list before adding
        // the fresh first page.
        if (refreshing) {
            return;
        }
        page = 1;
        refreshing = true;
        loadTopics();
    }

    @Override
    public void onResume() {
        super.onResume();

        // layoutTip defaults to "1" (image-based layouts); any other stored value switches every
        // row to the streamline layout. notifyDataSetChanged makes the adapter recompute each
        // row's view type with the new setting.
        String showTip = SharedPreferencesUtils.getStringWithDefault(getContext(), "layoutTip", "1");
        showLayoutTip = "1".equals(showTip);
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new TopicAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Auto load-more calls onLoadMore on this fragment; loadTopics later turns load-more off
        // when the last page is reached.
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        // This overload sets the same flag as onAttach(Context), so attached is true whichever one
        // the platform calls.
        super.onAttach(activity);
        attached = true;
    }

    /**
     * Order matters: the refresh layout, recycler view, adapter and empty-tip views must exist
     * before registerEventListener starts the first load, because its callback uses all of them.
     */
    private void createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
        refreshLayout = rootView.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        initRecyclerView(rootView);

        emptyTipGroup = rootView.findViewById(R.id.search_result_tip_group);
        emptyTipIcon = rootView.findViewById(R.id.search_result_tip_icon);
        emptyTipText = rootView.findViewById(R.id.search_result_tip);

        viewCreated = true;
        registerEventListener();
    }

    @Override
    public void onLoadMore() {
        // Skipped while a page is in flight; otherwise moves to the next page, which the failure
        // callback rolls back.
        if (loadingMore) {
            return;
        }
        page++;
        loadingMore = true;
        loadTopics();
    }

    public void setBoard(String id, String name) {
        boardId = id;
        boardName = name;
    }

    /**
     * Adapter over the fragment's topics list; it is also the ThreadEventListener that item views
     * report row actions to.
     */
    class TopicAdapter extends SafeRefreshAdapter<TopicAdapter.TopicViewHolder> implements TopicCommonItem.ThreadEventListener {

        /**
         * View type codes: getItemViewType returns only 10, 11, 12 and 16.
         */
        private static final int TYPE_NO_IMAGE = 10;
        private static final int TYPE_ONE_IMAGE = 11;
        private static final int TYPE_MULTI_IMAGE = 12;
        private static final int TYPE_RESERVED_13 = 13;
        private static final int TYPE_RESERVED_14 = 14;
        private static final int TYPE_RESERVED_15 = 15;
        private static final int TYPE_STREAMLINE = 16;

        @Override
        public RecyclerView getRecyclerView() {
            return EssenceBoardFragment.this.recyclerView;
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @Override
        public int getItemViewType(int position) {
            ExpTopicDto topic = topics.get(position);

            // With the layout tip off, every row is streamline regardless of images.
            if (!showLayoutTip) {
                return TYPE_STREAMLINE;
            }
            int imageCount = 0;
            if (topic != null) {
                ExpArticleDto article = topic.getArticle();
                // A null topic or article counts as zero images. For example, an article with two
                // images gets TYPE_ONE_IMAGE, three or more get TYPE_MULTI_IMAGE.
                imageCount = article == null ? 0 : article.imageCount();
                Logger.logWarn(getFragmentName(),
                        "article={%s};count={%d}",
                        topic.getSubject(), imageCount);
            }
            int layoutType = TYPE_NO_IMAGE;
            switch (imageCount) {
                case 0:
                    layoutType = TYPE_NO_IMAGE;
                    break;
                case 1:
                case 2:
                    // 一张大图+(文字)
                    layoutType = TYPE_ONE_IMAGE;
                    break;
                default:
                    // 多图
                    layoutType = TYPE_MULTI_IMAGE;
            }
            return layoutType;
        }

        @Override
        public void onBindViewHolder(final TopicViewHolder holder, int position) {
            final ExpTopicDto topic = topics.get(position);
            // bindTopic runs first so StreamlineHolder.read is refreshed from ReadRecord before
            // the title colour is chosen below.
            holder.bindTopic(topic);
            if (holder instanceof StreamlineHolder) {
                String subject = TextUtil.stripHtmlTags(topic.getArticle() == null ? "" : topic.getArticle().getSubject());
                // The size is stored as a string with default "18" and parsed as a number;
                // StreamlineHolder.onEvent parses it the same way.
                final String subjectTextSize = SharedPreferencesUtils.getStringWithDefault(getContext(), "topicSubjectTextSize", "18");
                StreamlineHolder streamlineHolder = (StreamlineHolder) holder;
                streamlineHolder.titleView.setTextSize(Double.valueOf(subjectTextSize).floatValue());
                // Rows already read get tipTextColor_1; unread rows get importTextColor.
                streamlineHolder.titleView.setTextColor(ContextCompat.getColor(getContext(), streamlineHolder.read ? R.color.tipTextColor_1 : R.color.importTextColor));

                streamlineHolder.titleView.setText(EmojiParser.INSTANCE.parseToUnicode(subject));
                String time = DateUtils.format(topic.getFlushTime());
                streamlineHolder.timeView.setText(time);
                // Shows availables minus one; for example, availables 5 displays "4回复".
                streamlineHolder.replyCountView.setText(String.format("%d回复", topic.getAvailables() - 1));

                if (topic.isJinghua()) {
                    streamlineHolder.jinghuaIcon.setVisibility(View.VISIBLE);
                } else {
                    streamlineHolder.jinghuaIcon.setVisibility(View.GONE);
                }
                // 添加帖子整个View监听事件,可以在整个View监听点击事件
                streamlineHolder.itemAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((StreamlineHolder) holder).read = true;
                        TopicActivity.launchIfBoardPublic(getContext(), topic.getId(), "homeList", topic.isJinghua(), topic.getBoardId());
                    }
                });
            }
        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TopicViewHolder holder = null;
            // Types 11 and 12 both build an EssenceTopicOneImageItem with a OneImageHolder, and 16
            // inflates the streamline row; getItemViewType produces only these four types.
            if (viewType == TYPE_NO_IMAGE) {
                EssenceTopicNoImageItem itemView = new EssenceTopicNoImageItem(getContext());
                holder = new NoImageHolder(itemView);
            } else if (viewType == TYPE_ONE_IMAGE) {
                EssenceTopicOneImageItem itemView = new EssenceTopicOneImageItem(getContext());
                holder = new OneImageHolder(itemView);
            } else if (viewType == TYPE_MULTI_IMAGE) {
                EssenceTopicOneImageItem itemView = new EssenceTopicOneImageItem(getContext());
                holder = new OneImageHolder(itemView);
            } else if (viewType == TYPE_STREAMLINE) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.home_pager_view_list_item_streamline, parent, false);
                holder = new StreamlineHolder(view);
            }
            return holder;
        }

        @Override
        public void onEvent(String eventName, ExpTopicDto topic) {
            // Action names come from the item views: hideTop and toBoard do nothing, and the
            // others open a screen for the topic.
            switch (eventName) {
                case "hideTop":
                case "toBoard":
                    break;
                case "toDetail":
                    EssenceTopicActivity.start(getContext(), topic.getId(), "boardThread");
                    break;
                case "toAD":
                    // isAppOpen "1" opens the topic in the app; otherwise a non-blank adUrl is
                    // sent as an ACTION_VIEW intent, and a blank one does nothing.
                    if ("1".equals(topic.getIsAppOpen())) {
                        TopicActivity.launch(getContext(), topic.getId(), "homeBoardThreads");
                    } else {
                        if (StringUtils.isNotBlank(topic.getAdUrl())) {
                            Uri uri = Uri.parse(topic.getAdUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                    break;
                case "toUserInfo":
                    // The user page opens only when checkLogin passes, keyed by the article
                    // author's account name.
                    if (getApp().checkLogin(getContext())) {
                        UserInfoActivity.start(getBaseActivity(), topic.getArticle().getAccount().getName());
                    }
                    break;
            }
        }

        /**
         * Common base so onBindViewHolder can call bindTopic on any row type before any
         * streamline-specific binding.
         */
        abstract class TopicViewHolder extends RecyclerView.ViewHolder {

            public TopicViewHolder(View itemView) {
                super(itemView);
            }

            public abstract void bindTopic(ExpTopicDto topic);
        }

        /**
         * 占位
         */
        class PlaceholderHolder extends TopicViewHolder {

            public PlaceholderHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindTopic(ExpTopicDto topic) {

            }

            public void bindItem(CloseListener closeListener) {

            }
        }

        /**
         * 文章摘要,一行文字标题+图片
         */
        class OneImageHolder extends TopicViewHolder {

            protected EssenceTopicOneImageItem itemView;
            protected ExpTopicDto topic;

            /**
             * Hides the board name on the item and sends its actions to the enclosing adapter's
             * onEvent.
             */
            public OneImageHolder(View itemView) {
                super(itemView);
                this.itemView = (EssenceTopicOneImageItem) itemView;
                this.itemView.setShowBoard(false);
                // 操作
                this.itemView.setThreadEventListener(TopicAdapter.this);
            }

            @Override
            public void bindTopic(ExpTopicDto topic) {
                this.topic = topic;
                itemView.setTopic(topic);
            }
        }

        /**
         * 文章摘要,一行文字标题
         */
        class NoImageHolder extends TopicViewHolder {

            protected EssenceTopicNoImageItem itemView;
            protected ExpTopicDto topic;

            /**
             * Same wiring as OneImageHolder, for items without images.
             */
            public NoImageHolder(View itemView) {
                super(itemView);
                this.itemView = (EssenceTopicNoImageItem) itemView;
                this.itemView.setShowBoard(false);
                // 操作
                this.itemView.setThreadEventListener(TopicAdapter.this);
            }

            @Override
            public void bindTopic(ExpTopicDto topic) {
                this.topic = topic;
                itemView.setTopic(topic);
            }
        }

        class StreamlineHolder extends TopicViewHolder implements AppEventListener {

            private RelativeLayout itemAll;
            private ExpTopicDto topic;
            private TextView titleView;
            private TextView replyCountView;
            private TextView timeView;
            private TextView boardNameView;
            private ImageView jinghuaIcon;
            private boolean read = false;

            /**
             * Looks up the row views and subscribes to font-size change events so the title can
             * resize without a rebind.
             */
            public StreamlineHolder(View itemView) {
                super(itemView);
                itemAll = itemView.findViewById(R.id.item_all);
                titleView = itemView.findViewById(R.id.item_title);
                replyCountView = itemView.findViewById(R.id.item_reply_count);
                timeView = itemView.findViewById(R.id.item_time);
                boardNameView = itemView.findViewById(R.id.item_board_name);
                jinghuaIcon = itemView.findViewById(R.id.jinghua_icon_view);
                AppEventBus.getInstance().addListener(AppEventBus.FONT_SIZE_CHANGE, this);
            }

            @Override
            public void bindTopic(ExpTopicDto topic) {
                this.topic = topic;
                // read comes from ReadRecord, keyed by board name and topic id; a topic without a
                // board counts as unread.
                if (topic.getBoard() != null) {
                    this.read = ReadRecord.isRead(topic.getBoard().getName(), topic.getId());
                } else {
                    this.read = false;
                }
            }

            @Override
            public void onEvent(Object object) {
                // After detach getContext returns null, so font-size events that arrive then are
                // ignored.
                if (!attached) {
                    return;
                }
                final String subjectTextSize = SharedPreferencesUtils.getStringWithDefault(getContext(), "topicSubjectTextSize", "18");
                titleView.setTextSize(Double.valueOf(subjectTextSize).floatValue());
            }
        }
    }

}
