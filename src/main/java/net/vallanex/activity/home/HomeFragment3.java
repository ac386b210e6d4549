/*
 * Shows a home feed. One POST request fills the ad, popular-board and topic lists, and AdUtils
 * merges the ads into topicList. The nested TopicListAdapter then renders topicList followed by a
 * hot-board row and a padding row. Three readiness flags gate a theme refresh: setUserVisibleHint,
 * onLoadingChanged and onRefreshStateChanged each set one flag and call tryShow, which runs
 * onRefresh2 only when all three are true. onRefresh2 recolours backgrounds, empties the
 * RecyclerView caches and re-themes visible holders. App-wide events, registered in onCreateView
 * and removed in onDestroyView, delete or edit topics in place. The refreshing flag keeps a second
 * onRefresh from starting while a load is pending.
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
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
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
import net.vallanex.color.ScrollListenerBus;
import net.vallanex.common.BaseFragment2;
import net.vallanex.common.adapter.SafeRefreshAdapter;
import net.vallanex.entity.HeaderNav;
import net.vallanex.entity.ReadRecord;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAdFeedDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpPopularityBoardDto;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.util.AdUtils;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.override.textview.EllipseTexView;
import net.vallanex.view.override.textview.HexagonTextView;
import net.vallanex.view.thread.TopicAdItem;
import net.vallanex.view.thread.TopicCommonItem;
import net.vallanex.view.thread.TopicNoImageItem;
import net.vallanex.view.thread.TopicOneImageItem;
import net.vallanex.view.widget.MedalView;

/**
 * Fragment that hosts the list and acts as the pull-to-refresh listener, so a swipe on
 * refreshLayout calls onRefresh.
 */
