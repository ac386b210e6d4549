/*
 * Shows a paged, pull-to-refresh home feed of articles with ad entries mixed in, and loads further
 * pages as the list nears its end. onRefresh resets to page 1 and bumps a generation counter, and
 * onLoadMore advances the page. Both go through loadArticles, whose callback drops any response
 * issued before the latest refresh. On page 1 the ad feeds are re-read into adFeedMap, and every
 * page's articles are appended to loadedArticles. AdUtils.insertArticleAds then fills the articles
 * list that the inner adapter renders. A themed repaint (onRefresh2) runs only once the page is
 * user-visible, its parent reports visible, and a ready flag has been set.
 */
package net.vallanex.activity.home;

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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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
import net.vallanex.entity.api.ApiResult;
import net.vallanex.color.ScrollListenerBus;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAdFeedDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.util.AdUtils;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.thread.TopicAdItem;
import net.vallanex.view.thread.TopicBigImageItem;

public class HomeListFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private View loadResultTip;
    private LoadMoreRecyclerView listView;
    private ArticleAdapter adapter;

    /**
     * Articles received from the server across all loaded pages, before ads are mixed in; cleared
     * only when a refresh response arrives.
     */
    private List<ExpArticleDto> loadedArticles = new ArrayList<>();
    /**
     * The list the adapter reads: its size is the item count and each entry picks its view type.
     * AdUtils.insertArticleAds fills it, and closing an ad removes that entry from it directly.
     */
    private List<ExpArticleDto> articles = new ArrayList<>();
    /**
     * Ad feeds keyed by a position string; rebuilt only from page-1 responses, and a closed ad's
     * entry is removed under the key "" + position.
     */
    private Map<String, AdGroup> adFeedMap = new HashMap<>();
    /**
     * Next page to request, starting at 1; onRefresh resets it to 1 and onLoadMore increments it
     * before requesting.
     */
    private int page = 1;
    /**
     * In-flight flags that stop onRefresh and onLoadMore from starting overlapping requests; the
     * success and fail callbacks of a current request clear both.
     */
    private boolean loadingMore = false;
    private boolean refreshing = false;
    /**
     * These three flags must all be true before refreshWhenReady runs onRefresh2.
     */
    private boolean parentVisible = false;
    private boolean isUserVisible = false;
    private boolean isReady = false;
    private int loadCount = 0;
    /**
     * Incremented on every refresh; each request captures it. Example: a page-2 request captured
     * 3, the user pulls to refresh (now 4), and the late page-2 response sees 3 != 4 and returns
     * untouched; the refresh's own response then clears loadingMore.
     */
    private int refreshGen = 0;

    private void reload() {
        loadArticles();
    }

    /**
     * Requests the current page and, on success, updates the ad map, the article lists, the
     * empty-result tip and the load-more state.
     */
    private void loadArticles(){
        Parameter params = new Parameter();
        params.put("page", page);
        final int requestGen = refreshGen;
        ApiExecutor.get(ApiRequests.normalizeUrl("/album/load/global"), params, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                if (requestGen != refreshGen) {
                    return;
                }
                hideKeyboard();

                // Ad feeds come only with the first page; the map is cleared first so ads from an
                // earlier refresh do not survive.
                if (page == 1) {
                    List<ExpAdFeedDto> adFeeds = result.getDataAsList("adList", ExpAdFeedDto.class);
                    adFeedMap.clear();
                    AdUtils.mapAdFeeds(adFeeds, adFeedMap);
                }

                List<ExpArticleDto> loaded = result.getDataAsList("articles", ExpArticleDto.class);
                ExpPager pager = result.getData("pager", ExpPager.class);
                // The empty tip is shown only for an empty first page; an empty later page keeps
                // the list visible.
                if (page == 1 && CollectionUtils.isEmpty(loaded)) {
                    loadResultTip.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    loadResultTip.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                // The old articles are dropped only when the refresh data arrives, so existing
                // rows stay on screen while the request is pending.
                if (refreshing) {
                    loadedArticles.clear();
                }
                // A null article list counts as empty, so addAll never receives null.
                loadedArticles.addAll(loaded == null ? Collections.<ExpArticleDto>emptyList() : loaded);

                // The displayed list is rebuilt from every loaded article plus the current ad map
                // on each page.
                AdUtils.insertArticleAds(articles, loadedArticles, adFeedMap);

                adapter.notifyDataSetChanged();

                listView.setLoadingMore(false);
                // Load more stays on only while the pager's page is below its total: page 2 of 3
                // keeps it on, page 3 of 3 or a missing pager turns it off.
                listView.setLoadMoreEnabled(pager != null && pager.getPage() < pager.getTotal());

                refreshLayout.setRefreshing(false);
                refreshing = false;
                loadingMore = false;
            }

            @Override
            public void fail(String message) {
                // A stale failure is ignored like a stale success. A current failure turns load
                // more off until a later successful response recomputes it.
                if (requestGen != refreshGen) {
                    return;
                }
                Logger.logInfo(getFragmentName(),"result=========" + message);
                hideKeyboard();
                listView.setLoadingMore(false);
                listView.setLoadMoreEnabled(false);
                refreshLayout.setRefreshing(false);
                refreshing = false;
                loadingMore = false;
            }
        });
    }



    private void notifyHeaderChange() {
        // The header is told about scrolling only while this page is visible.
        if (isUserVisible()) {
            ScrollListenerBus.getInstance().notifyScrolled("headerChange", 0, 0, listView);
        }
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    /**
     * Each of the three flag setters calls this, so the order in which the flags arrive does not
     * matter. Resetting isReady makes onRefresh2 run once per ready signal.
     */
    public void refreshWhenReady() {
        if (isUserVisible && parentVisible && isReady) {
            onRefresh2();
            isReady = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // rootView is kept across calls, so the event receiver and the views are created only on
        // the first onCreateView, and later calls return the same view.
        if (rootView == null) {
            App.getInstance().addEventReceiver(new EventReceiver() {
                @Override
                public boolean onEvent(String type, Bundle data) {
                    switch (type) {
                        case EventReceiver.HEADER_TOGGLE:
                            notifyHeaderChange();
                            break;
                    }
                    return false;
                }
            });
            initViews(inflater, container, savedInstanceState);
        }

        if (App.getInstance().getNightMode() == null) {
           refreshActivity();
        }

        return rootView;
    }

    @Override
    public void onRefresh() {
        // A second pull while a refresh is pending is ignored. A pending load-more is not blocked,
        // but the generation bump makes its response be discarded.
        if (refreshing) {
            return;
        }

        page = 1;
        refreshing = true;
        refreshGen++;
        reload();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        refreshWhenReady();
    }

    @Override
    protected void onVisibilityChanged() {
        notifyHeaderChange();
    }

    /**
     * Reapplies theme colours: it repaints the backgrounds and, when rows exist, empties
     * RecyclerView's caches so new holders are built with current resources. It then has each
     * laid-out holder reapply its theme. It returns early when the fragment has no context.
     */
    @Override
    public void onRefresh2() {
        onVisibilityChanged();
        Context context = getContext();
        if (context == null) {
            return;
        }
        refreshLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBackgroundColor));
        listView.setBackgroundColor(ContextCompat.getColor(context, R.color.home_list_background_color_1));

        if (articles != null && articles.size() != 0) {
            // Clear RecyclerView's cached and scrapped views through reflection
            try {
                // Uses RecyclerView's private field mRecycler and its Recycler methods clear,
                // clearScrap and getScrapList. If any lookup or call throws, the rest of the try
                // block is skipped and only the stack trace is printed, but the holder loop below
                // still runs.
                Field mRecycler = RecyclerView.class.getDeclaredField("mRecycler");
                mRecycler.setAccessible(true);

                Method mRecyclerClearMethod = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clear");
                mRecyclerClearMethod.setAccessible(true);
                mRecyclerClearMethod.invoke(mRecycler.get(listView));

                Method clearScrap = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("clearScrap");
                clearScrap.setAccessible(true);
                clearScrap.invoke(mRecycler.get(listView));

                listView.getRecycledViewPool().clear();

                Method getScrapList = Class.forName(RecyclerView.Recycler.class.getName()).getDeclaredMethod("getScrapList");
                getScrapList.setAccessible(true);
                List mAttachedScrap = (List) getScrapList.invoke(mRecycler.get(listView));
                if (mAttachedScrap != null) {
                    mAttachedScrap.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // findViewHolderForLayoutPosition returns null for rows not currently laid out; the
            // instanceof checks skip those.
            for (int i = 0; i < articles.size(); i++) {
                RecyclerView.ViewHolder vh = listView.findViewHolderForLayoutPosition(i);
                if (vh instanceof ArticleAdapter.AdViewHolder) {
                    ((ArticleAdapter.AdViewHolder) vh).recycle();
                }
                if (vh instanceof ArticleAdapter.BigImageViewHolder) {
                    ((ArticleAdapter.BigImageViewHolder) vh).recycle();
                }
            }
        }
    }

    public void onHeaderNavChanged(HeaderNav headerNav) {
    }

    /**
     * Inflates and wires the list, then calls onRefresh so the first page starts loading as soon
     * as the views exist.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_pager_view_list, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_home_refresh_view);
        loadResultTip = rootView.findViewById(R.id.load_result_tip_group);
        refreshLayout.setOnRefreshListener(this);
        adapter = new ArticleAdapter();
        listView = (LoadMoreRecyclerView) rootView.findViewById(R.id.fragment_home_list_view);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAutoLoadMoreEnable(true);
        listView.setLoadMoreListener(this);
        // Every scroll notifies the header, subject to the visibility check in notifyHeaderChange.
        listView.setListScrollListener(new LoadMoreRecyclerView.OnListScrollListener() {
            @Override
            public void onScrolled3(int dx, int dy, RecyclerView recyclerView) {
                notifyHeaderChange();
            }
        });
        onRefresh();
    }

    @Override
    public void onLoadingChanged(boolean isVisible) {
        parentVisible = isVisible;
        refreshWhenReady();
    }

    @Override
    public void onRefreshStateChanged(boolean isReady) {
        this.isReady = isReady;
        refreshWhenReady();
    }

    @Override
    public void onLoadMore() {
        // Skipped while any request is pending, so page is only incremented when a request is
        // actually sent.
        if (loadingMore || refreshing) {
            return;
        }

        loadingMore = true;
        page += 1;
        loadArticles();
    }

    /**
     * Adapts the fragment's articles list into two row types and handles events raised by article
     * rows.
     */
    class ArticleAdapter extends SafeRefreshAdapter<ArticleAdapter.ArticleViewHolder> implements TopicBigImageItem.ArticleEventListener {
        private static final int VIEW_TYPE_ARTICLE = 11;
        private static final int VIEW_TYPE_AD = 13;

        @Override
        public RecyclerView getRecyclerView() {
            return listView;
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }

        @Override
        public int getItemViewType(int position) {
            // An entry whose type is "3" is an ad row; any other type, including null, is an
            // article row.
            return "3".equals(articles.get(position).getType()) ? VIEW_TYPE_AD : VIEW_TYPE_ARTICLE;
        }

        @Override
        public void onBindViewHolder(final ArticleViewHolder viewHolder, int position) {
            viewHolder.bind(articles.get(position));

            // A new close listener replaces the old one on each bind. It reads the holder's
            // current adapter position, which is -1 once the row has left the adapter. The
            // position is bounds-checked before the entry is removed and the ad is dropped from
            // adFeedMap.
            if (getItemViewType(position) == VIEW_TYPE_AD) {
                ((AdViewHolder)viewHolder).adItem.setADCloseListener(new CloseListener() {
                    @Override
                    public void onClose() {
                        if (viewHolder.getAdapterPosition() > -1 && viewHolder.getAdapterPosition() < articles.size()) {
                            ExpArticleDto articleDto = articles.remove(viewHolder.getAdapterPosition());
                            notifyDataSetChangedSafely();
                            AdItem adFeed = articleDto.getAdFeed();
                            if (adFeed != null) {
                                adFeedMap.remove("" + adFeed.getPosition());
                            }
                        }
                    }
                });
            }
        }

        @Override
        public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ArticleViewHolder viewHolder;

            if (viewType == VIEW_TYPE_AD) {
                TopicAdItem topicAdItem = new TopicAdItem(getContext());
                viewHolder = new AdViewHolder(topicAdItem);
            }  else {
                TopicBigImageItem topicBigImageItem = new TopicBigImageItem(getContext());
                viewHolder = new BigImageViewHolder(topicBigImageItem);
            }

            return viewHolder;
        }


        /**
         * Dispatches row events by name; unknown names are ignored. Opening a user profile also
         * requires checkLogin to pass and the article to have an account.
         */
        @Override
        public void onEvent(String type, ExpArticleDto article) {
            switch (type) {
                case "toUserInfo":
                    if (getApp().checkLogin(getContext()) && article != null && article.getAccount() != null) {
                        UserInfoActivity.start(getBaseActivity(), article.getAccount().getName());
                    }
                    break;

                case "toBoard": {
                    ExpBoardDto board = article.getBoard();
                    if (board != null) {
                        BoardActivity.start(getContext(), board.getId(), board.getName());
                    }
                } break;

                case "toAD": {
                    // When isAppOpen is "1", the ad opens as an in-app topic. Otherwise its URL is
                    // handed to the system viewer, but only when StringUtils.isNotBlank accepts it.
                    if ("1".equals(article.getIsAppOpen())) {
                        Intent intent = new Intent(getActivity(), TopicActivity.class);
                        intent.putExtra("topicId", article.getTopicId());
                        intent.putExtra("fromName", "homeBoardThreads");
                        startActivity(intent);
                    } else if (StringUtils.isNotBlank(article.getAdUrl())) {
                        Uri uri = Uri.parse(article.getAdUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);
                    }
                } break;

                // Opens the topic with fromName "homeList"; in-app ads opened under "toAD" pass
                // "homeBoardThreads" instead.
                case "toDetail": {
                    Intent intent = new Intent(getActivity(), TopicActivity.class);
                    intent.putExtra("topicId", article.getTopicId());
                    intent.putExtra("fromName", "homeList");
                    startActivity(intent);
                } break;
            }
        }


        abstract class ArticleViewHolder extends RecyclerView.ViewHolder {
            public ArticleViewHolder(View itemView) {
                super(itemView);
            }

            abstract void bind(ExpArticleDto article);
        }

        /**
         * Renders an article row; the adapter is registered as its event listener once, in the
         * constructor.
         */
        class BigImageViewHolder extends ArticleViewHolder {
            private TopicBigImageItem imageItem;
            private ExpArticleDto article;

            public BigImageViewHolder(View itemView) {
                super(itemView);
                imageItem = (TopicBigImageItem)itemView;
                imageItem.setArticleEventListener(ArticleAdapter.this);
            }

            @Override
            void bind(ExpArticleDto article) {
                this.article = article;
                imageItem.setArticle(article);
            }

            /**
             * Called from onRefresh2 to reapply the current theme to a row already on screen.
             */
            public void recycle() {
                imageItem.applyTheme();
            }
        }

        /**
         * Renders an ad row from the entry's ad feed; its close listener is set by
         * onBindViewHolder.
         */
        class AdViewHolder extends ArticleViewHolder {
            private TopicAdItem adItem;

            public AdViewHolder(View itemView) {
                super(itemView);
                adItem = (TopicAdItem)itemView;

            }

            public void recycle() {
                adItem.applyTheme();
            }

            @Override
            void bind(ExpArticleDto article) {
                adItem.setAdFeed(article.getAdFeed());
            }
        }
    }
}
