/*
 * Shows a paged list of topics fetched from "/hot/global", with pull-to-refresh, load-more and ad
 * entries mixed in. onCreateView registers the event receiver, builds the views once through
 * initViews and starts onRefresh. onRefresh and onLoadMore set page and a busy flag, then call
 * loadTopics, whose callback appends server entries to topics and lets AdUtils.insertTopicAds fill
 * visibleTopics, the list TopicAdapter renders. The refreshing and loadingMore flags keep requests
 * from overlapping. onRefresh2 re-applies theme colours once userVisible, containerReady and
 * dataLoaded are all true, checked through refreshIfReady.
 */
package net.vallanex.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.wax911.emojify.parser.EmojiParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.adgroup.AdGroup;
import net.vallanex.adgroup.AdItem;
import net.vallanex.ad.callback.CloseListener;
import net.vallanex.application.App;
import net.vallanex.callback.EventReceiver;
import net.vallanex.common.BaseFragment2;
import net.vallanex.common.adapter.SafeRefreshAdapter;
import net.vallanex.entity.HeaderNav;
import net.vallanex.entity.ReadRecord;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.color.ScrollListenerBus;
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
import net.vallanex.util.KLog;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.thread.TopicAdItem;
import net.vallanex.view.thread.TopicCommonItem;
import net.vallanex.view.thread.TopicNoImageItem;
import net.vallanex.view.thread.TopicOneImageItem;

/**
 * Acts as its own swipe-refresh and load-more listener, so both gestures end up in loadTopics
 * through onRefresh and onLoadMore.
 */