public class HomeFragment3 extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Maps positions 0 to topicList.size()-1 onto topicList, position size to the hot-board row
     * and size+1 to the padding row. Topic item views report their clicks back here through
     * onEvent(String, ExpTopicDto).
     */
    class TopicListAdapter extends SafeRefreshAdapter<TopicListAdapter.TopicViewHolder> implements TopicCommonItem.ThreadEventListener {

        /**
         * View types returned by getItemViewType and matched in onCreateViewHolder; the
         * multi-image type builds the same item class as the one-image type.
         */
        private static final int TYPE_NO_IMAGE = 10;
        private static final int TYPE_ONE_IMAGE = 11;
        private static final int TYPE_MULTI_IMAGE = 12;
        private static final int TYPE_AD = 13;
        private static final int TYPE_PADDING = 14;
        private static final int TYPE_HOT_BOARD = 15;
        private static final int TYPE_TOP_TEN = 16;

        /**
         * Exposes the fragment's list view to SafeRefreshAdapter.
         */
        @Override
        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        @Override
        public int getItemCount() {
            // With 5 topics the count is 7: the hot board sits at position 5 and the padding row
            // at 6. An empty topicList still gives 2, so both trailing rows always exist.
            return topicList.size() + 2; // 底部增加热门版面和填充view
        }

        @Override
        public int getItemViewType(int position) {
            // The two trailing rows are checked first because their positions lie past the end of
            // topicList, so topicList.get would throw for them.
            if (position == getItemCount() - 1) { // footer
                return TYPE_PADDING;
            }
            if (position == getItemCount() - 2) { // hot board
                return TYPE_HOT_BOARD;
            }

            // A null entry skips every branch below and falls through to TYPE_NO_IMAGE.
            ExpTopicDto topic = topicList.get(position);

            // The ad check runs before the showLayoutTip check, so ad entries keep the ad layout
            // even when the top-ten layout is selected.
            if (topic != null && "3".equals(topic.getType())) {
                return TYPE_AD;
            }

            if (topic != null) {
                // showLayoutTip is false when the "layoutTip" preference read in onResume is not
                // "1"; every non-ad topic then uses the ranked top-ten layout.
                if (!showLayoutTip)
                    return TYPE_TOP_TEN; // 展示十大的楼层

                ExpArticleDto article = topic.getArticle();
                // A missing article counts as zero images. For example, 2 images gives
                // TYPE_ONE_IMAGE and 3 images gives TYPE_MULTI_IMAGE.
                int count = article == null ? 0 : article.imageCount();

                if (count == 0) {
                    return TYPE_NO_IMAGE;
                } else if (count == 1 || count == 2) {
                    return TYPE_ONE_IMAGE;
                } else {
                    return TYPE_MULTI_IMAGE;
                }
            }
            return TYPE_NO_IMAGE;
        }

        @Override
        public void onBindViewHolder(final TopicViewHolder holder, int position) {
            // Top-ten rows are bound entirely in this branch and return early, so the generic
            // binding below never runs for them.
            if (holder instanceof TopTenHolder) {
                final TopTenHolder topTenHolder = (TopTenHolder) holder;

                final ExpTopicDto topic = topicList.get(position);
                // bind runs first because it computes the read flag from ReadRecord, and the
                // subject colour two steps later depends on that flag.
                topTenHolder.bind(topic, position);

                int index = topic.getIndex();
                topTenHolder.medalView.setRanking(index);

                ExpArticleDto article = topic.getArticle();

                // A null article yields an empty subject. Otherwise HTML tags are stripped here,
                // and emoji aliases are converted to Unicode when the text is set.
                String body = TextUtil.stripHtmlTags(article == null ? "" : article.getSubject());
                // The size is stored as a string preference with default "18" and parsed with
                // Double.valueOf, so the stored value has to be numeric. onEvent applies the same
                // parse when the font size changes.
                String textSize = SharedPreferencesUtils.getStringWithDefault(
                        getContext(), "topicSubjectTextSize", "18");
                topTenHolder.subjectView.setTextSize(Double.valueOf(textSize).floatValue());
                topTenHolder.subjectView.setTextColor(ContextCompat.getColor(getContext(),
                        topTenHolder.read ? R.color.tipTextColor_1 : R.color.importTextColor));
                topTenHolder.subjectView.setText(EmojiParser.INSTANCE.parseToUnicode(body));


                // A topic without a board shows an empty board label.
                topTenHolder.boardView.setText(topic.getBoard() == null ? "" : topic.getBoard().getTitle());

                String dateString = DateUtils.formatTime(topic.getFlushTime());
                topTenHolder.timeView.setText(dateString);
                topTenHolder.replyView.setText(String.format("", topic.getAvailables() - 1));
                // Tapping the board label sets the holder's read flag, which refreshTheme uses for
                // the subject colour; the next bind recomputes the flag from ReadRecord.
                topTenHolder.boardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topTenHolder.read = true;
                        ExpBoardDto board = topic.getBoard();
                        if (board != null) {
                            BoardActivity.start(getContext(), board.getId(), board.getName());
                        }
                    }
                });
                topTenHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same launch call and "homeList" source as the "toDetail" event
                        // in onEvent.
                        TopicActivity.launchIfBoardPublic(getContext(), topic.getId(), "homeList",
                                topic.isJinghua(), topic.getBoardId());
                    }
                });
                return;
            }
            // Only positions inside topicList are bound from data; the hot-board row is filled
            // separately and the padding row needs no binding.
            if (position < getItemCount() - 2) {
                holder.bind(topicList.get(position), position);
                if (getItemViewType(position) == TYPE_AD) { // 广告
                    TopicAdItem topicAdItem = ((AdHolder) holder).adItem;
                    // A fresh close listener is attached on every bind, replacing the one from
                    // whatever topic the recycled holder showed before.
                    topicAdItem.setADCloseListener(new CloseListener() {
                        @Override
                        public void onClose() {
                            // The position is read at close time rather than captured at bind
                            // time, because rows may have shifted since. NO_POSITION (-1) and
                            // indexes past topicList are ignored.
                            if (holder.getAdapterPosition() > -1 && holder.getAdapterPosition() < topicList.size()) {
                                ExpTopicDto removed = topicList.remove(holder.getAdapterPosition());
                                // Rebinds every row, so the rows after the removed ad move up and
                                // the trailing rows stay last.
                                notifyDataSetChangedSafely();
                                AdItem adFeed = removed.getAdFeed();
                                if (adFeed != null) {
                                    // adMap is keyed by the ad position as a string. The entry
                                    // stays removed only until loadData2 clears and refills the
                                    // map.
                                    adMap.remove(adFeed.getPosition() + "");
                                }
                            }
                        }
                    });
                }
            } else if (position == getItemCount() - 2) {
                // The hot-board row is rebuilt from popularityBoards on every bind, so it reflects
                // the latest load.
                HotBoardHolder hotBoardHolder = (HotBoardHolder) holder;
                hotBoardHolder.fillBoards();
            }
        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null only for a type not listed here; every value getItemViewType returns has
            // a branch.
            TopicViewHolder viewHolder = null;
            if (viewType == TYPE_NO_IMAGE) {
                TopicNoImageItem item = new TopicNoImageItem(getContext());
                item.setLikes(true);
                viewHolder = new NoImageHolder(item);

            } else if (viewType == TYPE_ONE_IMAGE) {
                TopicOneImageItem item = new TopicOneImageItem(getContext());
                item.setLikes(true);
                viewHolder = new OneImageHolder(item);

            } else if (viewType == TYPE_MULTI_IMAGE) {
                TopicOneImageItem item = new TopicOneImageItem(getContext());
                item.setLikes(true);
                viewHolder = new OneImageHolder(item);

            } else if (viewType == TYPE_AD) {
                TopicAdItem item = new TopicAdItem(getContext());
                viewHolder = new AdHolder(item);
            } else if (viewType == TYPE_HOT_BOARD) {
                // Inflated with attachToRoot false so that RecyclerView itself attaches the row.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_pager_view_list_item_hot_board,
                        parent, false);
                viewHolder = new HotBoardHolder(view);
            } else if (viewType == TYPE_PADDING) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.padding_item, parent, false);
                viewHolder = new PaddingHolder(view);
            } else if (viewType == TYPE_TOP_TEN) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.home_pager_view_list_item_top_ten,
                        parent, false);
                viewHolder = new TopTenHolder(view);
            }

            return viewHolder;
        }

        @SuppressWarnings("WeakerAccess")
        abstract class TopicViewHolder extends RecyclerView.ViewHolder {
            public TopicViewHolder(View itemView) {
                super(itemView);
            }

            abstract void bind(ExpTopicDto topic, int position);
        }

        /**
         * Row listing popular boards inside boardListView. recommendView starts hidden and is
         * shown by layoutListener once the list has children.
         */
        class HotBoardHolder extends TopicViewHolder {
            View recommendView;
            EllipseTexView ellipseView;
            TextView titleView;
            LinearLayout boardListView;
            ViewTreeObserver.OnGlobalLayoutListener layoutListener;


            public HotBoardHolder(View itemView) {
                super(itemView);
                recommendView = itemView.findViewById(R.id.hot_board_recommend);
                ellipseView = (EllipseTexView) itemView.findViewById(R.id.item_tv_iv);
                titleView = (TextView) itemView.findViewById(R.id.item_title);
                boardListView = (LinearLayout) itemView.findViewById(R.id.hot_board_list_view);
                recommendView.setVisibility(View.GONE);
                // Once a layout pass finds board items, the listener shows the recommend header
                // and unregisters itself. With no boards it stays registered and the header stays
                // hidden.
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (boardListView.getChildCount() > 0) {
                            recommendView.setVisibility(View.VISIBLE);
                            boardListView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                        }
                    }
                };
            }

            /**
             * The click handler looks up popularityBoards.get(index) when tapped rather than using
             * the boardDto argument, so it reads whatever the list holds at that moment. The
             * 0-based index is shown as index + 1.
             */
            private View createBoardItem(ExpPopularityBoardDto boardDto, final int index) {
                final View view = LayoutInflater.from(HomeFragment3.this.getContext()).inflate(R.layout
                        .hot_board_list_item, boardListView, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpPopularityBoardDto boardDto = popularityBoards.get(index);
                        BoardActivity.start(HomeFragment3.this.getContext(), boardDto.getBoard().getId(),
                                boardDto.getBoard().getName());
                    }
                });
                HexagonTextView indexView = (HexagonTextView) view.findViewById(R.id.index_view);
                TextView boardNameView = (TextView) view.findViewById(R.id.board_name_view);
                TextView articleNumberView = (TextView) view.findViewById(R.id.article_number_view);

                // The first three ranks get the danger, warning and main colours; every later rank
                // is grey.
                indexView.setHtvColor(rankColor(index));
                indexView.setText((index + 1) + "");
                boardNameView.setText(boardDto.getBoard().getTitle());
                articleNumberView.setText(boardDto.getCount() + "");

                return view;
            }

            /**
             * Children alternate spacer and item, then end with a spacer. For 3 boards that gives
             * 7 children: wide, item, narrow, item, narrow, item, wide. The layout listener is
             * re-added on every call so the header check runs again.
             */
            public void fillBoards() {
                boardListView.removeAllViews();
                if (popularityBoards.size() > 0) {
                    for (int i = 0; i < popularityBoards.size(); i++) {
                        boardListView.addView(createSpacer(i == 0, false));
                        boardListView.addView(createBoardItem(popularityBoards.get(i), i));
                    }
                    boardListView.addView(createSpacer(false, true));
                }
                boardListView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }

            /**
             * Returns early when the fragment has no context (detached). Otherwise it recolours
             * the title and ellipse and rebuilds the items, so the rank colours are resolved
             * again.
             */
            public void refreshTheme() {
                Context context = getContext();
                if (context == null) {
                    return;
                }

                titleView.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
                ellipseView.setBgColor(ContextCompat.getColor(context, R.color.mainColor));
                fillBoards();
            }

            /**
             * The first and last spacers use px30dp and the spacers between items use px20dp. Each
             * spacer fills the row height.
             */
            private View createSpacer(boolean hasLeftMargin, boolean hasRightMargin) {
                int defaultWidth = getResources().getDimensionPixelOffset(R.dimen.px20dp);
                int marginWidth = hasLeftMargin || hasRightMargin ? getResources().getDimensionPixelOffset(R.dimen
                        .px30dp) : defaultWidth;
                View view = new View(getContext());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(marginWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(lp);
                return view;
            }

            private int rankColor(int index) {
                switch (index) {
                    case 0:
                        return getResources().getColor(R.color.dangerColor);
                    case 1:
                        return getResources().getColor(R.color.warningColor);
                    case 2:
                        return getResources().getColor(R.color.mainColor);
                    default:
                        return getResources().getColor(R.color.greyColor);
                }
            }

            /**
             * Nothing to bind from a topic; fillBoards supplies the content instead.
             */
            @Override
            void bind(ExpTopicDto topic, int position) {
                // 这个方法跳过
            }

            public void setCloseListener(CloseListener closeListener) {

            }
        }

        /**
         * Last row of the list; its only themed part is the background of its content layout.
         */
        class PaddingHolder extends TopicViewHolder {
            RelativeLayout contentLayout;

            public PaddingHolder(View itemView) {
                super(itemView);
                contentLayout = (RelativeLayout) itemView.findViewById(R.id.item_all);
            }

            public void refreshTheme() {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBackgroundColor));
            }

            @Override
            void bind(ExpTopicDto topic, int position) {
                // 这个方法跳过
            }

            public void setCloseListener(CloseListener closeListener) {

            }
        }


        /**
         * Registers the adapter as the item's event listener, so taps on the board, body or author
         * arrive in the adapter's onEvent.
         */
        class NoImageHolder extends TopicViewHolder {

            private ExpTopicDto topic;
            private TopicNoImageItem itemView;

            public NoImageHolder(View itemView) {
                super(itemView);
                this.itemView = (TopicNoImageItem) itemView;
                this.itemView.setThreadEventListener(TopicListAdapter.this);
            }

            @Override
            public void bind(ExpTopicDto topic, int position) {
                this.topic = topic;
                this.itemView.setTopic(topic);
                // The rank is the 1-based index that loadData2 assigns in server order.
                this.itemView.setRank(topic.getIndex());
            }

            /**
             * Called from onRefresh2 so an already visible row picks up the current theme without
             * rebinding.
             */
            public void reload() {
                itemView.applyTheme();
            }
        }

        class OneImageHolder extends TopicViewHolder {

            private ExpTopicDto topic;
            private TopicOneImageItem itemView;


            public OneImageHolder(View itemView) {
                super(itemView);
                this.itemView = (TopicOneImageItem) itemView;
                this.itemView.setThreadEventListener(TopicListAdapter.this);
            }

            @Override
            public void bind(ExpTopicDto topic, int position) {
                this.topic = topic;
                this.itemView.setTopic(topic);
                this.itemView.setRank(topic.getIndex());
            }

            public void reload() {
                itemView.applyTheme();

            }
        }

        /**
         * Ad rows pass the topic's ad feed to the item view; closing is handled by the listener
         * set in onBindViewHolder.
         */
        class AdHolder extends TopicViewHolder {

            private TopicAdItem adItem;

            public AdHolder(View itemView) {
                super(itemView);
                this.adItem = (TopicAdItem) itemView;
            }

            @Override
            void bind(ExpTopicDto topic, int position) {
                adItem.setAdFeed(topic.getAdFeed());
            }

            public void reload() {
                adItem.applyTheme();
            }

        }

        /**
         * Ranked row with its own subject, reply, time and board views. It subscribes to font-size
         * changes in its constructor, so each created holder adds one listener.
         */
        class TopTenHolder extends TopicViewHolder implements AppEventListener {
            private ExpTopicDto topic;
            private boolean read = false;
            private RelativeLayout container;
            MedalView medalView;
            private TextView subjectView;
            private TextView replyView;
            private TextView timeView;
            private TextView boardView;

            public TopTenHolder(View itemView) {
                super(itemView);
                container = (RelativeLayout) itemView.findViewById(R.id.no_image_container);
                medalView = (MedalView) itemView.findViewById(R.id.medal_view);
                subjectView = (TextView) itemView.findViewById(R.id.header_text);
                replyView = (TextView) itemView.findViewById(R.id.reply_number);
                timeView = (TextView) itemView.findViewById(R.id.time_before);
                boardView = (TextView) itemView.findViewById(R.id.board_name);

                AppEventBus.getInstance().addListener(AppEventBus.FONT_SIZE_CHANGE, this);
            }

            /**
             * A topic without a board is treated as unread; otherwise the read state comes from
             * ReadRecord by board name and topic id.
             */
            @Override
            void bind(ExpTopicDto topic, int position) {
                this.topic = topic;
                this.read = false;
                if (topic.getBoard() != null) {
                    this.read = ReadRecord.isRead(topic.getBoard().getName(), topic.getId());
                }
            }

            public void refreshTheme() {
                Context context = getContext();
                if (context == null) {
                    return;
                }

                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.v3_enable_item_bg);

                // sdk >= 16
                container.setBackground(drawable);

                // Read topics use the muted tip colour and unread topics the emphasis colour,
                // matching onBindViewHolder.
                subjectView.setTextColor(ContextCompat.getColor(context,
                        read ? R.color.tipTextColor_1 : R.color.importTextColor));
                replyView.setTextColor(ContextCompat.getColor(context, R.color.tipTextColorMore));
                timeView.setTextColor(ContextCompat.getColor(context, R.color.tipTextColorMore));
                boardView.setTextColor(ContextCompat.getColor(context, R.color.mainColor));
            }

            @Override
            public void onEvent(Object event) {
                if (!attached) { // 如果当前页面已经从Activity中detach
                    return;
                }

                // Re-reads the stored subject size with the same default as onBindViewHolder, so a
                // size change applies to rows already on screen.
                String textSize = SharedPreferencesUtils.getStringWithDefault(
                        getContext(), "topicSubjectTextSize", "18");

                subjectView.setTextSize(Double.valueOf(textSize).floatValue());
            }
        }

        /**
         * Dispatches item-view events by name; "hideTop" and unknown names do nothing.
         */
        @Override
        public void onEvent(String event, final ExpTopicDto topic) {
            switch (event) {
                case "hideTop": { // 不做处理
                    break;
                }
                case "toBoard": { // 点击版面标签进入对应版面
                    ExpBoardDto board = topic.getBoard();
                    if (board != null) {
                        BoardActivity.start(getContext(), board.getId(), board.getName());
                    }
                    break;
                }

                case "toDetail": { // 进入帖子详情
                    TopicActivity.launchIfBoardPublic(getContext(), topic.getId(), "homeList",
                            topic.isJinghua(), topic.getBoardId());
                    break;
                }
                case "toAD": {
                    // Ads flagged "1" open as an in-app topic with the "homeBoardThreads" source.
                    // Otherwise a non-blank ad URL is handed to any app that can view it, and with
                    // neither set nothing happens.
                    if ("1".equals(topic.getIsAppOpen())) {
                        TopicActivity.launch(getContext(), topic.getId(), "homeBoardThreads");
                    } else if (StringUtils.isNotBlank(topic.getAdUrl())) {
                        Uri uri = Uri.parse(topic.getAdUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    break;
                }
                case "toUserInfo": {
                    // Opening a profile requires login; checkLogin decides, and nothing opens when
                    // it returns false.
                    if (getApp().checkLogin(getContext())) {
                        UserInfoActivity.start(getBaseActivity(), topic.getArticle().getAccount().getName());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private HeaderNav headerNav;

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private View emptyTipView;

    private LoadMoreRecyclerView recyclerView;
    private TopicListAdapter adapter;


    /**
     * Filled by loadData2 and read by the hot-board row both when building items and when an item
     * is tapped.
     */
    private List<ExpPopularityBoardDto> popularityBoards = new ArrayList<>();
    /**
     * topics holds the server topics with their 1-based index. topicList is what the adapter
     * shows, built from topics and adMap by AdUtils.insertTopicAds.
     */
    private List<ExpTopicDto> topics = new ArrayList<>();
    private List<ExpTopicDto> topicList = new ArrayList<>();
    /**
     * Ad groups keyed by their position as a string; the ad close handler removes entries by that
     * key.
     */
    private Map<String, AdGroup> adMap = new HashMap<>();

    /**
     * Reset to 1 by each onRefresh.
     */
    private int page = 1;
    /**
     * Both load flags are cleared when a request succeeds or fails; onRefresh checks refreshing to
     * skip overlapping requests.
     */
    private boolean loadingMore = false;  // 是否正在拉取数据
    private boolean refreshing = false; // 是否正在刷新数据

    /**
     * Chooses between the image-based layouts and the ranked top-ten layout; set from preferences
     * in onResume.
     */
    private boolean showLayoutTip = true;
    /**
     * Set by both onAttach overloads and cleared in onDetach; TopTenHolder uses it to ignore font
     * events while detached.
     */
    private boolean attached = false;


    /**
     * tryShow needs all three flags true at once before it runs onRefresh2.
     */
    private boolean pageReady = false;
    private boolean userVisible = false;
    private boolean dataReady = false;

    /**
     * Sends one POST with an empty Parameter. Success replaces the ads, boards and topics and
     * rebuilds the display list; failure keeps the old data. Both paths stop the spinner and clear
     * the load flags so a later onRefresh can run.
     */
    private void loadData2() {
        Parameter parameter = new Parameter();
        final String url = ApiRequests.normalizeUrl("");
        ApiExecutor.post2(url, parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                hideKeyboard();

                List<ExpAdFeedDto> adFeedList = result.getDataAsList("adList", ExpAdFeedDto.class);
                // The map is cleared first so ads from a previous load cannot be merged into the
                // new list.
                adMap.clear();
                AdUtils.mapAdFeeds(adFeedList, adMap);

                List<ExpPopularityBoardDto> popBoardList = result.getDataAsList("popularityBoards", ExpPopularityBoardDto.class);
                popularityBoards.clear();
                // A null or empty board list leaves popularityBoards empty, so the hot-board row
                // shows no items.
                if (CollectionUtils.isNotEmpty(popBoardList)) {
                    popularityBoards.addAll(popBoardList);
                }

                // This local variable shadows the field of the same name, which is why the merge
                // step refers to the field as HomeFragment3.this.topicList.
                List<ExpTopicDto> topicList = result.getDataAsList("topics", ExpTopicDto.class);

                // With no topics only the empty tip is shown; otherwise the list is shown and the
                // tip hidden.
                if (CollectionUtils.isEmpty(topicList)) {
                    // 无主题只显示-tipGroup-
                    emptyTipView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyTipView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                topics.clear();
                // A null topic list from the result is treated as empty.
                topics.addAll(topicList == null ? Collections.<ExpTopicDto>emptyList() : topicList);
                for (int i = 0; i < topics.size(); i++) {
                    ExpTopicDto topic = topics.get(i);
                    // Indexes are 1-based in server order, so the first topic gets rank 1; both
                    // topic item views and MedalView display this number.
                    topic.setIndex(i + 1);
                }
                AdUtils.insertTopicAds(HomeFragment3.this.topicList, topics, adMap);
                // Rebinds every row, including the hot-board row, so the new boards appear as
                // well.
                adapter.notifyDataSetChanged();

                refreshLayout.setRefreshing(false);
                refreshing = false;
                loadingMore = false;
            }

            @Override
            public void fail(String message) {
                hideKeyboard();
                refreshLayout.setRefreshing(false);
                refreshing = false;
                loadingMore = false;
            }
        });
    }

    /**
     * Header changes are broadcast only while this page is visible, so a hidden page does not move
     * the shared header.
     */
    private void notifyHeaderChanged() {
        if (isUserVisible()) {
            ScrollListenerBus.getInstance().notifyScrolled("headerChange", 0, 0, recyclerView);
        }
    }

    /**
     * Registered with App in onCreateView and removed in onDestroyView. The two init events return
     * true and all other events return false.
     */
    private EventReceiver eventListener = new EventReceiver() {
        @Override
        public boolean onEvent(String e, Bundle bundle) {
            switch (e) {
                case EventReceiver.HEADER_TOGGLE: {
                    notifyHeaderChanged();
                    return false;
                }
                case "appInitSuccess": {
                    hideKeyboard();
                    return true;
                }
                case EventReceiver.APP_INIT_FAIL: {
                    hideKeyboard();
                    return true;
                }
                // The guard checks topics, but the search runs over topicList. Only the first
                // matching entry is removed, and only from topicList; topics keeps it until the
                // next load.
                case EventReceiver.TOPIC_DELETE: {
                    String topicId = bundle.getString("topicId");
                    if (StringUtils.isNotBlank(topicId) && CollectionUtils.isNotEmpty(topics)) {
                        Iterator<ExpTopicDto> iterator = topicList.listIterator();
                        while (iterator.hasNext()) {
                            ExpTopicDto topic = iterator.next();
                            if (topicId.equals(topic.getId())) {
                                iterator.remove();
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    return false;
                }
                case EventReceiver.EDIT_ARTICLE_SUCCESS: {
                    String topicId = bundle.getString("topicId");
                    // Updates the first entry whose id matches: the article gets the new subject
                    // and body, and the topic's own subject is updated too, followed by a full
                    // rebind.
                    for (int i = 0; i < topicList.size(); i++) {
                        ExpTopicDto topicDto = topicList.get(i);

                        if (topicDto.getId() != null && topicDto.getId().equals(topicId)) {
                            final String subject = bundle.getString("subject");
                            final String body = bundle.getString("body");

                            ExpArticleDto articleDto = topicDto.getArticle();
                            articleDto.setSubject(subject);
                            articleDto.setBody(body);

                            topicDto.setSubject(subject);
                            topicDto.setArticle(articleDto);

                            adapter.notifyDataSetChanged();
                            return false;
                        }
                    }
                    return false;
                }
                default: {
                    return false;
                }
            }
        }
    };

    @Override
    public void scrollToTop() {
        // The null check covers calls made before initViews has created the list.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }


    /**
     * dataReady is reset after the refresh so onRefresh2 runs once per data-ready signal, while
     * visibility and page readiness stay set for the next signal.
     */
    public void tryShow() {
        if (userVisible && pageReady && dataReady) {
            onRefresh2();
            dataReady = false;
        }
    }

    public void setHeaderNav(HeaderNav headerNav) {
        this.headerNav = headerNav;
    }

    /**
     * Both onAttach overloads set the flag, so it is set whichever one the framework calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        App.getInstance().addPageListener(eventListener);
        if (rootView == null) {
            initViews(inflater, container, savedInstanceState);
        }

        onRefresh();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        App.getInstance().removePageListener(eventListener);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * Builds the list with a vertical layout manager and automatic load-more turned off, so only a
     * refresh fetches data. Every scroll is forwarded as a header change.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_pager_view_list, container, false);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_home_refresh_view);
        emptyTipView = rootView.findViewById(R.id.load_result_tip_group);

        refreshLayout.setOnRefreshListener(this);

        adapter = new TopicListAdapter();
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.fragment_home_list_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAutoLoadMoreEnable(false);

        recyclerView.setListScrollListener(new LoadMoreRecyclerView.OnListScrollListener() {
            @Override
            public void onScrolled3(int dx, int dy, RecyclerView recyclerView) {
                notifyHeaderChanged();
            }
        });
    }


    @Override
    public void onRefresh() {
        // Ignores the request while an earlier load has not yet finished; loadData2 clears the
        // flag in both callbacks.
        if (refreshing) {
            return;
        }
        page = 1;
        refreshing = true;
        loadData2();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Default "1" keeps the image layouts; any other stored value switches topics to the
        // top-ten layout. The full rebind applies the choice, and adapter already exists because
        // onCreateView runs before onResume.
        String showTip = SharedPreferencesUtils.getStringWithDefault(getContext(), "layoutTip", "1");
        showLayoutTip = showTip.equals("1");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Updates visibility readiness and retries the gated refresh, which still needs the page
        // and data flags.
        userVisible = isVisibleToUser;
        tryShow();
    }

    @Override
    protected void onVisibilityChanged() {
        notifyHeaderChanged();
    }

    @Override
    public void onRefresh2() {
        // Also pushes a header change when this page is visible, before any context check.
        onVisibilityChanged();

        Context context = getContext();
        if (context == null) {
            return;
        }

        refreshLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBackgroundColor));
        recyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.home_list_background_color_1));

        // With an empty list only the two backgrounds are recoloured; there are no cached rows to
        // rebuild.
        if (topicList == null || topicList.size() == 0) {
            return;
        }

        // 通过反射清空 RecyclerView 的缓存，使所有条目按新主题重新创建
        try {
            // Reaches the RecyclerView's private recycler by name and calls its clear, clearScrap
            // and getScrapList methods, and also clears the public view pool. Any exception is
            // printed and skipped, so the loop below still runs.
            Field mRecycler = RecyclerView.class.getDeclaredField("mRecycler");
            mRecycler.setAccessible(true);
            Method clear = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(mRecycler.get(recyclerView));
            Method clearScrap = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clearScrap");
            clearScrap.setAccessible(true);
            clearScrap.invoke(mRecycler.get(recyclerView));
            RecyclerView.RecycledViewPool recycledViewPool = recyclerView.getRecycledViewPool();
            recycledViewPool.clear();
            Method getListMethod = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("getScrapList");
            getListMethod.setAccessible(true);
            List<RecyclerView.ViewHolder> localObject = (List<RecyclerView.ViewHolder>) getListMethod.invoke(mRecycler.get(recyclerView));
            if (localObject != null) localObject.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checks layout positions 0 to topicList.size()-1. findViewHolderForLayoutPosition returns
        // null for positions not currently laid out, and null fails every instanceof below.
        for (int i = 0; i < topicList.size(); i++) {
            RecyclerView.ViewHolder itemView = recyclerView.findViewHolderForLayoutPosition(i);
            if (itemView instanceof TopicListAdapter.NoImageHolder) {
                TopicListAdapter.NoImageHolder noImageHolder = (TopicListAdapter.NoImageHolder) itemView;
                noImageHolder.reload();
            }

            if (itemView instanceof TopicListAdapter.OneImageHolder) {
                TopicListAdapter.OneImageHolder oneImageHolder = (TopicListAdapter.OneImageHolder) itemView;
                oneImageHolder.reload();
            }

            if (itemView instanceof TopicListAdapter.AdHolder) { // 广告
                TopicListAdapter.AdHolder adHolder = (TopicListAdapter.AdHolder) itemView;
                adHolder.reload();
            }

            if (itemView instanceof TopicListAdapter.TopTenHolder) {
                TopicListAdapter.TopTenHolder topTenHolder = (TopicListAdapter.TopTenHolder) itemView;
                topTenHolder.refreshTheme();
            }

            if (itemView instanceof TopicListAdapter.HotBoardHolder) {
                TopicListAdapter.HotBoardHolder hotBoardHolder = (TopicListAdapter.HotBoardHolder) itemView;
                hotBoardHolder.refreshTheme();
            }
            if (itemView instanceof TopicListAdapter.PaddingHolder) {
                TopicListAdapter.PaddingHolder paddingHolder = (TopicListAdapter.PaddingHolder) itemView;
                paddingHolder.refreshTheme();
            }
        }
    }

    @Override
    public void onRefreshStateChanged(boolean ready) {
        // Records whether data is ready and retries the gated refresh.
        dataReady = ready;
        tryShow();
    }

    @Override
    public void onLoadingChanged(boolean ready) {
        // Records whether the page is ready and retries the gated refresh.
        pageReady = ready;
        tryShow();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Mirrors onAttach(Context) so the attached flag is also set when only the Activity
        // overload is called.
        attached = true;
    }

}
