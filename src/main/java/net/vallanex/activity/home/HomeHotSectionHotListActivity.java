/*
 * Shows a paged list of hot topics for one section, with ad entries mixed in, and lets the user
 * refresh, load more, open boards, topics, users or ads, and publish an article. onCreate binds
 * the views, reads the section from the intent, then starts the first load through onRefresh.
 * onLoadMore asks for the next page, and both go through loadTopics, which posts page and section
 * id and merges the reply into topics, adMap and displayTopics. The inner adapter renders
 * displayTopics and picks a row type from the topic's type, the card or streamline layout setting
 * and the article's image count. A rating dialog is guarded by per-user, per-version preference
 * flags.
 */
package net.vallanex.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.wax911.emojify.parser.EmojiParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.thread.PublishArticleActivity;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.adgroup.AdGroup;
import net.vallanex.adgroup.AdItem;
import net.vallanex.ad.callback.CloseListener;
import net.vallanex.application.App;
import net.vallanex.callback.EventReceiver;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.common.adapter.SafeRefreshAdapter;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAdFeedDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AdUtils;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.ScoreDialogHelper;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.util.ApiUrls;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.FloatButton;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.thread.TopicAdItem;
import net.vallanex.view.thread.TopicCommonItem;
import net.vallanex.view.thread.TopicNoImageItem;
import net.vallanex.view.thread.TopicOneImageItem;

/**
 * Acts as its own refresh and load-more listener; refreshing and loadingMore keep one request of
 * each kind in flight, and both callbacks of loadTopics clear both flags.
 */
