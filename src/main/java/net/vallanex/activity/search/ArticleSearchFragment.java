/*
 * Runs a paged keyword search for articles and shows the results in an auto-loading list with a
 * drop-down filter bar. The bar sets a scope option and a time option, which doSearch turns into
 * request parameters together with the keyword, row offset and page size. refresh() restarts at
 * page 1 and bumps searchSeq, while onLoadMore() advances the page, and callbacks ignore replies
 * whose sequence is out of date. The articles list is shared by the request callbacks, the adapter
 * and an edit-event receiver that patches a row in place after an article is edited. A
 * SearchListener, if set, hears when each accepted request starts, succeeds or fails.
 */
package net.vallanex.activity.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.search.filter.SearchFilterOptions;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.callback.EventReceiver;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.Logger;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.override.listview.LoadType;
import net.vallanex.view.thread.ArticleNoImageItem;
import net.vallanex.view.thread.ArticleOneImageItem;
import net.vallanex.view.thread.TopicCommonItem;
import net.vallanex.view.widget.DropDownLayout;

public class ArticleSearchFragment extends SearchBaseFragment implements LoadMoreRecyclerView.OnLoadMoreListener{
    private LayoutInflater inflater;
    private ViewGroup container;
    private View rootView;
    private View tipGroup;
    private TextView tipView;
    /**
     * Auto-loading list whose load-more callback is this fragment's onLoadMore.
     */
    private LoadMoreRecyclerView listView;
    private DropDownLayout dropDownLayout;
    private ArticleAdapter adapter;

    private String keyword;
    private SearchListener listener;
    /**
     * True only after the latest accepted reply succeeded; it is cleared when a request starts or
     * fails, and by clearLoaded().
     */
    private boolean loaded = false;
    /**
     * Set by onLoadMore and cleared when a reply or failure is handled, so onLoadMore starts no
     * second request while one is pending.
     */
    private boolean loadingMore = false;
    /**
     * True from refresh() until that refresh's reply or failure is handled; search() is ignored
     * meanwhile, and the success handler uses it to decide whether to clear the old rows.
     */
    private boolean refreshing = false;
    /**
     * Bumped by each refresh(); every request captures the value, and its callbacks drop the reply
     * if the value has changed since.
     */
    private int searchSeq = 0;
    /**
     * 1-based page of the latest request, 0 until the first refresh.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * All rows loaded since the last refresh, page after page; the adapter reads its rows straight
     * from this list.
     */
    private List<ExpArticleDto> articles = new ArrayList<>();
    private String timeOption;
    private String scopeOption;
    /**
     * When empty, the search runs without a board and uses the plain scope menu; otherwise the
     * board menu and the board scope parameters apply.
     */
    private String boardId;

