/*
 * Shows one channel's topics as a paged, pull-to-refresh list with ads mixed in, and adds a banner
 * header row when the channel is named "房产". loadTopics fetches a page: page 1 replaces the ad map
 * and carousel ads, and every page appends to topics. AdUtils.insertTopicAds then rebuilds
 * topicList, which is the only list HomeAdapter reads. The refreshing and loadingMore flags keep a
 * second request from starting while one is still running. A theme reload through onRefresh2 runs
 * once visibleToUser, selected and pendingReload are all true. onRefresh2 clears RecyclerView's
 * caches through reflection so that rows are rebuilt with the current colours.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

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
import net.vallanex.activity.WebLoader;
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
import net.vallanex.entity.HomeTitleEntity;
import net.vallanex.entity.ReadRecord;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.color.ScrollListenerBus;
import net.vallanex.i.banner.BannerImageLoader;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAdFeedDto;
import net.vallanex.support.expDto.ExpAdMaterialDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.util.AdUtils;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.util.Validator;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.thread.TopicAdItem;
import net.vallanex.view.thread.TopicCommonItem;
import net.vallanex.view.thread.TopicNoImageItem;
import net.vallanex.view.thread.TopicOneImageItem;

public class HomeFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    /**
     * Inflated once and kept across onCreateView calls, so the views, adapter and page listener
     * are set up only the first time.
     */
    private View rootView;
    private LoadMoreRecyclerView listView;
    private View loadResultTip;
    private SwipeRefreshLayout refreshLayout;
    private HomeAdapter adapter;

    /**
     * Must be set through setChannel before the view is created; loadTopics returns without a
     * request while this is null.
     */
    private HomeTitleEntity channel;
    /**
     * Assigned by the ChannelHeadHolder constructor when the header row is first created, so it
     * stays null for channels without a header.
     */
    private Banner banner = null;

    // 接口返回的帖子列表
    private List<ExpTopicDto> topics = new ArrayList<>();
    // 包含广告的列表
    private List<ExpTopicDto> topicList = new ArrayList<>();
    /**
     * Ads keyed by their position as a string; onClose removes "" + adItem.getPosition(). Rebuilt
     * only when page 1 loads.
     */
    private Map<String, AdGroup> adMap = new HashMap<>();

    /**
     * Replaced on every page-1 response and never left null by it; setupBanner reads it.
     */
    private List<ExpAdFeedDto> carouselAds = new ArrayList<>();

    /**
     * One-based page number; onRefresh resets it to 1, and onLoadMore increments it before
     * requesting.
     */
    private int page = 1;
    /**
     * Set by onLoadMore and cleared by either request callback, so extra load-more triggers are
     * dropped while a request runs.
     */
    private boolean loadingMore = false;
    /**
     * Set by onRefresh and cleared by either callback; while true, the next successful response
     * replaces topics instead of appending to them.
     */
    private boolean refreshing = false;

    /**
     * Mirrors the "layoutTip" preference, where "1" or a missing value means true; when false,
     * every non-ad row uses the streamline layout.
     */
    private boolean showLayoutTip = true;
    /**
     * Set by onRefreshStateChanged and consumed by loadIfReady, which clears it after one
     * onRefresh2.
     */
    private boolean pendingReload = false;
    /**
     * Read by StreamlineHolder.onEvent to skip font updates while the fragment is detached.
     */
    private boolean attached = false;
    private boolean selected = false;
    private boolean visibleToUser = false;

    /**
     * When true, the adapter reserves position 0 for the header row and shifts every topic index
     * down by one.
     */
    private boolean isPropertyChannel() {
        return channel != null && "房产".equals(channel.getName());
    }

    /**
     * Sends the channel id and current page, then updates the list, the ads and the paging state
     * from the response. Both callbacks clear the loading flags, so a new refresh or load-more can
     * start after either one.
     */
    private void loadTopics() {
        if (channel == null) return;
        Parameter param = new Parameter();
        param.put("channel", channel.getId());
        param.put("page", page);
        ApiExecutor.get(ApiRequests.normalizeUrl("/channel/loadTopics"), param, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                hideKeyboard();

                // Only the first page carries ads; later pages reuse the ad map built here.
                if (page == 1) {
                    List<ExpAdFeedDto> feeds = result.getDataAsList("adList", ExpAdFeedDto.class);
                    adMap.clear();
                    AdUtils.mapAdFeeds(feeds, adMap);

                    List<ExpAdFeedDto> carousel = result.getDataAsList("carouselList", ExpAdFeedDto.class);
                    carouselAds = carousel == null ? new ArrayList<ExpAdFeedDto>() : carousel;
                    // If the header row already exists, its banner is rebuilt now; otherwise the
                    // ChannelHeadHolder constructor builds it when the row is created.
                    if (banner != null) {
                        setupBanner();
                    }
                }

                List<ExpTopicDto> list = result.getDataAsList("topics", ExpTopicDto.class);
                final ExpPager pager = result.getData("pager", ExpPager.class);

                // The empty tip shows only when page 1 is empty; an empty later page leaves the
                // existing list visible.
                if (page == 1 && CollectionUtils.isEmpty(list)) {
                    loadResultTip.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    loadResultTip.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                // Clearing happens only when the response arrives, so the old topics stay on
                // screen during a pull-to-refresh.
                if (refreshing) {
                    topics.clear();
                }
                // A missing topic list is treated as empty, so the paging state below is still
                // updated.
                topics.addAll(list == null ? Collections.emptyList() : list);

                // topicList is rebuilt from all accumulated topics plus adMap, so rows removed
                // only from topicList can come back on the next response.
                AdUtils.insertTopicAds(topicList, topics, adMap);

                adapter.notifyDataSetChanged();

                listView.setLoadingMore(false);
                // Load-more stays enabled only while pager.getPage() is below pager.getTotal().
                // For example, page 2 with total 3 enables it, page 3 with total 3 disables it,
                // and a missing pager disables it.
                listView.setLoadMoreEnabled(pager == null || pager.getPage() >= pager.getTotal() ? false : true);
                refreshLayout.setRefreshing(false);
                refreshing = false;
                loadingMore = false;
            }

            @Override
            public void fail(String errorMsg) {
                hideKeyboard();
                listView.setLoadingMore(false);
                listView.setLoadMoreEnabled(false);
                refreshLayout.setRefreshing(false);
                refreshing = false;
                loadingMore = false;
            }
        });

    }

    /**
     * Runs only while isUserVisible() is true and passes zero deltas, so listeners on
     * "headerChange" can re-read the list's state without a real scroll.
     */
    private void notifyHeaderChange() {
        if (isUserVisible()) {
            ScrollListenerBus.getInstance().notifyScrolled("headerChange", 0, 0, listView);
        }
    }

    /**
     * Builds two parallel lists: image URLs and the ads they came from. An ad whose material has
     * no attachment is skipped in both, so a banner position always indexes the matching ad.
     */
    private void setupBanner() {
        List<String> bannerUrls = new ArrayList<>();
        final List<ExpAdFeedDto> bannerAds = new ArrayList<>();
        for (ExpAdFeedDto expAdFeedDto : carouselAds) {
            ExpAdMaterialDto material = expAdFeedDto.getMaterial();
            ExpAttachmentDto attachmentDto = CollectionUtils.isNotEmpty(material.getAttachments()) ? material.getAttachments().get(0) : null;
            if (attachmentDto != null) {
                bannerUrls.add(ApiClient.buildAdAttachmentUrl(attachmentDto.getId(), attachmentDto.getName()));
                bannerAds.add(expAdFeedDto);
            }
        }
        // openMode is stored as a string. "1" opens the material's topic, "2" opens its URL in
        // WebLoader, and an empty or other value does nothing.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                ExpAdFeedDto expAdFeedDto = bannerAds.get(position);
                ExpAdMaterialDto material = expAdFeedDto.getMaterial();
                int openMode = Validator.isNotEmpty(material.getOpenMode()) ? Integer.parseInt(material.getOpenMode()) : 0;
                switch (openMode) {
                    case 1:
                        openTopic(material.getTopicId());
                        break;
                    case 2:
                        openWebUrl(material.getUrl());
                        break;
                }
            }
        });
        banner.setImages(bannerUrls);
        // The banner is started only when it has at least one image and the hosting activity still
        // exists and is not destroyed.
        if (getActivity() != null
                && !getActivity().isDestroyed()
                && CollectionUtils.isNotEmpty(bannerUrls)) {
            banner.start();
        }
    }

    /**
     * 滚动到顶部
     */
    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    /**
     * 当所有条件都满足后，触发一次刷新
     */
    public void loadIfReady() {
        // Example: the fragment is marked for reload while hidden. Once setUserVisibleHint(true)
        // and onLoadingChanged(true) have both arrived, onRefresh2 runs once and the flag is
        // cleared, so later calls do nothing until it is set again.
        if (visibleToUser
                && selected
                && pendingReload) {
            onRefresh2();
            pendingReload = false;
        }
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

        // Checked before initViews assigns rootView, so the page listener below is registered only
        // on the first creation.
        boolean firstCreate = rootView == null;
        if (rootView == null) {
            initViews(inflater, container, savedInstanceState);
        }

        if (firstCreate) App.getInstance().addPageListener(new EventReceiver() {
            @Override
            public boolean onEvent(String type, Bundle data) {
                switch (type) {
                    case EventReceiver.HEADER_TOGGLE:
                        notifyHeaderChange();
                        return false;
                    case "appInitSuccess":
                    case EventReceiver.APP_INIT_FAIL:
                        hideKeyboard();
                        return true;
                    // Removes the first topic with the deleted id from both lists, so a later
                    // rebuild of topicList does not bring it back. Nothing happens when the id is
                    // blank or topics is empty. The adapter is notified only if a matching row was
                    // in topicList.
                    case EventReceiver.TOPIC_DELETE:
                        String topicId = data.getString("topicId");
                        if (StringUtils.isNotBlank((CharSequence) topicId) && CollectionUtils.isNotEmpty(topics)) {
                            for (Iterator<ExpTopicDto> it = topics.iterator(); it.hasNext(); ) {
                                if (topicId.equals(it.next().getId())) {
                                    it.remove();
                                    break;
                                }
                            }
                            for (Iterator<ExpTopicDto> iterator = topicList.listIterator(); iterator.hasNext(); ) {
                                ExpTopicDto item = iterator.next();
                                if (topicId.equals(item.getId())) {
                                    iterator.remove();
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                        return false;
                    // Edits the matching row in place, updating both the article's and the topic's
                    // subject and body. The case then falls through to default and returns false.
                    case EventReceiver.EDIT_ARTICLE_SUCCESS:
                        String id = data.getString("topicId");
                        for (int i = 0; i < topicList.size(); i++) {
                            ExpTopicDto topicDto = topicList.get(i);
                            if (topicDto.getId() != null && topicDto.getId().equals(id)) {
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
                    default:
                        return false;
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * A refresh already in flight makes this call a no-op; otherwise it restarts from page 1.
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

    @Override
    public void onResume() {
        super.onResume();

        if (App.getInstance().getActionListener() != null) {
            App.getInstance().getActionListener().onPageResume();
        }

        // Re-read on each resume, and the adapter is notified so getItemViewType can switch
        // between the detailed and streamline layouts.
        String tip = SharedPreferencesUtils.getStringWithDefault(getContext(), "layoutTip", "1");
        showLayoutTip = tip.equals("1");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner autoplay follows the fragment's start and stop so it does not run while the
        // fragment is stopped.
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before loadIfReady so that the visibility check sees the new value.
        visibleToUser = isVisibleToUser;
        loadIfReady();
    }

    @Override
    protected void onVisibilityChanged() {
        notifyHeaderChange();
    }

    /**
     * Re-applies theme colours to the container and list and then to every laid-out row. With an
     * empty topicList, only the two backgrounds change.
     */
    @Override
    public void onRefresh2() {
        onVisibilityChanged();
        final Context context = getContext();
        if (context == null) return;
        refreshLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBackgroundColor));
        listView.setBackgroundColor(ContextCompat.getColor(context, R.color.home_list_background_color_1));


        if (topicList == null || topicList.size() == 0) {
            return;
        } else {
            // 通过反射清除RecyclerView的缓存，使条目重新创建
            try {
                Field recycler = RecyclerView.class.getDeclaredField("mRecycler");
                recycler.setAccessible(true);
                Class<?> recyclerClass = Class.forName(RecyclerView.Recycler.class.getName());
                Method clear = recyclerClass.getDeclaredMethod("clear");
                clear.setAccessible(true);
                clear.invoke(recycler.get(listView));
                Method clearScrap = recyclerClass.getDeclaredMethod("clearScrap");
                clearScrap.setAccessible(true);
                clearScrap.invoke(recycler.get(listView));

                RecyclerView.RecycledViewPool recycledViewPool = listView.getRecycledViewPool();
                recycledViewPool.clear();

                Method getScrapList = recyclerClass.getDeclaredMethod("getScrapList");
                getScrapList.setAccessible(true);
                List list = (List) getScrapList.invoke(recycler.get(listView));
                if (list != null)
                    list.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // findViewHolderForLayoutPosition returns null for rows that are not laid out, so only
            // rows currently on screen are re-themed here. Multi-image rows also use
            // OneImageHolder, so the OneImageHolder check covers them.
            for (int index = 0; index < adapter.getItemCount(); index++) {
                RecyclerView.ViewHolder holder = listView.findViewHolderForLayoutPosition(index);

                if (holder instanceof HomeAdapter.NoImageHolder) {
                    ((HomeAdapter.NoImageHolder) holder).refresh();

                }
                if (holder instanceof HomeAdapter.OneImageHolder) {
                    ((HomeAdapter.OneImageHolder) holder).refresh();
                }

                if (holder instanceof HomeAdapter.AdHolder) {
                    ((HomeAdapter.AdHolder) holder).refreshAd();
                }

                if (holder instanceof HomeAdapter.StreamlineHolder) {
                    ((HomeAdapter.StreamlineHolder) holder).applyTheme();
                }

                if (holder instanceof HomeAdapter.ChannelHeadHolder) {
                    ((HomeAdapter.ChannelHeadHolder) holder).applyTheme();
                }
            }
        }
    }

    public void openTopic(String topicId) {
        // Passes an empty string as the third argument; the adapter's own opens pass "homeList" or
        // "homeBoardThreads".
        TopicActivity.launch(getContext(), topicId, "");
    }

    public void openWebUrl(String url) {
        Intent intent = new Intent(getContext(), WebLoader.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Renders topicList, with an extra header row at position 0 for the property channel. Row
     * types follow each topic's type, its image count and the showLayoutTip setting.
     */
    class HomeAdapter extends SafeRefreshAdapter<HomeAdapter.TopicHolder> implements TopicCommonItem.ThreadEventListener {

        /**
         * Row view types. Multi-image rows are created with the same holder and view as one-image
         * rows.
         */
        private final static int TYPE_NO_IMAGE = 10;
        private final static int TYPE_ONE_IMAGE = 11;
        private final static int TYPE_MULTI_IMAGE = 12;
        private final static int TYPE_AD = 13;
        private final static int TYPE_CHANNEL_HEAD = 14;
        private final static int TYPE_STREAMLINE = 15;

        @Override
        public RecyclerView getRecyclerView() {
            return listView;
        }

        @Override
        public int getItemCount() {
            // Example: for the property channel with 20 entries in topicList this returns 21,
            // where row 0 is the header.
            return isPropertyChannel() ? topicList.size() + 1 : topicList.size();
        }

        /**
         * For the property channel, position 3 maps to topicList[2]. A topic whose type is "3" is
         * an ad. When showLayoutTip is false, any other topic is streamline. Otherwise 0 images
         * give no-image, 1 or 2 give one-image, and 3 or more give multi-image. A null entry keeps
         * the no-image default.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType = TYPE_NO_IMAGE;

            if (isPropertyChannel() && position == 0) {
                viewType = TYPE_CHANNEL_HEAD;
            } else {
                position = isPropertyChannel() ? position - 1 : position;

                final ExpTopicDto curTopic = topicList.get(position);
                if (curTopic != null && "3".equals(curTopic.getType())) {
                    viewType = TYPE_AD;
                } else if (curTopic != null) {
                    if (!showLayoutTip) {
                        viewType = TYPE_STREAMLINE;
                        return viewType;
                    }
                    final ExpArticleDto article = curTopic.getArticle();
                    final int imageCount = article == null ? 0 : article.imageCount();
                    switch (imageCount) {
                        case 0:
                            viewType = TYPE_NO_IMAGE;
                            break;
                        case 1:
                        case 2:
                            viewType = TYPE_ONE_IMAGE;
                            break;
                        default:
                            viewType = TYPE_MULTI_IMAGE;
                    }
                }
            }
            return viewType;
        }

        @Override
        public void onBindViewHolder(final TopicHolder holder, int position) {
            // The header row has no topic, so it is skipped before the index shift.
            if (getItemViewType(position) == TYPE_CHANNEL_HEAD) {
                return;
            }
            int index = isPropertyChannel() ? position - 1 : position;

            final ExpTopicDto topic = topicList.get(index);

            // Streamline rows are filled entirely here, not by the item view, and return early, so
            // they never get an ad close listener.
            if (holder instanceof StreamlineHolder) {
                holder.bind(topic);
                // The subject has its HTML tags stripped here, and the emoji parser converts it to
                // Unicode before it is shown.
                String subject = topic.getArticle() == null ? "" : topic.getArticle().getSubject();
                subject = TextUtil.stripHtmlTags(subject);
                // The size preference is a string parsed as a Double, so a stored value such as
                // "16.5" also works; the default is 18.
                String textSize = SharedPreferencesUtils.getStringWithDefault(getContext(), "topicSubjectTextSize", "18");
                StreamlineHolder streamlineHolder = (StreamlineHolder) holder;
                streamlineHolder.titleView.setTextSize(Double.valueOf(textSize).floatValue());
                streamlineHolder.titleView.setTextColor(
                        ContextCompat.getColor(getContext(), streamlineHolder.read ? R.color.tipTextColor_1 : R.color.importTextColor));
                streamlineHolder.titleView.setText(EmojiParser.INSTANCE.parseToUnicode(subject));
                streamlineHolder.boardNameView.setText(topic.getBoard() == null ? "" : topic.getBoard().getTitle());


                final String timeText = DateUtils.formatTime(topic.getFlushTime());
                streamlineHolder.timeView.setText(timeText);

                // Shows availables minus one; for example, 5 gives "4回复".
                final String replyText = String.format("%d回复", topic.getAvailables() - 1);
                streamlineHolder.replyCountView.setText(replyText);

                streamlineHolder.boardNameView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((StreamlineHolder) holder).read = true;
                        ExpBoardDto board = topic.getBoard();
                        if (board != null) {
                            BoardActivity.start(getContext(), board.getId(), board.getName());
                        }
                    }
                });

                streamlineHolder.titleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TopicActivity.launchIfBoardPublic(getContext(), topic.getId(), "homeList", topic.isJinghua(), topic.getBoardId());
                    }
                });
                return;
            }

            holder.bind(topic);

            if (getItemViewType(position) == TYPE_AD) {
                ((AdHolder) holder).setCloseListener(new CloseListener() {
                    @Override
                    public void onClose() {
                        // Uses the holder's current adapter position rather than the bound
                        // position, because earlier removals shift rows. For the property channel,
                        // adapter position 4 removes topicList[3].
                        int index = isPropertyChannel() ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition();
                        if (index < topicList.size()) {
                            ExpTopicDto topic = topicList.remove(index);
                            notifyDataSetChangedSafely();
                            AdItem adItem = topic.getAdFeed();
                            if (adItem != null) {
                                // Removing the entry from adMap keeps the next rebuild of
                                // topicList from inserting this ad again.
                                adMap.remove("" + adItem.getPosition());
                            }
                        }
                    }
                });
            }
        }

        @Override
        public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TopicHolder holder;
            // An unknown view type returns a null holder.
            if (viewType == TYPE_NO_IMAGE) {
                holder = new NoImageHolder(new TopicNoImageItem(getContext()));
            } else if (viewType == TYPE_ONE_IMAGE) {
                holder = new OneImageHolder(new TopicOneImageItem(getContext()));
            } else if (viewType == TYPE_MULTI_IMAGE) {
                holder = new OneImageHolder(new TopicOneImageItem(getContext()));
            } else if (viewType == TYPE_AD) {
                holder = new AdHolder(new TopicAdItem(getContext()));
            } else if (viewType == TYPE_CHANNEL_HEAD) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.channel_head_item, parent, false);
                holder = new ChannelHeadHolder(view);
            } else if (viewType == TYPE_STREAMLINE) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.home_pager_view_list_item_streamline, parent, false);
                holder = new StreamlineHolder(view);
            } else {
                holder = null;
            }
            return holder;
        }

        /**
         * The property channel's header: a link entry plus the carousel banner. bind does nothing,
         * because the banner is filled from carouselAds instead of a topic.
         */
        class ChannelHeadHolder extends TopicHolder {
            private View root;
            private LinearLayout allLayout;
            private LinearLayout listLayout;
            private View maskView;
            private ImageView icon;
            private View channelEntry;


            public ChannelHeadHolder(View itemView) {
                super(itemView);
                root = itemView;
                channelEntry = itemView.findViewById(R.id.pingdao_jiaju);
                allLayout = itemView.findViewById(R.id.item_all);
                listLayout = itemView.findViewById(R.id.item_ll);
                maskView = itemView.findViewById(R.id.mask);
                channelEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBaseActivity().navigateToMiniProgram("pages/index/index");
                    }
                });


                // Sets the fragment's banner field, so later page-1 loads rebuild this banner
                // directly.
                banner = itemView.findViewById(R.id.banner);
                banner.setImageLoader(new BannerImageLoader());
                // If carousel ads arrived before the row was created, the banner is built now;
                // otherwise loadTopics builds it.
                if (CollectionUtils.isNotEmpty(carouselAds)) {
                    setupBanner();
                }
            }

            public void applyTheme() {
                final Context context = getContext();
                if (context == null) return;
                listLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                allLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBackgroundColor));
                Drawable maskDrawable = ContextCompat.getDrawable(context, R.drawable.day_mask);
                maskView.setBackground(maskDrawable);
            }

            @Override
            void bind(ExpTopicDto topic) {

            }
        }

        /**
         * Used for both one-image and multi-image rows. It registers the adapter as the item's
         * listener, so taps arrive in HomeAdapter.onEvent.
         */
        class OneImageHolder extends TopicHolder {
            private ExpTopicDto topic;
            private TopicOneImageItem itemView;

            public OneImageHolder(View itemView) {
                super(itemView);
                this.itemView = (TopicOneImageItem) itemView;
                this.itemView.setThreadEventListener(HomeAdapter.this);
            }

            @Override
            public void bind(ExpTopicDto topic) {
                this.topic = topic;
                this.itemView.setTopic(topic);
            }

            public void refresh() {
                itemView.applyTheme();
            }

        }

        class NoImageHolder extends TopicHolder {
            private ExpTopicDto topic;
            private TopicNoImageItem itemView;

            public NoImageHolder(View itemView) {
                super(itemView);
                this.itemView = (TopicNoImageItem) itemView;
                this.itemView.setThreadEventListener(HomeAdapter.this);
            }

            @Override
            public void bind(ExpTopicDto topic) {
                this.topic = topic;
                this.itemView.setTopic(topic);
            }

            public void refresh() {
                itemView.applyTheme();
            }
        }

        class AdHolder extends TopicHolder {
            private TopicAdItem adItem;

            public AdHolder(View itemView) {
                super(itemView);
                adItem = (TopicAdItem) itemView;
            }

            @Override
            void bind(ExpTopicDto topic) {
                adItem.setAdFeed(topic.getAdFeed());
            }

            public void setCloseListener(final CloseListener listener) {
                // Each bind replaces the item's close listener, so only the latest adapter-side
                // handler runs.
                adItem.setADCloseListener(new CloseListener() {
                    @Override
                    public void onClose() {
                        listener.onClose();
                    }
                });
            }

            public void refreshAd() {
                adItem.applyTheme();
            }
        }

        /**
         * A compact row with title, board name, time and reply count. Its text size follows
         * FONT_SIZE_CHANGE events, which it subscribes to when it is constructed.
         */
        class StreamlineHolder extends TopicHolder implements AppEventListener {
            private ExpTopicDto topic;
            private TextView titleView;
            private RelativeLayout itemLayout;
            private RelativeLayout itemRow;
            private TextView replyCountView;
            private TextView timeView;
            private TextView boardNameView;
            /**
             * Recomputed on every bind from ReadRecord using the board name and topic id; it is
             * false when the topic has no board.
             */
            private boolean read = false;

            public StreamlineHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item_title);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_all);
                itemRow = (RelativeLayout) itemView.findViewById(R.id.item_rl);
                replyCountView = (TextView) itemView.findViewById(R.id.item_reply_count);
                timeView = (TextView) itemView.findViewById(R.id.item_time);
                boardNameView = (TextView) itemView.findViewById(R.id.item_board_name);

                AppEventBus.getInstance().addListener(AppEventBus.FONT_SIZE_CHANGE, this);
            }

            public void applyTheme() {
                final Context context = getContext();
                if (context == null) return;

                itemRow.setBackgroundColor(ContextCompat.getColor(context, R.color.home_list_background_color));
                itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                // Reuses the read flag so that re-theming keeps read titles in the dimmer colour.
                titleView.setTextColor(ContextCompat.getColor(context, read ? R.color.tipTextColor_1 : R.color.importTextColor));
                boardNameView.setTextColor(ContextCompat.getColor(context, R.color.mainColor));
            }

            @Override
            void bind(ExpTopicDto topic) {
                this.topic = topic;
                read = false;
                if (topic.getBoard() != null) {
                    read = ReadRecord.isRead(topic.getBoard().getName(), topic.getId());
                }
            }

            @Override
            public void onEvent(Object event) {
                // Events that arrive while the fragment is detached are ignored, so getContext is
                // not used without a host.
                if (!attached) return;
                Context context = getContext();
                String textSize = SharedPreferencesUtils.getStringWithDefault(context, "topicSubjectTextSize", "18");
                titleView.setTextSize(Double.valueOf(textSize).floatValue());
            }
        }

        /**
         * Base for every row holder; bind receives the topicList entry for the row.
         */
        abstract class TopicHolder extends RecyclerView.ViewHolder {
            public TopicHolder(View itemView) {
                super(itemView);
            }

            abstract void bind(ExpTopicDto topic);
        }

        /**
         * Receives taps from the topic item views. "hideTop" is ignored, and opening a user
         * profile requires a login check first.
         */
        @Override
        public void onEvent(String type, ExpTopicDto topic) {
            switch (type) {
                case "hideTop":
                    break;
                case "toUserInfo":
                    if (getApp().checkLogin(getContext())) {
                        UserInfoActivity.start(getBaseActivity(), topic.getArticle().getAccount().getName());
                    }
                    break;
                case "toBoard":
                    ExpBoardDto board = topic.getBoard();
                    if (board != null) {
                        BoardActivity.start(getContext(), board.getId(), board.getName());
                    }
                    break;
                case "toDetail":
                    TopicActivity.launchIfBoardPublic(getContext(), topic.getId(), "homeList", topic.isJinghua(), topic.getBoardId());
                    break;
                case "toAD":
                    // An isAppOpen value of "1" opens the ad as an in-app topic; otherwise a
                    // non-blank adUrl is handed to any app that can view it.
                    if ("1".equals(topic.getIsAppOpen())) {
                        TopicActivity.launch(getContext(), topic.getId(), "homeBoardThreads");
                    } else if (StringUtils.isNotBlank((CharSequence) topic.getAdUrl())) {
                        Uri uri = Uri.parse(topic.getAdUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoadMore() {
        // A load-more already in flight makes this call a no-op; the page is advanced before the
        // request.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        page = page + 1;
        loadTopics();
    }

    public void setChannel(HomeTitleEntity channel) {
        this.channel = channel;
    }

    /**
     * Builds the list with a linear layout and auto load-more, then starts the first load through
     * onRefresh, so the channel must already be set.
     */
    private void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_pager_view_list, container, false);

        refreshLayout = rootView.findViewById(R.id.fragment_home_refresh_view);
        refreshLayout.setOnRefreshListener(this);
        loadResultTip = rootView.findViewById(R.id.load_result_tip_group);

        adapter = new HomeAdapter();

        listView = (LoadMoreRecyclerView) rootView.findViewById(R.id.fragment_home_list_view);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAutoLoadMoreEnable(true);
        listView.setLoadMoreListener(this);
        // Every list scroll re-sends the header change, so header listeners follow the scroll
        // position.
        listView.setListScrollListener(new LoadMoreRecyclerView.OnListScrollListener() {
            @Override
            public void onScrolled3(int dx, int dy, RecyclerView recyclerView) {
                notifyHeaderChange();
            }
        });
        onRefresh();
    }

    @Override
    public void onLoadingChanged(boolean isSelected) {
        // Stored before loadIfReady so the readiness check sees the new selection.
        selected = isSelected;
        loadIfReady();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads set the flag, so it is set whichever one the platform calls.
        attached = true;
    }

    @Override
    public void onRefreshStateChanged(boolean pendingReload) {
        // Stored before loadIfReady, so a pending reload runs immediately if the page is already
        // visible and selected.
        this.pendingReload = pendingReload;
        loadIfReady();
    }
}