public class HomeHotSectionHotListActivity extends ListenerKeyboardActivity
        implements SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    private static final String SCORE_EVENT = "score";
    /**
     * Next page to request; onRefresh resets it to 1 and onLoadMore increments it before
     * loadTopics reads it.
     */
    private int page = 1;
    private TopicListAdapter adapter;
    /**
     * All topics loaded so far across pages; cleared when a refresh reply arrives.
     */
    private List<ExpTopicDto> topics = new ArrayList<>();
    /**
     * Rows the adapter shows: passed with topics and adMap to AdUtils.insertTopicAds, and shrunk
     * here when an ad row is closed.
     */
    private List<ExpTopicDto> displayTopics = new ArrayList<>();
    /**
     * Ad groups keyed by a string; the close handler removes by the ad feed's position as text,
     * e.g. position 5 gives key "5". Refilled only from the first page's adList.
     */
    private Map<String, AdGroup> adMap = new HashMap<String, AdGroup>();
    private String sectionName;
    private String sectionId;
    private boolean loadingMore = false;
    private boolean refreshing = false;
    /**
     * True selects image-count based card rows, false the single streamline row; set in onResume
     * from the layoutTip preference.
     */
    private boolean useCardLayout = true;
    private boolean pending = false;
    /**
     * Listener for the score event; scoreReceiverAdded records whether it was registered, so
     * onDestroy removes it only in that case.
     */
    private EventReceiver scoreReceiver;
    private boolean scoreReceiverAdded = false;

    @Bind(R.id.header_view)
    TextViewHeader headerView;
    @Bind(R.id.fragment_home_list_view)
    LoadMoreRecyclerView homeListView;
    @Bind(R.id.fragment_home_refresh_view)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.publish_icon)
    FloatButton publishBtn;


    @Override
    public int getLayoutResId() {
        return R.layout.home_hot_section_hot_thread_list;
    }

    /**
     * Order matters: setupViews binds the views and creates the adapter that init and onRefresh
     * use, and init reads sectionId before onRefresh sends it in the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        init();
        onRefresh();
        checkScoreTip();
    }

    /**
     * Two preference flags keyed by user id and app version decide the rating prompt. If NeedScore
     * is set and Score is not, Score is set and the dialog shows at once. If neither is set, a
     * page listener waits for the score event. If Score is already set, nothing happens.
     */
    private void checkScoreTip() {
        if (!SharedPreferencesUtils.getBoolean2(this, App.getInstance().getLoginUser().getUserId() + "NeedScore" + App.getVersionCode(this), false)) {
            if (!SharedPreferencesUtils.getBoolean2(this, App.getInstance().getLoginUser().getUserId()
                    + "Score" + App.getVersionCode(this), false)) {
                // Wait for the score event before asking
                this.scoreReceiverAdded = true;
                this.scoreReceiver = new EventReceiver() {
                    @Override
                    public boolean onEvent(String eventCode, Bundle bundle) {
                        // Score is checked again when the event arrives and set before the dialog,
                        // so repeated events show nothing more while the flag stays set.
                        if (eventCode.equals(SCORE_EVENT) && !SharedPreferencesUtils.getBoolean2(HomeHotSectionHotListActivity.this, App.getInstance().getLoginUser().getUserId()
                                + "Score" + App.getVersionCode(HomeHotSectionHotListActivity.this), false)) {
                            SharedPreferencesUtils.putBoolean2(HomeHotSectionHotListActivity.this, App.getInstance().getLoginUser().getUserId()
                                    + "Score" + App.getVersionCode(HomeHotSectionHotListActivity.this), true);
                            ScoreDialogHelper.show(HomeHotSectionHotListActivity.this);
                        }
                        return false;
                    }
                };
                getApp().addPageListener(this.scoreReceiver);
            }
        } else if (!SharedPreferencesUtils.getBoolean2(this, App.getInstance().getLoginUser().getUserId()
                + "Score" + App.getVersionCode(this), false)) {
            // Setting Score first keeps later visits from prompting again.
            SharedPreferencesUtils.putBoolean2(this, App.getInstance().getLoginUser().getUserId()
                    + "Score" + App.getVersionCode(this), true);
            ScoreDialogHelper.show(this);
        }
    }

    /**
     * Reads sectionName and sectionId from the launching intent; getStringExtra gives null for an
     * absent extra, and sectionId is sent as-is in every request.
     */
    private void init() {
        Intent intent = getIntent();
        this.sectionName = intent.getStringExtra("sectionName");
        this.sectionId = intent.getStringExtra("sectionId");
        headerView.setTitle(this.sectionName);
        // Keeps shown rows in step with edits: on EDIT_ARTICLE_SUCCESS the first displayed topic
        // whose id matches gets the new subject and body on both topic and article, then the list
        // redraws.
        getApp().addPageListener(new EventReceiver() {
            @Override
            public boolean onEvent(String eventCode, Bundle bundle) {
                switch (eventCode) {
                    case EventReceiver.EDIT_ARTICLE_SUCCESS:
                        String topicId = bundle.getString("topicId");
                        for (int i = 0; i < displayTopics.size(); i++) {
                            ExpTopicDto exp = displayTopics.get(i);
                            // Topics with a null id are skipped; the break ends the loop after the
                            // first match.
                            if(exp.getId()!=null && exp.getId().equals(topicId)) {
                                String subject = bundle.getString("subject");
                                String body = bundle.getString("body");
                                ExpArticleDto article = exp.getArticle();
                                article.setSubject(subject);
                                article.setBody(body);
                                exp.setSubject(subject);
                                exp.setArticle(article);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                }
                return false;
            }
        });
    }

    /**
     * ButterKnife.bind must run first because every later line uses the bound fields. It is
     * followed by the header icons, pull-to-refresh, the adapter with a linear layout and auto
     * load-more routed to this activity, and the publish button.
     */
    private void setupViews() {
        ButterKnife.bind(this);
        headerView.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int flag, View view) {
                goBack();
            }
        });
        headerView.setRightIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int flag, View view) {
                onRightIconClick();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        adapter = new TopicListAdapter();
        homeListView.setHasFixedSize(true);
        homeListView.setAdapter(adapter);
        homeListView.setLayoutManager(new LinearLayoutManager(this));
        homeListView.setAutoLoadMoreEnable(true);
        homeListView.setLoadMoreListener(this);
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishing starts with empty text.
                publishArticle("");
            }
        });
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    /**
     * Ignored while a refresh is already running; otherwise restarts from page 1. The refreshing
     * flag also tells the reply in loadTopics to clear topics before appending.
     */
    @Override
    public void onRefresh() {
        if (refreshing) {
            return;
        }
        page = 1;
        refreshing = true;
        loadTopics();
    }

    /**
     * The layout choice is re-read on every resume, so a change made in another screen applies on
     * return; any stored value other than "1" switches to streamline rows. notifyDataSetChanged
     * makes the adapter recompute view types.
     */
    @Override
    public void onResume() {
        super.onResume();

        String id = "layoutTip";
        String value = "1";
        String needTip = SharedPreferencesUtils.getStringWithDefault(this, id, value);
        this.useCardLayout = needTip.equals("1");
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts page and sectionId to the hot section endpoint; both reply handlers reset the loading
     * flags and the refresh spinner, whether the call succeeds or fails.
     */
    private void loadTopics() {
        Parameter param = new Parameter();
        param.put("page", page);
        param.put("id", sectionId);
        ApiExecutor.post2(ApiUrls.normalizeUrl("/hot/section"), param, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadingDialog();
                // Ads come only with the first page: adMap is cleared and refilled from adList
                // then, and later pages reuse it.
                if (page == 1) {
                    List<ExpAdFeedDto> adList = result.getDataAsList("adList", ExpAdFeedDto.class);
                    adMap.clear();
                    AdUtils.mapAdFeeds(adList, adMap);
                }

                List<ExpTopicDto> topicList = result.getDataAsList("topics", ExpTopicDto.class);
                ExpPager expPager = result.getData("pager", ExpPager.class);

                // A refresh replaces the accumulated topics instead of appending to them.
                if (refreshing) {
                    topics.clear();
                }
                // displayTopics goes through insertTopicAds only when this page brought topics.
                if (CollectionUtils.isNotEmpty(topicList)) {
                    topics.addAll(topicList == null ? Collections.EMPTY_LIST : topicList);
                    AdUtils.insertTopicAds(displayTopics, topics, adMap);
                }
                adapter.notifyDataSetChanged();
                homeListView.setLoadingMore(false);
                // More pages are offered only while the pager says page < total, e.g. page 2 of 3
                // keeps load-more on, while page 3 of 3 or a missing pager turns it off.
                homeListView.setLoadMoreEnabled(expPager == null ||
                        expPager.getPage().intValue() >= expPager.getTotal().intValue() ? false : true);
                refreshLayout.setRefreshing(false);
                refreshing = false;
                loadingMore = false;
            }

            // A failed call turns load-more off; page keeps the value onLoadMore gave it until the
            // next refresh sets it back to 1 and that reply re-enables load-more from the pager.
            @Override
            public void fail(String msg) {
                dismissLoadingDialog();
                homeListView.setLoadingMore(false);
                homeListView.setLoadMoreEnabled(false);
                refreshLayout.setRefreshing(false);
                refreshing = false;
                loadingMore = false;
            }
        });
    }

    private void publishArticle(String text) {
        PublishArticleActivity.start(HomeHotSectionHotListActivity.this, text);
    }

    /**
     * Skipped while a load-more is running; otherwise advances page before requesting, so page 1
     * is followed by 2, then 3.
     */
    @Override
    public void onLoadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        page++;
        loadTopics();
    }

    /**
     * Removes the score listener only when checkScoreTip registered it, before the superclass
     * teardown.
     */
    @Override
    protected void onDestroy() {
        if(this.scoreReceiverAdded) {
            getApp().removePageListener(this.scoreReceiver);
        }
        super.onDestroy();
    }

    /**
     * Adapter over displayTopics that also receives item events from the card rows;
     * getRecyclerView hands SafeRefreshAdapter the list it serves, which
     * notifyDataSetChangedSafely works with.
     */
    class TopicListAdapter extends SafeRefreshAdapter<TopicListAdapter.TopicViewHolder> implements TopicCommonItem.ThreadEventListener {

        /**
         * View type codes: getItemViewType returns only these five, and onCreateViewHolder builds
         * a holder for each.
         */
        private static final int TYPE_NO_IMAGE = 10;
        private static final int TYPE_ONE_IMAGE = 11;
        private static final int TYPE_MULTI_IMAGE = 12;
        private static final int TYPE_AD = 14;
        private static final int TYPE_STREAMLINE = 15;

        @Override
        public RecyclerView getRecyclerView() {
            return homeListView;
        }

        @Override
        public int getItemCount() {
            return displayTopics.size();
        }

        /**
         * Ad topics (type "3") always use the ad row. Otherwise streamline mode gives one row type
         * for all. Card mode picks by image count: 0 or no article gives no-image, 1 or 2 gives
         * one-image, 3 or more gives multi-image. A null topic falls back to no-image.
         */
        @Override
        public int getItemViewType(int position) {
            ExpTopicDto topic = displayTopics.get(position);
            int viewType = TYPE_NO_IMAGE;
            if (topic != null) {
                if ("3".equals(topic.getType())) {
                    viewType = TYPE_AD;
                } else {
                    if (!useCardLayout) {
                        viewType = TYPE_STREAMLINE;
                    } else {
                        ExpArticleDto article = topic.getArticle();
                        int imageCount = article == null ? 0 : article.imageCount();
                        if (imageCount == 0) {
                            viewType = TYPE_NO_IMAGE;
                        } else if (imageCount == 1 || imageCount == 2) {
                            viewType = TYPE_ONE_IMAGE;
                        } else {
                            viewType = TYPE_MULTI_IMAGE;
                        }
                    }
                }
            }
            return viewType;
        }

        /**
         * Binds the topic into the holder first, then adds ad close handling. Streamline rows are
         * filled directly here, because that holder's bind only stores the topic.
         */
        @Override
        public void onBindViewHolder(final TopicListAdapter.TopicViewHolder holder, int position) {
            final ExpTopicDto topic = displayTopics.get(position);
            holder.bind(topic);
            // 广告
            final int viewType = getItemViewType(position);
            // 14 equals TYPE_AD, so this cast matches the holder onCreateViewHolder built for that
            // type.
            if (viewType == 14) {
                AdViewHolder viewHolder = (AdViewHolder) holder;
                viewHolder.adItem.setADCloseListener(new CloseListener() {
                    @Override
                    public void onClose() {
                        // The position is read at close time, not captured at bind, because
                        // earlier removals shift rows; a detached holder reports -1 and is
                        // ignored.
                        if (holder.getAdapterPosition() > -1
                                && holder.getAdapterPosition() < displayTopics.size()) {
                            ExpTopicDto item = displayTopics.remove(holder.getAdapterPosition());
                            notifyDataSetChangedSafely();
                            // Dropping the ad's map entry keeps it out of the adMap passed to
                            // insertTopicAds on later pages; a refresh refills the map.
                            AdItem adFeed = item.getAdFeed();
                            if (adFeed != null) {
                                adMap.remove(adFeed.getPosition() + "");
                            }
                        }
                    }
                });
            }

            // 其他
            if (holder instanceof StreamlineViewHolder) {
                String subject = topic.getArticle() == null ? "" : topic.getArticle().getSubject();
                subject = TextUtil.stripHtmlTags(subject);
                // Title size comes from the topicSubjectTextSize preference, default "18", parsed
                // as a double so "18" or "17.5" both work, then applied in sp by setTextSize.
                String sizeVal = SharedPreferencesUtils.getStringWithDefault(HomeHotSectionHotListActivity.this,
                        "topicSubjectTextSize", "18");
                StreamlineViewHolder vh = (StreamlineViewHolder) holder;
                vh.titleText.setTextSize(Double.valueOf(sizeVal).floatValue());
                // HTML tags are stripped before emoji aliases are turned into Unicode characters.
                vh.titleText.setText(EmojiParser.INSTANCE.parseToUnicode(subject));
                vh.boardName.setText(topic.getBoard() == null ? "" : topic.getBoard().getTitle());
                String timeAgo = DateUtils.format(topic.getFlushTime());
                vh.timeText.setText(timeAgo);
                // The shown count is availables minus one, e.g. 5 gives "4回复".
                vh.replyCount.setText(String.format("%d回复", topic.getAvailables() - 1));
                vh.boardName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpBoardDto boardSummary = topic.getBoard();
                        if (boardSummary != null) {
                            BoardActivity.start(HomeHotSectionHotListActivity.this,
                                    boardSummary.getId(), boardSummary.getName());
                        }
                    }
                });

                // Tapping the row goes through launchIfBoardPublic with the topic's board id and
                // jinghua flag, using fromName homeList.
                vh.itemAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicActivity.launchIfBoardPublic(HomeHotSectionHotListActivity.this,
                                topic.getId(), "homeList", topic.isJinghua(), topic.getBoardId());
                    }
                });
            }
        }

        /**
         * TYPE_MULTI_IMAGE also builds a TopicOneImageItem in a OneImageViewHolder, so it differs
         * from TYPE_ONE_IMAGE only as a separate view type.
         */
        @Override
        public TopicListAdapter.TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TopicListAdapter.TopicViewHolder vh = null;
            if (viewType == TYPE_NO_IMAGE) {
                TopicNoImageItem noImageItem = new TopicNoImageItem(HomeHotSectionHotListActivity.this);
                vh = new NoImageViewHolder(noImageItem);
            } else if (viewType == TYPE_ONE_IMAGE) {
                TopicOneImageItem oneImageItem = new TopicOneImageItem(HomeHotSectionHotListActivity.this);
                vh = new OneImageViewHolder(oneImageItem);
            } else if (viewType == TYPE_MULTI_IMAGE) {
                TopicOneImageItem multiImageItem = new TopicOneImageItem(HomeHotSectionHotListActivity.this);
                vh = new OneImageViewHolder(multiImageItem);
            } else if (viewType == TYPE_AD) {
                TopicAdItem adItem = new TopicAdItem(HomeHotSectionHotListActivity.this);
                vh = new AdViewHolder(adItem);
            } else if (viewType == TYPE_STREAMLINE) {
                // Inflated against the parent but not attached, since RecyclerView attaches rows
                // itself.
                View streamlineView = LayoutInflater.from(HomeHotSectionHotListActivity.this)
                        .inflate(R.layout.home_pager_view_list_item_streamline, parent, false);
                vh = new StreamlineViewHolder(streamlineView);
            }
            return vh;
        }

        /**
         * Handles events raised by card rows, which register this adapter as their listener.
         * toDetail opens TopicActivity with fromName hotSectionThreads; hideTop is accepted and
         * does nothing.
         */
        @Override
        public void onEvent(String type, ExpTopicDto topic) {
            switch (type) {
                case "toBoard":
                    ExpBoardDto boardSummary = topic.getBoard();
                    if (boardSummary != null) {
                        BoardActivity.start(HomeHotSectionHotListActivity.this,
                                boardSummary.getId(), boardSummary.getName());
                    }
                    break;
                case "toDetail":
                    Intent intent = new Intent(HomeHotSectionHotListActivity.this, TopicActivity.class);
                    intent.putExtra("topicId", topic.getId());
                    intent.putExtra("fromName", "hotSectionThreads");
                    startActivity(intent);
                    break;
                case "toAD":
                    // When isAppOpen is "1", the ad opens as a topic inside the app. Otherwise it
                    // opens its URL with ACTION_VIEW, but only when StringUtils.isNotBlank accepts that URL.
                    if ("1".equals(topic.getIsAppOpen())) {
                        Intent intent2 = new Intent(HomeHotSectionHotListActivity.this, TopicActivity.class);
                        intent2.putExtra("topicId", topic.getId());
                        intent2.putExtra("fromName", "homeBoardThreads");
                        startActivity(intent2);
                    } else {
                        if (StringUtils.isNotBlank(topic.getAdUrl())) {
                            Uri uri = Uri.parse(topic.getAdUrl());
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent2);
                        }
                    }
                    break;
                // Runs only when checkLogin passes; the article account's name is passed as the
                // user id.
                case "toUserInfo":
                    if (getApp().checkLogin(HomeHotSectionHotListActivity.this)) {
                        ExpArticleDto article = topic.getArticle();
                        String userId = article.getAccount().getName();
                        UserInfoActivity.start(HomeHotSectionHotListActivity.this, userId);
                    }
                    break;
                case "hideTop":
                    break;
            }
        }

        /**
         * Each row holder takes its topic through bind, which onBindViewHolder calls before any
         * type-specific work.
         */
        abstract class TopicViewHolder extends RecyclerView.ViewHolder {

            public TopicViewHolder(View itemView) {
                super(itemView);
            }

            abstract void bind(ExpTopicDto topic);

        }

        /**
         * Wraps a TopicAdItem and hands it the topic's ad feed; its close listener is attached in
         * onBindViewHolder.
         */
        class AdViewHolder extends TopicViewHolder {
            private TopicAdItem adItem;

            public AdViewHolder(View itemView) {
                super(itemView);
                this.adItem = (TopicAdItem) itemView;
            }

            @Override
            void bind(ExpTopicDto topic) {
                AdItem adFeed = topic.getAdFeed();
                adItem.setAdFeed(adFeed);
            }
        }

        /**
         * Serves both one-image and multi-image rows; the constructor makes the adapter the item's
         * event listener, so taps reach onEvent.
         */
        class OneImageViewHolder extends TopicViewHolder {
            private TopicOneImageItem imageItem;
            private ExpTopicDto topic;

            public OneImageViewHolder(View itemView) {
                super(itemView);
                this.imageItem = (TopicOneImageItem) itemView;
                imageItem.setThreadEventListener(TopicListAdapter.this);
            }

            @Override
            void bind(ExpTopicDto topic) {
                this.topic = topic;
                imageItem.setTopic(topic);
            }
        }

        /**
         * Same event routing as OneImageViewHolder, for rows without images.
         */
        class NoImageViewHolder extends TopicViewHolder {
            private TopicNoImageItem item;
            private ExpTopicDto topic;

            public NoImageViewHolder(View itemView) {
                super(itemView);
                this.item = (TopicNoImageItem) itemView;
                this.item.setThreadEventListener(TopicListAdapter.this);
            }

            @Override
            void bind(ExpTopicDto topic) {
                this.topic = topic;
                this.item.setTopic(topic);
            }
        }

        /**
         * Plain-text row whose views are filled in onBindViewHolder; it subscribes to
         * FONT_SIZE_CHANGE when created, so a font change resizes titles already on screen.
         */
        class StreamlineViewHolder extends TopicViewHolder implements AppEventListener {
            private RelativeLayout itemAll;
            private ExpTopicDto topic;
            private TextView titleText;
            private TextView replyCount;
            private TextView timeText;
            private TextView boardName;

            public StreamlineViewHolder(View itemView) {
                super(itemView);
                this.itemAll = (RelativeLayout) itemView.findViewById(R.id.item_all);
                this.titleText = (TextView) itemView.findViewById(R.id.item_title);
                this.replyCount = (TextView) itemView.findViewById(R.id.item_reply_count);
                this.timeText = (TextView) itemView.findViewById(R.id.item_time);
                this.boardName = (TextView) itemView.findViewById(R.id.item_board_name);
                AppEventBus.getInstance().addListener(AppEventBus.FONT_SIZE_CHANGE, this);
            }

            @Override
            void bind(ExpTopicDto topic) {
                this.topic = topic;
            }

            /**
             * Re-reads the same preference and default as onBindViewHolder, so a resized title
             * matches newly bound rows.
             */
            @Override
            public void onEvent(Object content) {
                String sizeVal = SharedPreferencesUtils.getStringWithDefault(HomeHotSectionHotListActivity.this,
                        "topicSubjectTextSize", "18");
                this.titleText.setTextSize(Double.valueOf(sizeVal).floatValue());
            }
        }
    }
}
