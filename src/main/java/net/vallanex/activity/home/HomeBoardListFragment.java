/*
 * Shows a paged list of recent topics for one board in a swipe-to-refresh, load-more RecyclerView,
 * with ad entries mixed in. onRefresh and onLoadMore set the page and a guard flag, then
 * loadTopics sends a signed request. Its callback replaces or appends to topics, rebuilds
 * streamTopics together with the ad map through AdUtils.insertTopicAds, and switches the empty tip
 * and load-more on or off. The inner adapter reads only streamTopics and picks a row kind from
 * each topic's type and image count. Item views forward their taps to the adapter's onEvent.
 * homeTitle must be set through setHomeTitle before onCreateView, because initViews refreshes at
 * once and loadTopics reads its id.
 */
package net.vallanex.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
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
import net.vallanex.entity.BoardsContentEntity;
import net.vallanex.entity.CommonEntity;
import net.vallanex.entity.HomeTitleEntity;
import net.vallanex.entity.ReadRecord;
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
import net.vallanex.util.AppUtils;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.thread.TopicAdItem;
import net.vallanex.view.thread.TopicCommonItem;
import net.vallanex.view.thread.TopicNoImageItem;
import net.vallanex.view.thread.TopicOneImageItem;

import com.google.gson.Gson;

public class HomeBoardListFragment extends BaseFragment2 implements LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Guard that keeps a second refresh from starting while one is in flight; the success path and
     * endFailedLoad both clear it.
     */
    private boolean refreshing = false;
    /**
     * Guard that keeps a second load-more from starting while one is in flight; it is cleared in
     * the same places as refreshing.
     */
    private boolean loadingMore = false;
    /**
     * 1-based page sent to the server. onRefresh resets it to 1, onLoadMore raises it before the
     * request, and endFailedLoad steps it back after a failed load-more.
     */
    private int page = 1;
    private SwipeRefreshLayout refreshLayout;
    private TextView headerText;
    private ImageView searchButton;
    private ImageView searchResultTipIcon;
    private LoadMoreRecyclerView recyclerView;
    private TopicListAdapter adapter;
    private View loadResultTipGroup;
    /**
     * Server topics gathered across pages, without ads. A refresh clears it before new topics are
     * added.
     */
    private List<ExpTopicDto> topics = new ArrayList<>();
    /**
     * List the adapter reads for both count and binding. It is filled from topics and adFeedMap by
     * AdUtils.insertTopicAds, and shortened directly by deletes and closed ads.
     */
    private List<ExpTopicDto> streamTopics = new ArrayList<>();
    /**
     * Ad feeds keyed by a position string. The map is refilled only when page 1 arrives, and
     * closing an ad row removes that ad's key.
     */
    private Map<String, AdGroup> adFeedMap = new HashMap<>();
    private HomeTitleEntity homeTitle;
    /**
     * Re-read from the "layoutTip" preference in each onResume and true only when that value is
     * "1". When it is false, getItemViewType gives every non-ad topic the streamline row.
     */
    private boolean streamlineMode = true;
    /**
     * Set by both onAttach overloads and cleared in onDetach. StreamlineHolder.onEvent ignores
     * font-size changes while it is false.
     */
    private boolean attached = false;
    /**
     * Kept across onCreateView calls, so the layout is inflated, the receiver registered and the
     * first load requested once per fragment instance.
     */
    private View rootView;

    /**
     * networkError, visibleToUser and refreshPending are the three conditions tryLoadData needs
     * together. networkError takes whatever value onLoadingChanged receives.
     */
    private boolean networkError = false;
    private boolean visibleToUser = false;
    private boolean refreshPending = false;

    @Override
    public void onLoadingChanged(boolean isLoading) {
        networkError = isLoading;
        tryLoadData();
    }

    @Override
    protected void onVisibilityChanged() {
        refreshHeader();
    }

    /**
     * Posts a "headerChange" notice with zero deltas and this list's RecyclerView, and only while
     * the fragment is visible. It is called on visibility changes, on every list scroll and on the
     * HEADER_TOGGLE event.
     */
    private void refreshHeader() {
        if (isUserVisible()) {
            ScrollListenerBus.getInstance().notifyScrolled("headerChange", 0, 0, this.recyclerView);
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void setHomeTitle(HomeTitleEntity homeTitle) {
        this.homeTitle = homeTitle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onRefreshStateChanged(boolean pending) {
        this.refreshPending = pending;
        tryLoadData();
    }

    /**
     * Runs onRefresh2 once all three flags hold. Clearing refreshPending afterwards means later
     * calls from the three setters do nothing until a new pending refresh is reported.
     */
    public void tryLoadData() {
        if (visibleToUser && networkError && refreshPending) {
            onRefresh2();
            refreshPending = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        tryLoadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A re-created view returns the existing rootView, keeping its adapter and loaded topics
        // instead of reloading.
        if (rootView == null) {
            initViews(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        streamlineMode = SharedPreferencesUtils.getStringWithDefault(this.getContext(),
            "layoutTip",
            "1").equals("1");
        // The whole list is rebound because the view types depend on streamlineMode.
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView(View rootView) {
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        adapter = new TopicListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Auto load-more calls onLoadMore through the listener set next, and every scroll also
        // runs refreshHeader.
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLoadMoreListener(this);
        recyclerView.setListScrollListener(
            new LoadMoreRecyclerView.OnListScrollListener() {
                @Override
                public void onScrolled3(int dx, int dy, RecyclerView recyclerView) {
                    refreshHeader();
                }
            });
    }

    private void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_pager_view_board_list, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_home_refresh_view);
        headerText = rootView.findViewById(R.id.home_fragment_header_text);
        searchButton = rootView.findViewById(R.id.home_fragment_search_btn);
        searchResultTipIcon = rootView.findViewById(R.id.search_result_tip_icon);
        refreshLayout.setOnRefreshListener(this);
        loadResultTipGroup = rootView.findViewById(R.id.load_result_tip_group);
        initRecyclerView(rootView);
        // Requests page 1 as soon as the views exist.
        onRefresh();

        // Edits and deletes are applied to streamTopics, the list the adapter shows; a delete also
        // removes the topic from topics. Only the first topic with a matching id is changed or
        // removed.
        getApp().registerEventReceiver(new EventReceiver() {
            @Override
            public boolean onEvent(String event, Bundle data) {
                switch (event) {
                    case EventReceiver.EDIT_ARTICLE_SUCCESS:
                        // An edit updates both the article's subject and body and the topic's own
                        // subject, then rebinds every row. Every case in this switch returns
                        // false.
                        String topicId = data.getString("topicId");
                        for (int i = 0; i < streamTopics.size(); i++) {
                            ExpTopicDto topic = streamTopics.get(i);
                            if (topic.getId() != null && topicId.equals(topic.getId())) {
                                String articleSubject = data.getString("subject");
                                String articleBody = data.getString("body");
                                ExpArticleDto article = topic.getArticle();
                                article.setSubject(articleSubject);
                                article.setBody(articleBody);
                                topic.setSubject(articleSubject);
                                topic.setArticle(article);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        return false;
                    case EventReceiver.HEADER_TOGGLE:
                        refreshHeader();
                        return false;
                    case EventReceiver.TOPIC_DELETE:
                        topicId = data.getString("topicId");
                        // Blank ids and an empty list are skipped, and the adapter is notified
                        // only when a matching topic was actually removed.
                        if (StringUtils.isNotBlank(topicId) && CollectionUtils.isNotEmpty(streamTopics)) {
                            Iterator<ExpTopicDto> iterator = streamTopics.listIterator();
                            boolean deleted = false;
                            while (iterator.hasNext()) {
                                ExpTopicDto topic = iterator.next();
                                if (topicId.equals(topic.getId())) {
                                    iterator.remove();
                                    // Removing the same object from topics keeps the paged list in
                                    // step with the shown list.
                                    topics.remove(topic);
                                    deleted = true;
                                    break;
                                }
                            }
                            if (deleted) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (refreshing) {
            return;
        }
        page = 1;
        refreshing = true;
        this.loadTopics();
    }

    @Override
    public void onLoadMore() {
        if (loadingMore) {
            return;
        }
        page++;
        loadingMore = true;
        this.loadTopics();
    }

    @Override
    public void onRefresh2() {
        this.onVisibilityChanged();
        Context context = getContext();
        // Returns early when there is no context, since every colour and drawable lookup needs
        // one.
        if (context == null) {
            return;
        }
        refreshLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBackgroundColor));
        headerText.setTextColor(ContextCompat.getColor(context, R.color.white));
        Drawable searchIconDrawable = ContextCompat.getDrawable(context, R.drawable.icon_search);
        searchButton.setImageDrawable(searchIconDrawable);
        Drawable emptyResultIcon = ContextCompat.getDrawable(context, R.drawable.icon_empty_article);
        searchResultTipIcon.setImageDrawable(emptyResultIcon);

        // With no rows there are no holders or cached views to repaint, so only the header is
        // updated.
        if (streamTopics == null || streamTopics.size() == 0) {
            return;
        }
        // 通过反射清空 RecyclerView 的回收缓存，让条目重新创建
        try {
            // mRecycler, clear, clearScrap and getScrapList are RecyclerView internals reached by
            // reflection. Any exception is printed and skips the remaining clears, but the repaint
            // loop below still runs.
            Field rf = RecyclerView.class.getDeclaredField("mRecycler");
            rf.setAccessible(true);
            Method clearRecycler = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clear");
            clearRecycler.setAccessible(true);
            clearRecycler.invoke(rf.get(recyclerView));

            Method clearScrap = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clearScrap");
            clearScrap.setAccessible(true);
            clearScrap.invoke(rf.get(recyclerView));

            recyclerView.getRecycledViewPool().clear();
            Method getScrapList = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("getScrapList");
            getScrapList.setAccessible(true);
            List mAttachedScrap = (List) getScrapList.invoke(rf.get(recyclerView));
            if (mAttachedScrap != null) {
                mAttachedScrap.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Positions without a laid-out holder return null, which fails every instanceof check and
        // is skipped.
        for (int i = 0; i < streamTopics.size(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
            if (holder instanceof TopicListAdapter.NoImageHolder) {
                ((TopicListAdapter.NoImageHolder) holder).refreshColors();
            }
            if (holder instanceof TopicListAdapter.OneImageHolder) {
                ((TopicListAdapter.OneImageHolder) holder).refreshColors();
            }
            if (holder instanceof TopicListAdapter.AdHolder) {
                ((TopicListAdapter.AdHolder) holder).refreshColors();
            }
            if (holder instanceof TopicListAdapter.StreamlineHolder) {
                ((TopicListAdapter.StreamlineHolder) holder).refreshColors();
            }
        }
    }

    private void loadTopics() {
        // Builds the request from the board id and page, adds each credential key that is missing
        // using the current user, signs it and fetches the list. The callback chooses between
        // replacing and appending from the refreshing flag.
        Parameter param = new Parameter()
            .add("id", homeTitle.getId())
            .add("page", page);
        // 补充登录凭据并签名
        if (param != null && !param.containsKey("accessToken")) {
            // accessToken, access_token and token all carry the same ext token, and each is added
            // only if its key is absent.
            param.add("accessToken", App.getInstance().getCurrentUser().getExtToken());
        }
        if (param != null && !param.containsKey("access_token")) {
            param.add("access_token", App.getInstance().getCurrentUser().getExtToken());
        }
        if (param != null && !param.containsKey("userId")) {
            param.add("userId", App.getInstance().getCurrentUser().getUserId());
        }
        if (param != null && !param.containsKey("token")) {
            param.add("token", App.getInstance().getCurrentUser().getExtToken());
        }
        if (param != null) {
            param.setSignatureString("YOUR_SIGNATURE_SECRET");
        }
        ApiExecutor.fetchString(
            ApiRequests.normalizeUrl("/board/recent/topic/list"),
            param, new ApiExecutor.Callback2<String>() {

                @Override
                public void success(String resp) {
                    //处理返回到实体
                    Gson decoder = new Gson();
                    CommonEntity entity = decoder.fromJson(resp, CommonEntity.class);
                    // Only a code whose string form is "1" counts as success. Any other code ends
                    // the load through endFailedLoad without showing an error.
                    if (AppUtils.isEqualStrings(entity.getCode() + "", "1")) {
                        BoardsContentEntity boardTopicsData = decoder.fromJson(
                            AppUtils.decodeSafely(entity.getData()), BoardsContentEntity.class);

                        // Ads are replaced only when page 1 arrives, so later pages reuse the same
                        // ad map.
                        if (page == 1) {
                            List<ExpAdFeedDto> adList = boardTopicsData.getAdList();
                            adFeedMap.clear();
                            AdUtils.mapAdFeeds(adList, adFeedMap);
                        }

                        List<ExpTopicDto> topics = boardTopicsData.getTopics();
                        ExpPager pager = boardTopicsData.getPager();
                        // 第一页没有数据时显示空结果提示
                        if (page == 1 && CollectionUtils.isEmpty(topics)) {
                            loadResultTipGroup.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            loadResultTipGroup.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                        // A refresh drops earlier pages before the new topics are appended. A
                        // load-more adds its page after the existing topics.
                        if (refreshing) {
                            HomeBoardListFragment.this.topics.clear();
                            refreshLayout.setRefreshing(false);
                        }
                        // A null topic list counts as empty, so addAll gets a list either way.
                        HomeBoardListFragment.this.topics.addAll(topics == null ? Collections.EMPTY_LIST : topics);
                        AdUtils.insertTopicAds(
                            streamTopics, HomeBoardListFragment.this.topics, adFeedMap);
                        adapter.notifyDataSetChanged();
                        recyclerView.setLoadingMore(false);
                        // Load-more stays on while the pager's page is below its total. For
                        // example, page 2 of 5 keeps it on, while page 5 of 5 or a missing pager
                        // turns it off.
                        boolean hasMore = pager != null && pager.getPage() < pager.getTotal();
                        recyclerView.setLoadMoreEnabled(hasMore);
                        loadingMore = false;
                        refreshing = false;

                    } else {
                        endFailedLoad();
                    }
                }

                @Override
                public void fail(String message) {
                    Logger.logInfo(HomeBoardListFragment.this.getFragmentName(), "查询失败：" + message);
                    showError("查询失败，请检查网络设置");
                    endFailedLoad();
                }
            });
    }

    /** Ends a refresh or load-more that brought no page; a failed load-more gives its page back. */
    private void endFailedLoad() {
        recyclerView.setLoadingMore(false);
        refreshLayout.setRefreshing(false);
        // The page > 1 check keeps page from dropping below 1, and a failed refresh leaves page
        // unchanged.
        if (loadingMore && page > 1) {
            page--;
        }
        loadingMore = false;
        refreshing = false;
    }

    /**
     * Adapter over streamTopics. The row kind comes from each topic's type and image count, and
     * the adapter also receives tap events from the non-streamline item views.
     */
    class TopicListAdapter extends SafeRefreshAdapter<TopicListAdapter.BaseHolder> implements TopicCommonItem.ThreadEventListener {
        private static final int TYPE_NO_IMAGE = 10;
        /**
         * TYPE_ONE_IMAGE and TYPE_THREE_IMAGE both build a TopicOneImageItem wrapped in
         * OneImageHolder.
         */
        private static final int TYPE_ONE_IMAGE = 11;
        private static final int TYPE_THREE_IMAGE = 12;
        private static final int TYPE_RESERVED = 13;
        private static final int TYPE_AD = 14;
        private static final int TYPE_STREAMLINE = 15;

        @Override
        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        @Override
        public int getItemCount() {
            return streamTopics.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A topic of type "3" is an ad and takes priority over layout mode. When
            // streamlineMode is false, every other topic uses the streamline row. Otherwise the
            // article's image count picks the row: for example, 0 gives no-image, 2 gives
            // one-image and 4 gives three-image. A null topic or missing article falls back to the
            // lower counts.
            ExpTopicDto topic = streamTopics.get(position);
            // 广告
            if (topic != null && "3".equals(topic.getType())) {
                return TYPE_AD;
            } else if (topic != null) {
                if (!streamlineMode) {
                    return TYPE_STREAMLINE;
                }
                ExpArticleDto article = topic.getArticle();
                int imageCount = article == null ? 0 : article.imageCount();
                if (imageCount >= 3) {
                    return TYPE_THREE_IMAGE;
                } else if (imageCount >= 1) {
                    return TYPE_ONE_IMAGE;
                } else {
                    return TYPE_NO_IMAGE;
                }
            } else {
                return TYPE_NO_IMAGE;
            }
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every value getItemViewType can return has a branch here, so holder is set for each
            // of them.
            BaseHolder holder = null;
            if (viewType == TYPE_NO_IMAGE) {
                TopicNoImageItem noImage = new TopicNoImageItem(getContext());
                holder = new NoImageHolder(noImage);
            } else if (viewType == TYPE_ONE_IMAGE) {
                TopicOneImageItem oneImage = new TopicOneImageItem(getContext());
                holder = new OneImageHolder(oneImage);
            } else if (viewType == TYPE_THREE_IMAGE) {
                TopicOneImageItem oneImage = new TopicOneImageItem(getContext());
                holder = new OneImageHolder(oneImage);
            } else if (viewType == TYPE_AD) {
                TopicAdItem adItem = new TopicAdItem(getContext());
                holder = new AdHolder(adItem);
            } else if (viewType == TYPE_STREAMLINE) {
                View mainView = LayoutInflater.from(getContext()).inflate(R.layout.home_pager_view_list_item_streamline, parent, false);
                holder = new StreamlineHolder(mainView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            ExpTopicDto topic = streamTopics.get(position);

            // bind runs first, so StreamlineHolder.read has already been updated from ReadRecord
            // when the title colour is chosen below.
            holder.bind(topic);

            if (holder instanceof StreamlineHolder) {
                String subject = TextUtil.stripHtmlTags(topic.getArticle() == null ? "" : topic.getArticle().getSubject());

                // Text size comes from the "topicSubjectTextSize" preference, defaulting to 18 and
                // parsed as a double. Double.valueOf throws on a non-numeric stored value.
                String subjectTextSize = SharedPreferencesUtils.getStringWithDefault(getContext(), "topicSubjectTextSize", "18");
                ((StreamlineHolder) holder).titleView.setTextSize(Double.valueOf(subjectTextSize).floatValue());

                ((StreamlineHolder) holder).titleView.setTextColor(ContextCompat.getColor(getContext(),
                    ((StreamlineHolder) holder).read ? R.color.tipTextColor_1 : R.color.importTextColor));
                ((StreamlineHolder) holder).titleView.setText(EmojiParser.INSTANCE.parseToUnicode(subject));
                ((StreamlineHolder) holder).boardNameView.setText(topic.getBoard() == null ? "" : topic.getBoard().getTitle());

                String time = DateUtils.formatTime(topic.getFlushTime());
                ((StreamlineHolder) holder).timeView.setText(time);

                ((StreamlineHolder) holder).replyCountView.setText(String.format("%d回复", topic.getAvailables() - 1));

                ((StreamlineHolder) holder).boardNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((StreamlineHolder) holder).read = true;
                        ExpBoardDto board = topic.getBoard();
                        if (board != null) {
                            BoardActivity.start(getContext(), board.getId(), board.getName());
                        }
                    }
                });

                ((StreamlineHolder) holder).allLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row tap opens the topic through launchIfBoardPublic with source
                        // "homeList" and the topic's board id.
                        TopicActivity.launchIfBoardPublic(getContext(), topic.getId(), "homeList", topic.isJinghua(), topic.getBoardId());
                    }
                });
            }

            // Ad rows get a close listener. It removes the row at the holder's current adapter
            // position, checked to be within streamTopics, and drops that ad's position key from
            // adFeedMap.
            if (this.getItemViewType(position) == TYPE_AD) {
                ((AdHolder) holder).adItem.setADCloseListener(new CloseListener() {
                    @Override
                    public void onClose() {
                        if (holder.getAdapterPosition() > -1 && holder.getAdapterPosition() < streamTopics.size()) {
                            ExpTopicDto removed = streamTopics.remove(holder.getAdapterPosition());
                            notifyDataSetChangedSafely();
                            AdItem adFeed = removed.getAdFeed();
                            if (adFeed != null) {
                                adFeedMap.remove("" + adFeed.getPosition());
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onEvent(String eventName, ExpTopicDto topic) {
            switch (eventName) {
                case "hideTop":
                case "toBoard":
                    break;
                case "toDetail":
                    TopicActivity.launchIfBoardPublic(getContext(), topic.getId(), "homeBoardThreads", topic.isJinghua(), topic.getBoardId());
                    break;
                case "toAD":
                    if ("1".equals(topic.getIsAppOpen())) {
                        TopicActivity.launch(getContext(), topic.getId(), "homeBoardThreads");
                    } else if (StringUtils.isNotBlank(topic.getAdUrl())) {
                        Uri uri = Uri.parse(topic.getAdUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                    break;
                case "toUserInfo":
                    if (!getApp().checkLogin(getContext())) {
                        return;
                    }
                    UserInfoActivity.start(getBaseActivity(), topic.getArticle() == null ? "" : topic.getArticle().getAccount().getName());
            }
        }

        /**
         * Shared holder type, so onBindViewHolder can call bind without knowing the row kind.
         */
        abstract class BaseHolder extends RecyclerView.ViewHolder {
            public BaseHolder(View itemView) {
                super(itemView);
            }

            public abstract void bind(ExpTopicDto topic);
        }

        /**
         * Wraps a TopicAdItem whose ad feed is taken from the topic on each bind. refreshColors is
         * called from onRefresh2.
         */
        class AdHolder extends BaseHolder {
            private TopicAdItem adItem;

            public AdHolder(View adItem) {
                super(adItem);
                this.adItem = (TopicAdItem) adItem;
            }

            public void refreshColors() {
                this.adItem.applyTheme();
            }

            @Override
            public void bind(ExpTopicDto topic) {
                adItem.setAdFeed(topic.getAdFeed());
            }
        }

        /**
         * Wraps a TopicOneImageItem with its board label hidden and its events routed to the
         * adapter's onEvent.
         */
        class OneImageHolder extends BaseHolder {

            protected TopicOneImageItem imageItem;
            protected ExpTopicDto topic;

            public OneImageHolder(View oneImage) {
                super(oneImage);
                this.imageItem = (TopicOneImageItem) oneImage;
                imageItem.setShowBoard(false);
                imageItem.setThreadEventListener(TopicListAdapter.this);
            }

            public void refreshColors() {
                this.imageItem.applyTheme();
            }

            @Override
            public void bind(ExpTopicDto topic) {
                this.topic = topic;
                this.imageItem.setTopic(topic);
            }
        }

        /**
         * Same arrangement as OneImageHolder for the text-only TopicNoImageItem.
         */
        class NoImageHolder extends BaseHolder {

            protected TopicNoImageItem textItem;
            protected ExpTopicDto topic;

            public NoImageHolder(View noImage) {
                super(noImage);
                this.textItem = (TopicNoImageItem) noImage;
                textItem.setShowBoard(false);
                textItem.setThreadEventListener(TopicListAdapter.this);
            }

            public void refreshColors() {
                this.textItem.applyTheme();
            }

            @Override
            public void bind(ExpTopicDto topic) {
                this.topic = topic;
                this.textItem.setTopic(topic);
            }
        }

        /**
         * Row built from the streamline layout. bind only stores the topic and its read state,
         * while onBindViewHolder sets the texts, colours and click listeners.
         */
        class StreamlineHolder extends BaseHolder implements AppEventListener {
            private TextView titleView;
            private TextView boardNameView;
            private TextView timeView;
            private TextView replyCountView;
            private RelativeLayout contentLayout;
            private RelativeLayout allLayout;
            private ExpTopicDto topic;
            private boolean read;

            public StreamlineHolder(View view) {
                super(view);
                read = false;
                titleView = (TextView) view.findViewById(R.id.item_title);
                contentLayout = (RelativeLayout) view.findViewById(R.id.item_rl);
                allLayout = (RelativeLayout) view.findViewById(R.id.item_all);
                replyCountView = (TextView) view.findViewById(R.id.item_reply_count);
                timeView = (TextView) view.findViewById(R.id.item_time);
                boardNameView = view.findViewById(R.id.item_board_name);
                // Each holder registers for FONT_SIZE_CHANGE when it is created, and onEvent
                // checks attached before touching its views.
                AppEventBus.getInstance().addListener(AppEventBus.FONT_SIZE_CHANGE, this);
            }

            public void refreshColors() {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.home_list_background_color_1));
                allLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                // Read rows take the tip colour and unread rows the import colour, the same choice
                // onBindViewHolder makes.
                titleView.setTextColor(ContextCompat.getColor(context, read ? R.color.tipTextColor_1 : R.color.importTextColor));
                boardNameView.setTextColor(ContextCompat.getColor(context, R.color.mainColor));
            }

            @Override
            public void bind(ExpTopicDto topic) {
                this.topic = topic;
                if (topic.getBoard() != null) {
                    // Read state is looked up only when the topic has a board; otherwise it is
                    // unread.
                    this.read = ReadRecord.isRead(topic.getBoard().getName(), topic.getId());
                } else {
                    this.read = false;
                }
            }

            @Override
            public void onEvent(Object data) {
                // Font changes that arrive while the fragment is detached are ignored, since the
                // preference lookup needs a context.
                if (!attached) {
                    return;
                }
                // Reads the same preference as onBindViewHolder, so existing rows resize without
                // being rebound.
                String subjectTextSize = SharedPreferencesUtils.getStringWithDefault(getContext(), "topicSubjectTextSize", "18");
                this.titleView.setTextSize(Double.valueOf(subjectTextSize).floatValue());
            }
        }
    }
}