    public ArticleSearchFragment() {
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void clearLoaded() {
        loaded = false;
    }

    /**
     * Builds the query from the current keyword, page and filters and sends it; on success the
     * callback appends the page, or after a refresh replaces the list, then updates the empty tip
     * and the load-more state.
     */
    private void doSearch() {
        loaded = false;
        if (listener != null) {
            listener.onLoadStarted(this);
        }

        // start is the row offset of the current page, e.g. page 3 with pageSize 20 sends start
        // 40.
        Parameter parameter = new Parameter();
        parameter.add("keyword", keyword)
                .add("attachment", "false")
                .add("start", getOffset())
                .add("count", pageSize);

        Logger.logWarn(getFragmentName(), "articleTime=======%s", timeOption);
        if (!TextUtils.isEmpty(timeOption)) {
            // The option is matched by its position in timeRangeOptions. Index 0 sets the lower
            // bound 30 days back, and index 1 one year (365 days) back. Any other position, including
            // -1 for no match, adds no "earliest" bound. The bound is sent as epoch milliseconds.
            int index = SearchFilterOptions.timeRangeOptions.indexOf(timeOption);
            switch (index) {
                case 0:
                    parameter.add("earliest", DateUtils.shiftDaysBy(new Date(),-30).getTime());
                    break;
                case 1:
                    parameter.add("earliest", DateUtils.shiftDays(new Date(),-365).getTime());
                    break;
                default:
                    break;
            }
        }

        // The scope option is looked up in a different list depending on whether a board is set,
        // and both branches send no "original" value when no scope option is chosen.
        int index = 0;
        // Without a board, scope position 0 sends original=false and any other position, including
        // -1 for an unknown option, sends original=true.
        if (TextUtils.isEmpty(boardId)) {
            if (!TextUtils.isEmpty(scopeOption)) {
                index = SearchFilterOptions.topicAndReplyOptions.indexOf(scopeOption);
                if (index == 0) {
                    parameter.put("original", false);
                } else {
                    parameter.put("original", true);
                }
            }
        } else {
            // With a board, positions 0 to 2 also send the board id as "boards" and position 2
            // adds status=2; positions 3 and 4 send no "boards" value, and any other position
            // sends original=true alone.
            if (!TextUtils.isEmpty(scopeOption)) {
                index = SearchFilterOptions.scopeOptions.indexOf(scopeOption);
                switch (index) {
                    case 0:
                        parameter.put("original", true);
                        parameter.put("boards", boardId);
                        break;
                    case 1:
                        parameter.put("original", false);
                        parameter.put("boards", boardId);
                        break;
                    case 2:
                        parameter.put("original", true);
                        parameter.put("status", 2);
                        parameter.put("boards", boardId);
                        break;
                    case 3:
                        parameter.put("original", true);
                        break;
                    case 4:
                        parameter.put("original", false);
                        break;
                    default:
                        parameter.put("original", true);
                        break;
                }
            }
        }

        // Captured now, because refreshing and searchSeq can change before the asynchronous reply
        // arrives.
        final boolean forRefresh = refreshing;
        final int seq = searchSeq;
        ApiExecutor.get("/search/article", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                // A reply to a request sent before the latest refresh belongs to the old results
                // and is dropped.
                if (seq != searchSeq) {
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onLoadFinished(ArticleSearchFragment.this);
                }

                // A missing total counts as 0, which turns load-more off below.
                List<ExpArticleDto> list = result.getDataAsList("articles", ExpArticleDto.class);
                Integer total = result.getData("total", Integer.class);
                if (total == null) {
                    total = 0;
                }
                // The old results are cleared only when the refresh's own response arrives,
                // so the list keeps its old rows until new ones replace them.
                if (forRefresh) {
                    listView.setInit(true);
                    articles.clear();
                    refreshing = false;
                }
                if (CollectionUtils.isNotEmpty(list)) {
                    articles.addAll(list == null ? Collections.emptyList() : list);
                }
                adapter.notifyDataSetChanged();

                listView.setLoadingMore(false);
                loadingMore = false;
                // More pages are offered only while rows remain past this page: with total 45 and
                // pageSize 20, page 2 (offset 20) gives 45 > 40 and enables it, and page 3 (offset
                // 40) gives 45 > 60 and disables it.
                listView.setLoadMoreEnabled(total > getOffset() + pageSize);

                // The tip replaces the list whenever no rows have been collected, whether the
                // first page came back empty or the refresh did.
                if (CollectionUtils.isEmpty(articles)) {
                    tipGroup.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    tipGroup.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fail(String message) {
                if (seq != searchSeq) {
                    return;
                }
                // A failed load-more steps page back so the next onLoadMore asks for the same page
                // again; a failed refresh leaves page at 1.
                if (!forRefresh) {
                    page -= 1;
                }
                showMessage("查询失败");
                loadingMore = false;
                loaded = false;
                refreshing = false;
                listView.setLoadingMore(false);
                if (listener != null) {
                    listener.onAction("查询失败", ArticleSearchFragment.this);
                }
            }
        });
    }

    /**
     * Row offset of the current page; page 1 gives 0, page 2 gives pageSize.
     */
    private int getOffset() {
        return (page - 1) * pageSize;
    }

    /**
     * Starts over from page 1; the sequence bump makes the callbacks drop any reply still pending
     * from earlier requests.
     */
    void refresh() {
        refreshing = true;
        searchSeq++;
        page = 1;
        doSearch();
    }

    /**
     * The inflater is stored before initViews because initViews uses it; the view tree and its
     * first search are created only once per fragment instance.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        // rootView is built once and reused when the view is recreated. The receiver is registered
        // each time the view is created and removed when it is destroyed.
        if (rootView == null) {
            initViews(container);
        }
        getApp().addEventReceiver(editListener);

        // A view can have only one parent, so a reused rootView is detached from the container it
        // was last added to before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView.
        getApp().removeEventReceiver(editListener);
        super.onDestroyView();
    }

    /**
     * On an edited-article event, copies the new subject and body into the first loaded row with
     * the same id and redraws only that row; it returns false for this and every other event.
     */
    EventReceiver editListener =new EventReceiver(){
        @Override
        public boolean onEvent(String event, Bundle args) {
            switch (event) {
                case EventReceiver.EDIT_ARTICLE_SUCCESS:
                    String articleId = args.getString("articleId");
                    for (int i=0; i<articles.size(); i++) {
                        ExpArticleDto a = articles.get(i);
                        // Rows without an id can never match and are skipped.
                        if (a.getId() == null) {
                            continue;
                        }
                        if (a.getId().equals(articleId)) {
                            String subject = args.getString("subject");
                            String body = args.getString("body");
                            a.setSubject(subject);
                            a.setBody(body);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    return false;
            }
            return false;
        }

    };

    /**
     * Only stores the keyword; unlike search(), it sends no request.
     */
    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Only stores the value; it takes effect on the next request and, if set before initViews,
     * also becomes the menu's first label.
     */
    public void setTimeOption(String timeOption) {
        this.timeOption = timeOption;
    }

    /**
     * Only stores the value; it takes effect on the next request and, if set before initViews,
     * also becomes the scope menu's first label.
     */
    public void setScopeOption(String scopeOption) {
        this.scopeOption = scopeOption;
    }

    /**
     * Read once by initViews to pick the menu set, and by every request to choose how the scope
     * option is turned into parameters.
     */
    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    /**
     * Builds the view tree, wires the list and the filter bar, and ends by starting the first
     * search through refresh().
     */
    public void initViews(ViewGroup container) {
        this.container = container;
        rootView = inflater.inflate(R.layout.activity_search_fragment_article_layout, container, false);
        tipGroup = rootView.findViewById(R.id.search_result_tip_group);
        tipView = (TextView) rootView.findViewById(R.id.search_result_tip);
        listView = (LoadMoreRecyclerView) rootView.findViewById(R.id.search_result_list_view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setHasFixedSize(true);
        listView.setLoadMoreListener(this);
        listView.setAutoLoadMoreEnable(true);
        listView.setLoadType(LoadType.AUTO_LOAD);
        listView.setInit(false);
        adapter = new ArticleAdapter();
        listView.setAdapter(adapter);

        dropDownLayout = (DropDownLayout) rootView.findViewById(R.id.dropDownMenu);

        // Without a board the middle menu lists topicAndReplyOptions, with one it lists
        // scopeOptions, the same lists doSearch uses to decode the scope option.
        if (TextUtils.isEmpty(boardId)) {
            dropDownLayout.setMenus(SearchFilterOptions.topicRecentOptions, SearchFilterOptions.topicAndReplyOptions, SearchFilterOptions.timeRangeOptions);
        } else {
            dropDownLayout.setMenus(SearchFilterOptions.localTopicRecentOptions, SearchFilterOptions.scopeOptions, SearchFilterOptions.timeRangeOptions);
        }

        dropDownLayout.setOnOptionClickListener(new DropDownLayout.OptionClickListener() {
            @Override
            public void onOptionClick(String group, String option) {
                // The clicked group is found by its title in the list the menus were built from:
                // position 0 sets the scope option, 1 the time option, and any other group changes
                // nothing but still triggers a search.
                int groupIndex = 0;
                if (TextUtils.isEmpty(boardId)) {
                    groupIndex = SearchFilterOptions.topicRecentOptions.indexOf(group);
                } else {
                    groupIndex = SearchFilterOptions.localTopicRecentOptions.indexOf(group);
                }
                switch (groupIndex) {
                    case 0:
                        scopeOption = option;
                        break;
                    case 1:
                        timeOption = option;
                        break;
                    default:
                        break;
                }

                // Searches again with the current keyword; if a refresh is still pending this is
                // skipped, and the new option is used only by a later request.
                search(keyword);
            }
        });

        // Shows the preselected options as the group labels.
        if (TextUtils.isEmpty(boardId)) {
            dropDownLayout.setOptionText(SearchFilterOptions.topicRecentOptions.get(0), scopeOption);
        } else {
            dropDownLayout.setOptionText(SearchFilterOptions.localTopicRecentOptions.get(0), scopeOption);
        }

        dropDownLayout.setOptionText(SearchFilterOptions.topicRecentOptions.get(1), timeOption);

        refresh();
    }

    @Override
    public void search(String keyword) {
        // Ignored entirely while a refresh is pending or before the view exists, and in those
        // cases the keyword is not stored either.
        if (refreshing || rootView == null) {
            return;
        }
        this.keyword = keyword;
        refresh();
    }

    @Override
    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadMore() {
        // The pending load-more must finish or fail before another page is requested.
        if (loadingMore) {
            return;
        }
        page += 1;
        loadingMore = true;
        doSearch();
    }

    /**
     * Adapts the shared articles list, choosing between an image item view and a no-image item
     * view per row.
     */
    class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleHolder> implements TopicCommonItem.ThreadEventListener {
        public static final int TYPE_NO_IMAGE     = 11;
        public static final int TYPE_ONE_IMAGE    = 12;

        public abstract class ArticleHolder extends RecyclerView.ViewHolder {
            public ArticleHolder(View itemView) {
                super(itemView);
            }

            public abstract void bind(ExpArticleDto article);
        }

        @Override
        public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_NO_IMAGE:
                    return new NoImageArticleHolder(new ArticleNoImageItem(getContext()));
                case TYPE_ONE_IMAGE:
                    return new OneImageArticleHolder(new ArticleOneImageItem(getContext()));
            }
            // Reached only for a view type this adapter never returns.
            return null;
        }

        @Override
        public void onBindViewHolder(ArticleHolder holder, int position) {
            ExpArticleDto article = articles.get(position);
            holder.bind(article);
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }

        /**
         * An article with no attachments, or with attachments but an imageCount() of 0, gets the
         * no-image layout; a non-empty attachment list with any other image count gets
         * TYPE_ONE_IMAGE.
         */
        @Override
        public int getItemViewType(int position) {
            ExpArticleDto article =  articles.get(position);
            int type = TYPE_NO_IMAGE;
            if (CollectionUtils.isEmpty(article.getAttachments())
                || article.imageCount() == 0) {
                type = TYPE_NO_IMAGE;
            } else {
                type = TYPE_ONE_IMAGE;
            }
            return type;
        }

        /**
         * Maps the event name to a number, then acts on it: hideTop and unknown names do nothing,
         * toBoard opens the topic's board if it has one, toDetail opens the topic, and toAD and
         * toUserInfo both open the author's user page once checkLogin passes.
         */
        @Override
        public void onEvent(String event, ExpTopicDto topic) {
            int eventType = -1;
            switch (event) {
                case "toBoard":
                    eventType = 1;
                    break;
                case "toDetail":
                    eventType = 2;
                    break;
                case "toAD":
                    eventType = 3;
                    break;
                case "toUserInfo":
                    eventType = 4;
                    break;
                case "hideTop":
                    eventType = 0;
                    break;
            }

            switch (eventType) {
                case 0:
                    break;
                case 1:
                    ExpBoardDto board = topic.getBoard();
                    if (board != null) {
                        BoardActivity.start(getContext(), board.getId(), board.getName());
                    }
                    break;
                case 2:
                    TopicActivity.launchIfBoardPublic(getContext(), topic.getId(), "search", topic.isJinghua(), topic.getBoardId());
                    break;
                case 3:
                case 4:
                    if (getApp().checkLogin(getContext())) {
                        UserInfoActivity.start(getBaseActivity(), topic.getArticle().getAccount().getName());
                    }
                    break;
            }
        }

        public class NoImageArticleHolder extends ArticleHolder {
            ArticleNoImageItem articleItem;

            /**
             * The item view is the holder's own view, and each item reports its events back to the
             * adapter.
             */
            public NoImageArticleHolder(View itemView) {
                super(itemView);
                articleItem = (ArticleNoImageItem) itemView;
                articleItem.setThreadEventListener(ArticleAdapter.this);
            }

            @Override
            public void bind(ExpArticleDto article) {
                // Passes the keyword as it is at bind time, so a row rebound after a new search
                // highlights the new term.
                articleItem.setArticleWithKeyword(article, keyword);
            }

        }

        public class OneImageArticleHolder extends ArticleHolder {
            ArticleOneImageItem articleItem;

            public OneImageArticleHolder(View itemView) {
                super(itemView);
                articleItem = (ArticleOneImageItem) itemView;
                articleItem.setThreadEventListener(ArticleAdapter.this);
            }

            @Override
            public void bind(ExpArticleDto article) {
                articleItem.setArticleWithKeyword(article, keyword);
            }
        }

    }
}