public class HomeListFragment2 extends BaseFragment2 implements
        SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
    private HeaderNav header;
    private View rootView;
    private View loadResultTipGroup;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private TopicAdapter adapter;
    /**
     * Holds the server entries of every page loaded so far; visibleTopics is the list the adapter
     * indexes, filled from topics plus ads, and adapter positions always refer to visibleTopics.
     */
    private List<ExpTopicDto> topics = new ArrayList();
    private List<ExpTopicDto> visibleTopics = new ArrayList();
    /**
     * Ad groups keyed by a position string; the ad close handler removes entries using
     * adFeed.getPosition() + "".
     */
    private Map<String, AdGroup> adFeeds = new HashMap();
    /**
     * Page number of the latest request: reset to 1 by onRefresh and incremented by onLoadMore
     * before loadTopics runs.
     */
    private int page = 1;
    private boolean loadingMore = false;
    private boolean refreshing = false;
    /**
     * Updated in onResume from the "layoutTip" preference; false switches every non-ad row to
     * TYPE_STREAMLINE.
     */
    private boolean useCardLayout = true; //是否使用卡片布局
    /**
     * Set by both onAttach overloads and cleared in onDetach; the font-size listener ignores
     * events while it is false.
     */
    private boolean attached = false;
    /**
     * containerReady, userVisible and dataLoaded must all be true before refreshIfReady runs
     * onRefresh2.
     */
    private boolean containerReady = false;
    private boolean userVisible = false;
    private boolean dataLoaded = false;


    /**
     * Posts the current page and merges the reply into topics and visibleTopics; requestPage
     * captures the page at request time so the callback can compare it with a page that a refresh
     * has since reset to 1.
     */
    private void loadTopics() {
        Parameter parameters = new Parameter();
        parameters.put("page", page);
        final int requestPage = page;
        ApiExecutor.post2(ApiRequests.normalizeUrl("/hot/global"),
                parameters, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult data) {
                hideKeyboard();

                // A later page requested before a refresh reset the page belongs to the old list.
                if (requestPage > page) {
                    return;
                }

                // Ad data is read only with the first page, and adFeeds is cleared first so ad
                // groups of the previous list are not mixed into the new one.
                if (page == 1) {
                    String adSourceJson = data.getData(
                            "adSource", String.class);
                    List adSources = SerializeUtil.fromJson(adSourceJson, List.class);

                    List<ExpAdFeedDto> adFeed = data.getDataAsList("adList", ExpAdFeedDto.class);

                    adFeeds.clear();
                    AdUtils.mapAdFeeds(adFeed, adFeeds);
                }

                List<ExpTopicDto> entries = data.getDataAsList(
                        "topics", ExpTopicDto.class);

                ExpPager pager = data.getData("pager", ExpPager.class);

                // The empty-state view appears only when page 1 comes back empty; an empty later
                // page leaves the existing list showing.
                if (page == 1 && CollectionUtils.isEmpty(entries)) {
                    // 刷新第一页数据，并且首页数据为空显示缺省视图
                    loadResultTipGroup.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    loadResultTipGroup.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                // During a refresh the new page replaces the list; otherwise it is appended, e.g.
                // 20 loaded topics plus a page of 20 gives 40.
                if (refreshing) {
                    topics.clear();
                }

                // A missing "topics" array counts as an empty page, so addAll never receives null.
                topics.addAll(entries == null ? Collections.EMPTY_LIST : entries);

                // visibleTopics, the list the adapter reads, is filled from topics and adFeeds
                // here, after topics is complete.
                AdUtils.insertTopicAds(visibleTopics, topics, adFeeds);

                adapter.notifyDataSetChanged();
                recyclerView.setLoadingMore(false);
                // Load-more stays on only while the pager reports more pages: page 2 of total 3
                // keeps it on, page 3 of 3 turns it off, and a missing pager turns it off.
                recyclerView.setLoadMoreEnabled(pager == null ? false : pager.getPage() < pager.getTotal());
                refreshLayout.setRefreshing(false);
                // Both busy flags are cleared last, so onRefresh and onLoadMore accept new
                // requests only after the list is updated.
                refreshing = false;
                loadingMore = false;
            }

            @Override
            public void fail(String error) {
                // On failure the spinners stop and load-more is switched off; the list keeps its
                // current contents.
                hideKeyboard();
                recyclerView.setLoadingMore(false);
                recyclerView.setLoadMoreEnabled(false);
                refreshLayout.setRefreshing(false);
                refreshing = false;
                loadingMore = false;
            }
        });


    }

    /**
     * 通知header容器状态变更
     */
    private void postHeaderChange() {
        // Sends a zero scroll delta under the "headerChange" key, and only while the fragment is
        // visible to the user.
        if (isUserVisible()) {
            ScrollListenerBus.getInstance().notifyScrolled("headerChange", 0, 0, recyclerView);
        }
    }


    @Override
    public void scrollToTop() {
        // recyclerView is null until initViews has run.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }


    /**
     * Runs the theme refresh only when all three readiness flags are set.
     */
    public void refreshIfReady() {
        if (userVisible && containerReady && dataLoaded) {
            onRefresh2();
            // dataLoaded is cleared after the refresh, so the next one needs another
            // onRefreshStateChanged(true).
            dataLoaded = false;
        }
    }

    /**
     * Renders visibleTopics and receives item events from the card views, which call onEvent
     * through setThreadEventListener.
     */
    class TopicAdapter extends SafeRefreshAdapter<TopicAdapter.TopicViewHolder>
            implements TopicCommonItem.ThreadEventListener {
        /**
         * Separate view types keep holders apart in RecyclerView's recycling, even where two types
         * build the same item class.
         */
        private static final int TYPE_NO_IMAGE = 10;
        private static final int TYPE_ONE_IMAGE = 11;
        private static final int TYPE_MULTI_IMAGE = 12;
        private static final int TYPE_AD = 13;
        private static final int TYPE_STREAMLINE = 14;

        @Override
        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        /**
         * Base holder: onBindViewHolder calls bind with the topic at the holder's position before
         * any type-specific setup.
         */
        abstract class TopicViewHolder extends RecyclerView.ViewHolder {
            public TopicViewHolder(View itemView) {
                super(itemView);
            }

            abstract void bind(ExpTopicDto topic);
        }

        /**
         * Row for the streamline layout, inflated from XML; its text and click handlers are set in
         * onBindViewHolder, while bind only records the topic and its read state.
         */
        class StreamlineViewHolder extends TopicViewHolder implements AppEventListener {
            private RelativeLayout itemRow;
            private RelativeLayout itemContainer;
            private TextView subjectView;
            private TextView replyCountView;
            private TextView timeView;
            private TextView boardNameView;
            private ExpTopicDto topic;
            private boolean isRead = false;

            public StreamlineViewHolder(View itemView) {
                super(itemView);
                subjectView = (TextView) itemView.findViewById(R.id.item_title);
                itemRow = (RelativeLayout) itemView.findViewById(R.id.item_rl);
                itemContainer = (RelativeLayout) itemView.findViewById(R.id.item_all);
                replyCountView = (TextView) itemView.findViewById(R.id.item_reply_count);
                timeView = (TextView) itemView.findViewById(R.id.item_time);
                boardNameView = (TextView) itemView.findViewById(R.id.item_board_name);

                // Each new holder registers itself with AppEventBus for FONT_SIZE_CHANGE, so the
                // subject size follows later setting changes.
                AppEventBus.getInstance().addListener(AppEventBus.FONT_SIZE_CHANGE, this);
            }

            /**
             * Re-applies row, card, subject and board colours; read topics use tipTextColor_1 for
             * the subject, unread ones importTextColor.
             */
            public void applyTheme() {
                Context context = getContext();
                if (context == null) {
                    return;
                }

                itemRow.setBackgroundColor(ContextCompat.getColor(
                        context, R.color.home_list_background_color));

                itemContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

                subjectView.setTextColor(ContextCompat.getColor(
                        context, isRead ? R.color.tipTextColor_1 : R.color.importTextColor));

                boardNameView.setTextColor(ContextCompat.getColor(context, R.color.mainColor));
            }

            @Override
            void bind(ExpTopicDto topic) {
                this.topic = topic;
                if (topic.getBoard() != null) {
                    // The read state is looked up by board name and topic id, so it is only
                    // read when the topic has a board; otherwise it is unread.
                    this.isRead = ReadRecord.isRead(topic.getBoard().getName(), topic.getId());
                } else {
                    this.isRead = false;
                }
            }

            @Override
            public void onEvent(Object param) {
                // getContext may return null once the fragment is detached, so the preference read
                // is skipped then.
                if (!attached) {
                    return;
                }

                // The stored size is parsed as a Double, so "18" and "18.5" are both accepted;
                // "18" is used when nothing is stored.
                String textSize = SharedPreferencesUtils.getStringWithDefault(getContext(), "topicSubjectTextSize", "18");
                subjectView.setTextSize(Double.valueOf(textSize).floatValue());
            }
        }

        /**
         * The item view is itself a TopicAdItem, created in onCreateView for TYPE_AD.
         */
        class AdViewHolder extends TopicViewHolder {
            private TopicAdItem adItem;

            public AdViewHolder(View itemView) {
                super(itemView);
                adItem = (TopicAdItem) itemView;
            }

            /**
             * Called from onRefresh2 to re-apply the ad item's theme.
             */
            public void refresh() {
                adItem.applyTheme();
            }

            @Override
            void bind(ExpTopicDto topic) {
                adItem.setAdFeed(topic.getAdFeed());
            }
        }

        /**
         * Card row without images; the item forwards its clicks to the adapter's onEvent.
         */
        class NoImageViewHolder extends TopicViewHolder {
            private ExpTopicDto topic;
            private TopicNoImageItem noImageItem;

            public NoImageViewHolder(View itemView) {
                super(itemView);
                noImageItem = (TopicNoImageItem) itemView;
                noImageItem.setThreadEventListener(TopicAdapter.this);
            }

            @Override
            public void bind(ExpTopicDto topic) {
                this.topic = topic;
                noImageItem.setTopic(topic);
            }

            public void refresh() {
                noImageItem.applyTheme();
            }
        }

        /**
         * Card row used for both TYPE_ONE_IMAGE and TYPE_MULTI_IMAGE.
         */
        class OneImageViewHolder extends TopicViewHolder {
            private ExpTopicDto topic;
            private TopicOneImageItem imageItem;

            public OneImageViewHolder(View itemView) {
                super(itemView);
                imageItem = (TopicOneImageItem) itemView;
                imageItem.setThreadEventListener(TopicAdapter.this);
            }

            @Override
            public void bind(ExpTopicDto topic) {
                this.topic = topic;
                imageItem.setTopic(topic);
            }

            public void refresh() {
                imageItem.applyTheme();
            }
        }

        @Override
        public int getItemViewType(int pos) {
            int type = TYPE_NO_IMAGE;
            ExpTopicDto topic = visibleTopics.get(pos);
            if (topic != null && "3".equals(topic.getType())) {
                type = TYPE_AD;
            } else if (topic != null) {
                int imageCount = 0;
                ExpArticleDto article = topic.getArticle();
                imageCount = (article == null ? 0 : article.imageCount());

                // This check comes after the ad check, so ads keep TopicAdItem in the streamline
                // layout.
                if (!useCardLayout) {
                    return TYPE_STREAMLINE;
                }

                if (imageCount == 0) {
                    type = TYPE_NO_IMAGE;
                } else if (imageCount == 1 || imageCount == 2) {
                    type = TYPE_ONE_IMAGE;
                } else {
                    type = TYPE_MULTI_IMAGE;
                }
            }
            return type;
        }

        @Override
        public void onBindViewHolder(final TopicViewHolder holder, int position) {
            // bind runs first, so StreamlineViewHolder.isRead is current before the block below
            // colours the subject.
            final ExpTopicDto topic = visibleTopics.get(position);
            holder.bind(topic);
            // The close listener is set on every bind so it captures the holder and position
            // currently shown.
            if (getItemViewType(position) == TYPE_AD) {
                ((AdViewHolder) holder).adItem.setADCloseListener(new CloseListener() {
                    @Override
                    public void onClose() {
                        // getAdapterPosition returns -1 (NO_POSITION) once the holder is no longer
                        // bound, and the upper bound check guards against a list that shrank.
                        if (holder.getAdapterPosition() > -1 && holder.getAdapterPosition() < visibleTopics.size()) {
                            ExpTopicDto topic = visibleTopics.remove(holder.getAdapterPosition());
                            // Only visibleTopics loses the entry; topics holds no ads.
                            notifyDataSetChangedSafely();
                            AdItem adFeed = topic.getAdFeed();
                            if (adFeed != null) {
                                // An ad with position -1 has no key in adFeeds; otherwise its key
                                // is removed from adFeeds, the map passed to insertTopicAds on the
                                // next load.
                                if (adFeed.getPosition() == -1) return;
                                adFeeds.remove(adFeed.getPosition() + "");
                            }
                        }
                    }
                });
            }

            // Streamline rows are filled here rather than in bind, so the text size preference is
            // read on every bind.
            if (holder instanceof StreamlineViewHolder) {
                // A missing article gives an empty subject; HTML tags are stripped first, then
                // EmojiParser turns emoji aliases into Unicode.
                String subject = TextUtil.stripHtmlTags(topic.getArticle() == null ? "" : topic.getArticle().getSubject());
                String textSize = SharedPreferencesUtils.getStringWithDefault(getContext(), "topicSubjectTextSize", "18");
                StreamlineViewHolder viewHolder = (StreamlineViewHolder) holder;
                viewHolder.subjectView.setTextSize(Double.valueOf(textSize).floatValue());
                viewHolder.subjectView.setTextColor(
                        ContextCompat.getColor(getContext(),
                                viewHolder.isRead ? R.color.tipTextColor_1 : R.color.importTextColor));
                viewHolder.subjectView.setText(EmojiParser.INSTANCE.parseToUnicode(subject));
                // A topic without a board shows an empty board name.
                viewHolder.boardNameView.setText(topic.getBoard() == null ? "" : topic.getBoard().getTitle());
                final String formatCurrentDateStr = DateUtils.formatTime(topic.getFlushTime());
                viewHolder.timeView.setText(formatCurrentDateStr);
                // The count shown is availables minus one, e.g. availables 5 shows "4回复".
                viewHolder.replyCountView.setText(String.format("%d回复",
                        topic.getAvailables() - 1));
                viewHolder.boardNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StreamlineViewHolder) holder).isRead = true;
                        final ExpBoardDto board = topic.getBoard();
                        if (board != null) {
                            BoardActivity.start(getContext(),
                                    board.getId(), board.getName());
                        }
                    }
                });

                viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same action as the "toDetail" event of the card rows, with source
                        // "homeList".
                        TopicActivity.launchIfBoardPublic(getContext(),
                                topic.getId(), "homeList",
                                topic.isJinghua(), topic.getBoardId());
                    }
                });
            }
        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            KLog.logDebug("创建新的viewholder");
            TopicViewHolder viewHolder = null;

            if (viewType == TYPE_NO_IMAGE) {
                TopicNoImageItem noImageItem = new TopicNoImageItem((getContext()));
                noImageItem.setLikes(true);
                viewHolder = new NoImageViewHolder(noImageItem);
            } else if (viewType == TYPE_ONE_IMAGE) {
                TopicOneImageItem topicItem = new TopicOneImageItem(getContext());
                topicItem.setLikes(true);
                viewHolder = new OneImageViewHolder(topicItem);
            } else if (viewType == TYPE_MULTI_IMAGE) {
                // Multi-image topics reuse TopicOneImageItem, under their own view type.
                TopicOneImageItem topicItem = new TopicOneImageItem(getContext());
                topicItem.setLikes(true);
                viewHolder = new OneImageViewHolder(topicItem);
            } else if (viewType == TYPE_AD) {
                // The ad item receives useCardLayout when created, so a layout switch only reaches
                // ad views created afterwards.
                TopicAdItem topicAdItem = new TopicAdItem(getContext(), useCardLayout);
                viewHolder = new AdViewHolder(topicAdItem);
            } else if (viewType == TYPE_STREAMLINE) {
                View view;
                view = LayoutInflater.from(getContext()).inflate(R.layout.home_pager_view_list_item_streamline, parent, false);
                viewHolder = new StreamlineViewHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onEvent(String event, ExpTopicDto topic) {
            switch (event) {
                case "toBoard": {
                    final ExpBoardDto board = topic.getBoard();
                    if (board != null) {
                        BoardActivity.start(getContext(),
                                board.getId(), board.getName());
                    }
                }
                break;
                case "toDetail": {
                    TopicActivity.launchIfBoardPublic(getContext(),
                            topic.getId(), "homeList",
                            topic.isJinghua(), topic.getBoardId());
                }
                break;
                case "toUserInfo": {
                    // An unlogged user is stopped here when checkLogin returns false, and no
                    // profile opens.
                    if (!getApp().checkLogin(getContext())) {
                        return;
                    }
                    UserInfoActivity.start(getBaseActivity(),
                            topic.getArticle().getAccount().getName());
                }
                break;
                case "toAD": {
                    // An isAppOpen of "1" opens the ad as a topic inside the app. Otherwise its
                    // URL is handed to ACTION_VIEW only when StringUtils.isNotBlank accepts it.
                    if ("1".equals(topic.getIsAppOpen())) {
                        TopicActivity.launch(getContext(),
                                topic.getId(), "homeBoardThreads");
                    } else if (StringUtils.isNotBlank(topic.getAdUrl())) {
                        Uri uri = Uri.parse(topic.getAdUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        startActivity(intent);
                    }
                }
                break;
            }
        }

        @Override
        public int getItemCount() {
            // Counts visibleTopics, so ad entries count as rows.
            return visibleTopics.size();
        }
    }

    @Override
    public void onRefresh2() {
        onVisibilityChanged();

        Context context = getContext();
        if (context == null) {
            return;
        }

        refreshLayout.setBackgroundColor(ContextCompat.getColor(
                context, R.color.mainBackgroundColor));
        recyclerView.setBackgroundColor(ContextCompat.getColor(
                context, R.color.home_list_background_color_1));

        // Nothing to re-theme while the list is empty.
        if (visibleTopics == null || visibleTopics.size() == 0) {
            return;
        }

        // Uses reflection to reach RecyclerView's private mRecycler and call its clear and
        // clearScrap methods, then clears the recycled view pool, so holders cached with old
        // colours are dropped and rebuilt on the next layout. Any reflection exception is printed
        // and the theme pass below still runs.
        try {
            Field recycler = RecyclerView.class.getDeclaredField("mRecycler");
            recycler.setAccessible(true);
            Method clear = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(recycler.get(recyclerView));
            Method clearScrap = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clearScrap");
            clearScrap.setAccessible(true);
            clearScrap.invoke(recycler.get(recyclerView));

            Method getScrapList = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("getScrapList");
            getScrapList.setAccessible(true);
            List<RecyclerView.ViewHolder> list = (List<RecyclerView.ViewHolder>) getScrapList.invoke(recycler.get(recyclerView));
            recyclerView.getRecycledViewPool().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // findViewHolderForLayoutPosition returns null for rows not laid out, and instanceof is
        // false for null, so only on-screen holders are refreshed.
        for (int i = 0; i < visibleTopics.size(); i++) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForLayoutPosition(i);
            if (vh instanceof TopicAdapter.NoImageViewHolder) {
                ((TopicAdapter.NoImageViewHolder) vh).refresh();
            }
            if (vh instanceof TopicAdapter.OneImageViewHolder) {
                ((TopicAdapter.OneImageViewHolder) vh).refresh();
            }
            if (vh instanceof TopicAdapter.AdViewHolder) {
                ((TopicAdapter.AdViewHolder) vh).refresh();
            }
            if (vh instanceof TopicAdapter.StreamlineViewHolder) {
                ((TopicAdapter.StreamlineViewHolder) vh).applyTheme();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here the streamline font-size handler ignores events.
        attached = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    /**
     * Both onAttach overloads set the flag, because the platform may call either of them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onFirstVisible() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    protected void onVisibilityChanged() {
        postHeaderChange();
    }

    @Override
    public void onRefreshStateChanged(boolean dataReady) {
        dataLoaded = dataReady;
        refreshIfReady();
    }

    @Override
    public void onLoadingChanged(boolean visible) {
        containerReady = visible;
        refreshIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;
        refreshIfReady();
    }

    // 事件接收器
    private EventReceiver eventListener = new EventReceiver() {
        @Override
        public boolean onEvent(String event, Bundle extra) {
            switch (event) {
                // Header toggles re-post the header state through postHeaderChange.
                case EventReceiver.HEADER_TOGGLE: {
                    postHeaderChange();
                }
                break;
                case "appInitSuccess": {
                    hideKeyboard();
                    return true;
                }
                case EventReceiver.APP_INIT_FAIL: {
                    hideKeyboard();
                    return true;
                }
                case EventReceiver.TOPIC_DELETE: {
                    String topicId = extra.getString("topicId");
                    if (StringUtils.isNotBlank(topicId)) {
                        // Nothing is removed while topics is empty. The topic is removed from
                        // visibleTopics, the list the adapter shows, and from topics.
                        if (!CollectionUtils.isNotEmpty(topics)) {
                            return false;
                        }

                        // Only the first match is removed in each list, and the adapter is
                        // notified right after the visible removal.
                        Iterator<ExpTopicDto> iter = visibleTopics.listIterator();

                        while (iter.hasNext()) {
                            ExpTopicDto currentTopic = iter.next();
                            if (topicId.equals(currentTopic.getId())) {
                                iter.remove();
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }

                        Iterator<ExpTopicDto> topicIter = topics.iterator();
                        while (topicIter.hasNext()) {
                            if (topicId.equals(topicIter.next().getId())) {
                                topicIter.remove();
                                break;
                            }
                        }
                    }
                }
                break;
                case EventReceiver.EDIT_ARTICLE_SUCCESS: {
                    // Updates the first visible topic with the matching id: the article is changed
                    // in place and the topic's own subject is set too.
                    String topicId = extra.getString("topicId");
                    for (int i = 0; i < visibleTopics.size(); i++) {
                        ExpTopicDto topic = visibleTopics.get(i);
                        if (topic.getId() != null && topic.getId().equals(topicId)) {
                            String subject = extra.getString("subject");
                            String body = extra.getString("body");
                            ExpArticleDto article = topic.getArticle();
                            article.setSubject(subject);
                            article.setBody(body);

                            topic.setSubject(subject);
                            topic.setArticle(article);

                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
                default:
                    break;
            }

            return false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The receiver is added on every view creation; rootView is kept, so initViews runs only
        // once per fragment instance.
        App.getInstance().addEventReceiver(eventListener);
        if (rootView == null) {
            initViews(inflater, container, savedInstanceState);
        }
        // refreshActivity runs only when no night mode is set and the root view is attached and
        // visible.
        if (App.getInstance().getNightMode() == null) {
            if (rootView.isAttachedToWindow() && rootView.getVisibility() == View.VISIBLE) {
                refreshActivity();
            }
        }
        // Every view creation starts a first-page load, unless a refresh is already running.
        this.onRefresh();
        return rootView;
    }

    @Override
    public void onRefresh() {
        // A second pull while a refresh is in flight is ignored; page is set to 1 before the
        // request so the callback treats the reply as the first page.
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

        // "1", also the default, selects cards; any other value selects streamline.
        // notifyDataSetChanged makes getItemViewType run again for every row.
        String layoutType = SharedPreferencesUtils.getStringWithDefault(getContext(), "layoutTip", "1");
        useCardLayout = layoutType.equals("1");
        adapter.notifyDataSetChanged();
    }

    private void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view tree and wires refresh, load-more and scroll callbacks to this fragment.
        rootView = inflater.inflate(R.layout.home_pager_view_list, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_home_refresh_view);
        loadResultTipGroup = rootView.findViewById(R.id.load_result_tip_group);
        refreshLayout.setOnRefreshListener(this);
        adapter = new TopicAdapter();
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.fragment_home_list_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLoadMoreListener(this);
        // Every scroll re-posts the header state.
        recyclerView.setListScrollListener(
                new LoadMoreRecyclerView.OnListScrollListener() {
                    @Override
                    public void onScrolled3(int dx, int dy, RecyclerView rv) {
                        postHeaderChange();
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // A load-more request is ignored while one is running; otherwise page advances, e.g. from
        // 2 to 3, before loadTopics.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        page++;
        loadTopics();
    }

    public void setHeader(HeaderNav header) {
        this.header = header;
    }
}
