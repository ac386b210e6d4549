/*
 * Shows pages of articles fetched from the /profile/myarticle endpoint in a list with
 * pull-to-refresh, automatic load-more, a sort-order popup, swipe-to-delete with confirmation, and
 * removal of items when a delete event arrives. Every path that changes the list goes through the
 * shared articles field, which the inner adapter reads directly. loadData4 is the only loader.
 * onRefresh, onLoadMore and resetPage set page and the refreshing flag before calling it. The
 * refreshSeq counter lets a newer refresh cause older in-flight replies to be ignored.
 */
package net.vallanex.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import io.wax911.emojify.parser.EmojiParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.board.BoardActivity;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.application.App;
import net.vallanex.callback.EventReceiver;
import net.vallanex.common.BaseFragment2;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventListener;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AppConstants;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.util.ApiUrls;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import com.example.zhouwei.library.CustomPopWindow;
import com.yanyusong.y_divideritemdecoration.Dp2Px;

/**
 * 我的回复
 */

public class MineTopicListFragment extends BaseFragment2 implements AppEventListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
    /**
     * Cached for the fragment's lifetime, so a recreated view reuses the same widgets, adapter and
     * loaded data.
     */
    private View rootView;

    /**
     * Backing list for the adapter. loadData4 appends to it or replaces it; deleteArticle,
     * broadcastListener and onEvent remove from it.
     */
    private List<ExpArticleDto> articles = new ArrayList<>();

    private MineArticleAdapter adapter;

    /**
     * Sent as the "sort" query parameter. The sort menu sets it to "DESC" or "ASC" and then
     * refreshes from page 1.
     */
    private String sortOrder = "DESC";

    SwipeRefreshLayout refreshLayout;

    /**
     * 1-based page requested by the latest load. onLoadMore increments it before the request, and
     * a failed load-more steps it back.
     */
    int page = 1;
    LoadMoreRecyclerView recyclerView;

    /**
     * Paging info from the latest successful reply. It stays null until the first success and is
     * read again when deleting.
     */
    private ExpPager pager;

    View loadResultTipGroup;
    TextView searchResultTip;

    TextView articlesCountText;
    TextView filterText;
    CustomPopWindow popupWindow;

    /**
     * Guard flags that stop duplicate refresh or load-more requests. Each load callback clears
     * both.
     */
    boolean refreshing = false;
    boolean loadingMore = false;
    /**
     * Generation counter that only refreshes bump. A callback whose captured value no longer
     * matches is dropped.
     */
    private int refreshSeq = 0;

    /**
     * Handles REPLY_DELETE by removing the first article whose id equals the bundle's "articleId".
     * Other events are ignored.
     */
    EventReceiver broadcastListener = new EventReceiver() {
        @Override
        public boolean onEvent(String event, Bundle bundle) {
            switch (event) {
                case EventReceiver.REPLY_DELETE:
                    String articleId = bundle.getString("articleId");
                    // A blank id or an empty list leaves the list untouched, so no redraw happens.
                    if (StringUtils.isNotBlank((CharSequence) articleId) && CollectionUtils.isNotEmpty(articles)) {
                        ListIterator<ExpArticleDto> it = articles.listIterator();
                        while (it.hasNext()) {
                            ExpArticleDto next = it.next();
                            if (articleId.equals(next.getId())) {
                                it.remove();
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * 重置页码到首页
     */
    private void resetPage() {
        page = 1;
        refreshing = false;
        loadData4();
    }

    /**
     * Item count and binding both come straight from the fragment's articles list, so every change
     * to that list must be followed by a notify call.
     */
    class MineArticleAdapter extends RecyclerView.Adapter<MineArticleAdapter.ArticleViewHolder> {

        private ItemClickListener itemClickListener;

        @Override
        public void onBindViewHolder(final ArticleViewHolder holder, int position) {
            ExpArticleDto item = articles.get(position);
            holder.bind(item);
            // Click handlers read getAdapterPosition when clicked, not the bound position, so rows
            // removed after binding do not send a stale index.
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MineTopicListFragment.this.openTopic(holder.getAdapterPosition());
                }
            });
            holder.boardNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MineTopicListFragment.this.openBoard(holder.getAdapterPosition());
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 先收起侧滑菜单再确认删除
                    holder.swipeMenuLayout.quickClose();
                    confirmDelete(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }

        @Override
        public ArticleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The parent is passed with attachToRoot false so the row gets the RecyclerView's
            // layout params while the RecyclerView still does the attaching.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.mine_article_list_item_no_image_article, viewGroup, false);
            return new ArticleViewHolder(view);
        }

        public void setOnItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        class ArticleViewHolder extends RecyclerView.ViewHolder {

            SwipeMenuLayout swipeMenuLayout;

            View containerView;

            TextView headerText;

            View replyView;
            TextView replyTitleText;
            TextView replyContentText;

            TextView bodyText;

            TextView boardNameText;

            TextView timeText;

            View deleteView;

            public ArticleViewHolder(View itemView) {
                super(itemView);
                swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipeMenuLayout);
                containerView = itemView.findViewById(R.id.container_view);
                headerText = (TextView) itemView.findViewById(R.id.header_text);

                replyView = itemView.findViewById(R.id.reply_view);
                replyTitleText = (TextView) itemView.findViewById(R.id.reply_text_title);
                replyContentText = (TextView) itemView.findViewById(R.id.reply_text_content);

                bodyText = (TextView) itemView.findViewById(R.id.body_text);
                boardNameText = (TextView) itemView.findViewById(R.id.board_name);
                timeText = (TextView) itemView.findViewById(R.id.time_view);
                deleteView = itemView.findViewById(R.id.item_delete_view);
            }

            /**
             * Strips HTML from the body, then splits the plain text into a quote header, quoted
             * lines and the reply's own text.
             */
            public void bind(ExpArticleDto dto) {

                String pureText = TextUtil.stripHtmlTags(dto.getBody());
                String replyTitle = TextUtil.getQuoteHeader(pureText);
                String replyBody = TextUtil.getQuotedLines(pureText);
                String body = TextUtil.getBody(pureText, -1, false);

                // 字号设置以 18 为基准，正文默认 16
                int textSize = Integer.parseInt(SharedPreferencesUtils.getStringWithDefault(getContext(), "topicSubjectTextSize", "18"));
                // The stored subject size is shifted by −2 for the body. The default "18" gives 16
                // and a stored "20" gives 18. A non-numeric stored value makes parseInt throw.
                bodyText.setTextSize(textSize - 18 + 16);

                headerText.setText(dto.getSubject());

                bodyText.setText(EmojiParser.INSTANCE.parseToUnicode(body));
                // With no quoted lines, both quote texts are hidden. With quoted lines, both are
                // shown and filled, because recycled holders may carry the previous row's state.
                if (StringUtils.isBlank((CharSequence) replyBody)) {
                    replyTitleText.setVisibility(View.GONE);
                    replyContentText.setVisibility(View.GONE);
                } else {
                    replyTitleText.setVisibility(View.VISIBLE);
                    replyContentText.setVisibility(View.VISIBLE);
                    replyContentText.setText(replyBody);
                    replyTitleText.setText(replyTitle);
                }

                boardNameText.setText(dto.getBoard().getTitle());
                // Post time is shown to the minute, for example 2-digit month, day, hour and
                // minute after a 4-digit year.
                timeText.setText(DateUtils.formatTime(dto.getPostTime(), "yyyy-MM-dd HH:mm"));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // rootView is kept across view re-creation, so inflation, view listeners and setupViews
        // run only for the first onCreateView of this instance. The event receiver is registered
        // on every one, because onDestroyView removes it.
        if (rootView == null) {
            // Inflated without a parent. Layout params are applied when the fragment's container
            // adds the view.
            rootView = inflater.inflate(R.layout.fragment_user_topic_list, null);
            recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.board_list_view);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_view);
            loadResultTipGroup = rootView.findViewById(R.id.load_result_tip_group);
            searchResultTip = (TextView) rootView.findViewById(R.id.search_result_tip);
            articlesCountText = (TextView) rootView.findViewById(R.id.articles_view);
            filterText = (TextView) rootView.findViewById(R.id.filter_text);
            filterText.setText("回复时间倒序");
            filterText.setOnClickListener(this);

            setupViews();
        }
        registerBroadcastListener();

        // A view that is still attached to the container of an earlier view creation cannot be
        // added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Wires the refresh and load-more listeners and the adapter, then starts the first page load
     * through resetPage.
     */
    private void setupViews() {
        searchResultTip.setText("很矜持，不回贴");
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLoadMoreListener(this);
        recyclerView.setAutoLoadMoreEnable(true);

        adapter = new MineArticleAdapter();
        recyclerView.setAdapter(adapter);

        resetPage();
    }

    /**
     * Requests the current page with the current sort order. On success it stores pager, updates
     * the count, then clears the list if this is a refresh or appends if not, and resets both
     * loading indicators and flags.
     */
    private void loadData4() {
        // Example: refreshSeq is 2 and a load-more captures 2. A refresh then bumps it to 3. When
        // the load-more reply arrives, 2 ≠ 3, so it is ignored. A load-more never bumps the
        // counter, so it cannot cancel a refresh.
        final int seq = refreshing ? ++refreshSeq : refreshSeq;
        final boolean isRefresh = refreshing;
        Parameter parameter = new Parameter();
        parameter.add("page", page);
        parameter.add("type", AppConstants.MY_ARTICLE_TYPE);
        parameter.add("sort", sortOrder);
        ApiExecutor.get(ApiUrls.normalizeUrl("/profile/myarticle"), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                if (seq != refreshSeq) return;
                hideKeyboard();
                // The reply's numeric "code" is read as a Double and truncated. Only 1 counts as
                // success.
                int code = result.getData("code", Double.class).intValue();
                if (code == 1) {
                    List<ExpArticleDto> list = result.getDataAsList("articles", ExpArticleDto.class);
                    pager = result.getData("pager", ExpPager.class);

                    // Uses the server's total rather than the list size, so the count and the
                    // empty-state tip reflect every page.
                    updateCount(pager.getTotalItems());

                    if (isRefresh) {
                        articles.clear();
                    }
                    articles.addAll(list == null ? Collections.EMPTY_LIST : list);

                    adapter.notifyDataSetChanged();

                    // Further loads are allowed only while the current page is below the total
                    // page count. For example, page 3 of 3 turns load-more off.
                    recyclerView.setLoadMoreEnabled(pager != null && pager.getPage() < pager.getTotal());

                    refreshLayout.setRefreshing(false);

                    recyclerView.setLoadingMore(false);

                    refreshing = false;
                    loadingMore = false;
                } else {
                    showError("查询失败,请稍后重试");
                    // A failed load-more undoes its page++, so the next scroll retries the same
                    // page. A refresh keeps page at 1.
                    if (!isRefresh && page > 1) page--;
                    refreshLayout.setRefreshing(false);
                    recyclerView.setLoadingMore(false);
                    refreshing = false;
                    loadingMore = false;
                }
            }

            @Override
            public void fail(String errMsg) {
                // Stale failures are dropped the same way as stale successes, so they do not reset
                // state owned by a newer refresh.
                if (seq != refreshSeq) return;
                hideKeyboard();
                showError(errMsg);
                if (!isRefresh && page > 1) page--;
                recyclerView.setLoadingMore(false);
                refreshLayout.setRefreshing(false);
                loadingMore = false;
                refreshing = false;
            }
        });
    }

    /**
     * Called on every onCreateView and paired with the removal in onDestroyView, so the receiver
     * is registered only while a view exists.
     */
    private void registerBroadcastListener() {
        App.getInstance().addEventReceiver(broadcastListener);
    }

    private void unregisterBroadcastListener() {
        App.getInstance().removeEventReceiver(broadcastListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterBroadcastListener();
    }

    @Override
    public void onClick(View view) {
        // Only filter_text is wired to this listener here. It opens the sort popup below that
        // label.
        switch (view.getId()) {
            case R.id.filter_text:
                View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_view_mine_reply, null);
                setupSortMenu(popupView);
                // Kept in a field so the menu items' listener can dismiss it. It is shown 15 dp to
                // the right of the label's left edge.
                popupWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                        .setView(popupView)
                        .setOutsideTouchable(true)
                        .setBgDarkAlpha(0.9f)
                        .enableBackgroundDark(true)
                        .enableOutsideTouchableDissmiss(true)
                        .create()
                        .showAsDropDown(filterText, Dp2Px.convert(getContext(), 15.0F), 0);
                break;
            case R.id.thread_activity_back_btn:
                goBack();
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Ignored while a refresh is running. The sort menu clears the flag first so that a new
        // order always triggers a request.
        if (refreshing) return;
        refreshing = true;
        page = 1;
        loadData4();
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request, and loadData4 sends this new value.
        if (loadingMore) return;
        loadingMore = true;
        page++;
        loadData4();
    }

    /**
     * Both menu items share one listener. It dismisses the popup, sets sortOrder and the label
     * according to the clicked id, and then reloads.
     */
    private void setupSortMenu(View inner) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dissmiss();
                }
                switch (view.getId()) {
                    case R.id.popup_menu1:
                        sortOrder = "DESC";
                        filterText.setText("回复日期倒序");
                        break;
                    case R.id.popup_menu2:
                        sortOrder = "ASC";
                        filterText.setText("回复时间正序");
                        break;
                }
                // onRefresh re-queries page 1 with the new sortOrder. A refresh already running is
                // superseded, and its reply is ignored.
                refreshing = false;
                refreshActivity();
                onRefresh();
            }
        };
        inner.findViewById(R.id.popup_menu1).setOnClickListener(onClickListener);
        inner.findViewById(R.id.popup_menu2).setOnClickListener(onClickListener);
    }

    /**
     * The item is captured when deletion is confirmed and removed by object after the server
     * confirms, so list changes during the request do not remove the wrong row.
     */
    private void deleteArticle(int position) {
        final ExpArticleDto articleDto = articles.get(position);
        Parameter parameter = new Parameter();
        ApiExecutor.delete(String.format("/topic/delete/article/%s", articleDto.getId()), parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                // A missing code defaults to −1, which is treated as failure.
                int resultCode = result.getData("code", Double.class, -1d).intValue();
                boolean success = resultCode == 1;
                if (success) {
                    articles.remove(articleDto);
                    adapter.notifyDataSetChanged();
                    recyclerView.loadMore();
                    // The server total is lowered by one locally and shown again. Going from 1 to
                    // 0 switches the view to the empty tip.
                    pager.setTotalItems(pager.getTotalItems() - 1L);
                    updateCount(pager.getTotalItems());
                    showError("已删除");
                } else {
                    // Uses the server's "message" when one is present, and a generic retry prompt
                    // when it is not.
                    String failMsg = result.getData("message", String.class, "删除失败，请重试");
                    showError(failMsg);
                }
            }

            @Override
            public void fail(String errMsg) {
                showMessage(errMsg);
            }
        });
    }

    /**
     * The server delete is sent only after the user confirms. Dismissing the dialog leaves the
     * item in place.
     */
    public void confirmDelete(final int position) {
        ConfirmDialog.ConfirmDialogBuilder
                .create(getContext())
                .setMessage("删除后将无法恢复，确认删除？")
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onConfirm(View view, ConfirmDialog popupWindow) {
                        deleteArticle(position);
                        return true;
                    }
                })
                .build()
                .show();
    }

    /**
     * Proceeds only when the item's boardId is not blank, then opens BoardActivity with the id and
     * name of the item's board object.
     */
    public void openBoard(int position) {
        ExpArticleDto item = articles.get(position);
        if (StringUtils.isNotBlank((CharSequence) item.getBoardId())) {
            BoardActivity.start(getContext(), item.getBoard().getId(), item.getBoard().getName());
        } else {
            showError("进入版面失败，请重试");
        }
    }

    /**
     * Opens the topic and passes "mineTopicList" as the source tag. A blank topic id shows an
     * error instead.
     */
    public void openTopic(int position) {
        ExpArticleDto item = articles.get(position);
        if (StringUtils.isNotBlank((CharSequence) item.getTopicId())) {
            TopicActivity.launch(getContext(), item.getTopicId(), "mineTopicList");
        } else {
            showError("进入版面失败，请重试");
        }
    }

    /**
     * Takes the text form of the event as a JSON object. When it has a "delete" key, the first
     * article whose non-null id equals that value's string is removed.
     */
    @Override
    public void onEvent(Object o) {
        if (null == o) return;
        Map<String, Object> map = SerializeUtil.fromJson(o.toString(), Map.class);
        // 删除回复事件
        if (map.containsKey("delete")) {
            Object as = map.get("delete");
            String articleId = as.toString();

            ListIterator<ExpArticleDto> it = articles.listIterator();
            while (it.hasNext()) {
                ExpArticleDto next = it.next();
                if (next.getId() != null && next.getId().equals(articleId)) {
                    it.remove();
                    break;
                }
            }
            // The list is redrawn even when no id matched.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the total as "共N个". A zero total hides the list and shows the empty-result tip, and
     * any other total does the reverse.
     */
    private void updateCount(long count) {
        articlesCountText.setText(String.format("共%d个", count));
        if (count == 0) {
            loadResultTipGroup.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            loadResultTipGroup.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback type for item clicks, which the adapter can hold through setOnItemClickListener.
     */
    interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
