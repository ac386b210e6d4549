/*
 * Shows the signed-in user's likes as a paged list fetched from /profile/mylikes, with
 * pull-to-refresh, automatic load-more, a sort popup and swipe-to-delete. onRefresh, onLoadMore,
 * resetPaging and the sort menu all set page and the in-flight flags, then call loadLikes. Its
 * callbacks either replace the rows (on refresh) or append them, then update the count and
 * load-more state. The generation counter makes replies to requests sent before the latest refresh
 * do nothing. Rows open the liked topic on tap and remove the like on the server after a confirm
 * dialog. The onEvent hook drops a row by id.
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

import com.example.zhouwei.library.CustomPopWindow;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.common.BaseFragment2;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventListener;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpLikeDto;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.ApiExecutor.ResultCallback;
import net.vallanex.util.DateUtils;
import net.vallanex.util.SerializeUtil;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;
import net.vallanex.view.override.listview.LoadMoreRecyclerView.OnLoadMoreListener;
import net.vallanex.view.widget.LikeContentView;
import com.yanyusong.y_divideritemdecoration.Dp2Px;

/**
 * Acts as its own listener for clicks, refresh, load-more and app events, so every path into
 * loading shares the paging fields below.
 */
public class MyLikesFragment extends BaseFragment2
        implements AppEventListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
                   OnLoadMoreListener {
    /**
     * Kept across view re-creation, so onCreateView inflates and starts loading only the first
     * time.
     */
    private View rootView;
    private LikeAdapter adapter;
    LoadMoreRecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    View loadResultTipGroup;
    TextView emptyTipView;
    TextView countView;
    TextView filterText;
    CustomPopWindow sortPopup;

    private List<ExpLikeDto> likes = new ArrayList<>();
    /**
     * Last pager returned by the server. Its total item count is also lowered locally after each
     * successful delete.
     */
    private ExpPager pager;
    /**
     * Sent as the "sort" parameter, and set to "DESC" or "ASC" by the sort popup.
     */
    private String sortOrder = "DESC";

    /**
     * One-based page of the latest request. onLoadMore advances it before sending, and failed
     * load-mores move it back.
     */
    int page = 1;
    /**
     * True while a pull-refresh is in flight. It blocks repeat refreshes and tells the success
     * handler to clear the old rows before adding new ones.
     */
    boolean refreshing = false;
    /**
     * Blocks a second load-more until the current one answers.
     */
    boolean loadingMore = false;
    /**
     * Advanced by each refresh. Responses to requests sent before the latest refresh are ignored.
     */
    int generation = 0;

    /**
     * Reloads page 1 with refreshing left false, so the reply is appended to likes rather than
     * replacing them.
     */
    private void resetPaging() {
        page = 1;
        refreshing = false;
        loadLikes();
    }

    /**
     * Runs once, from the first onCreateView, and ends by sending the first page request.
     */
    private void setupViews() {
        this.emptyTipView.setText("没有Like");
        this.refreshLayout.setOnRefreshListener(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setLoadMoreListener(this);
        this.recyclerView.setAutoLoadMoreEnable(true);
        this.adapter = new LikeAdapter();
        this.recyclerView.setAdapter(adapter);
        this.resetPaging();
    }

    private void loadLikes() {
        Parameter param = new Parameter();
        param.add("page", page);
        param.add("sort", sortOrder);
        // Page and generation are captured now, because by the time the reply comes back the
        // fields may have moved on.
        final int requestPage = page;
        final int requestGeneration = generation;
        ApiExecutor.get("/profile/mylikes", param, new ResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(ApiResult result) {
                // A refresh since this request was sent means newer data is coming, so this reply
                // leaves the list and flags alone.
                if (requestGeneration != generation) {
                    return;
                }
                hideKeyboard();
                int code = result.getData("code", Double.class).intValue();
                if (code != 1) {
                    showError("查询失败,请稍后重试");
                    // Moves back only a failed load-more whose page is still current. For example,
                    // page 3 fails while page is 3, so page becomes 2. If another load-more had
                    // already pushed page to 4, nothing changes.
                    if (requestPage > 1 && page == requestPage) {
                        page--;
                    }
                    refreshLayout.setRefreshing(false);
                    recyclerView.setLoadingMore(false);
                    refreshing = false;
                    loadingMore = false;
                    return;
                }
                List<ExpLikeDto> articles =
                        result.getDataAsList("likes", ExpLikeDto.class);
                pager = result.getData("pager", ExpPager.class);
                // Stores the current page field on the pager, and the load-more check below
                // compares it with the pager's total.
                pager.setPage(page);
                updateCount(pager.getTotalItems());
                // A refresh swaps the whole list, while a load-more appends to it.
                if (refreshing) {
                    likes.clear();
                }
                likes.addAll(articles == null ? Collections.emptyList() : articles);
                adapter.notifyDataSetChanged();
                // More pages remain only while the current page is below the total
                recyclerView.setLoadMoreEnabled(
                        !(pager == null || (pager.getPage() >= pager.getTotal())));
                refreshLayout.setRefreshing(false);
                recyclerView.setLoadingMore(false);
                refreshing = false;
                loadingMore = false;
            }

            @Override
            public void fail(String message) {
                if (requestGeneration != generation) {
                    return;
                }
                hideKeyboard();
                showError(message);
                recyclerView.setLoadingMore(false);
                refreshLayout.setRefreshing(false);
                // A failed load-more moves the page counter back, so the next load-more asks for
                // the failed page again.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
                refreshing = loadingMore = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.thread_activity_back_btn:
                goBack();
                break;
            case R.id.filter_text: {
                View sortView =
                        LayoutInflater.from(getContext()).inflate(R.layout.popup_view_mine_reply, null);
                ((TextView) sortView.findViewById(R.id.popup_menu1)).setText("评论时间倒序");
                ((TextView) sortView.findViewById(R.id.popup_menu2)).setText("评论时间正序");
                // The menu listeners are wired before the popup exists. They read the sortPopup
                // field when tapped, so they dismiss the popup built just below.
                showSortPopup(sortView);
                // 15 dp converted to pixels, used as the horizontal offset of the dropdown under
                // the filter label.
                int xOff = Dp2Px.convert(getContext(), 15.0f);
                sortPopup = new CustomPopWindow.PopupWindowBuilder(getContext()).setView(sortView)
                                                                        .setOutsideTouchable(true)
                                                                        .setBgDarkAlpha(0.9f)
                                                                        .enableBackgroundDark(true)
                                                                        .enableOutsideTouchableDissmiss(true)
                                                                        .create()
                                                                        .showAsDropDown(this.filterText, xOff, 0);
            }
            break;
            default:
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Finding the views and loading happen only on the first call. Later calls reuse the
        // cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_topic_list, null);
            recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.board_list_view);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_view);
            loadResultTipGroup = rootView.findViewById(R.id.load_result_tip_group);
            emptyTipView = (TextView) rootView.findViewById(R.id.search_result_tip);
            countView = (TextView) rootView.findViewById(R.id.articles_view);
            filterText = (TextView) rootView.findViewById(R.id.filter_text);
            filterText.setText("评论时间倒序");
            filterText.setOnClickListener(this);
            this.setupViews();
            initData();
        }
        // The cached view may still be attached to a previous container, and it must be detached
        // before it can be returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

    @Override
    public void onRefresh() {
        // Ignores a pull while a refresh is already running. The sort menu clears this flag first
        // to force a new one.
        if (refreshing) {
            return;
        }
        refreshing = true;
        // Advancing generation makes both the loadLikes and fail callbacks skip replies to any
        // earlier request, including a pending load-more.
        generation++;
        page = 1;
        loadLikes();
    }

    private void showSortPopup(View sortView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sortPopup is the popup most recently built by onClick. Each filter tap builds a
                // new one and overwrites it.
                if (sortPopup != null) {
                    sortPopup.dissmiss();
                }
                switch (v.getId()) {
                    case R.id.popup_menu1:
                        sortOrder = "DESC";
                        filterText.setText("评论时间倒序");
                        break;
                    case R.id.popup_menu2:
                        sortOrder = "ASC";
                        filterText.setText("评论时间正序");
                        break;
                    default:
                        break;
                }
                // Any menu tap, including an unknown id, reloads from page 1 with the current
                // sortOrder. A refresh already running is superseded, and its reply is ignored.
                refreshing = false;
                refreshActivity();
                onRefresh();
            }
        };

        sortView.findViewById(R.id.popup_menu1).setOnClickListener(listener);
        sortView.findViewById(R.id.popup_menu2).setOnClickListener(listener);
    }

    private void initData() {}

    private void releaseResources() {}

    class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.LikeViewHolder> {
        @Override
        public void onBindViewHolder(LikeViewHolder holder, int position) {
            // The row flagged as last hides its divider.
            holder.bind(likes.get(position), likes.size() == position + 1);
            // Click handlers read getAdapterPosition when tapped, not the bound position, so a row
            // that has shifted after deletes still maps to its current index in likes.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTopic(holder.getAdapterPosition());
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the swiped-open menu before the confirm dialog appears.
                    holder.swipeMenu.quickClose();
                    confirmDelete(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return likes.size();
        }

        @Override
        public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(getContext())
                                             .inflate(R.layout.user_article_list_view_item_like,
                                                     parent, false);
            LikeViewHolder viewHolder = new LikeViewHolder(convertView);
            return viewHolder;
        }

        class LikeViewHolder extends RecyclerView.ViewHolder {
            View container;
            TextView headerText;
            LikeContentView likeContent;
            TextView timeText;
            View divider;
            View deleteButton;
            SwipeMenuLayout swipeMenu;

            public LikeViewHolder(View itemView) {
                super(itemView);
                swipeMenu = (SwipeMenuLayout) itemView.findViewById(R.id.swipeMenuLayout);
                container = itemView.findViewById(R.id.container_view);
                headerText = (TextView) itemView.findViewById(R.id.header_text);
                likeContent = (LikeContentView) itemView.findViewById(R.id.like_content);
                timeText = (TextView) itemView.findViewById(R.id.time_view);
                divider = itemView.findViewById(R.id.line_view);
                deleteButton = itemView.findViewById(R.id.item_delete_view);
            }

            public void bind(ExpLikeDto item, boolean last) {
                // A like whose article is gone still shows, with a deleted-article header instead
                // of a subject.
                if (item.getArticle() == null) {
                    headerText.setText("文章已删除");
                } else {
                    headerText.setText("文章:" + item.getArticle().getSubject());
                }
                likeContent.updateScore(item.getScore(), item.getBody());
                timeText.setText(DateUtils.format(item.getTime(), "yyyy-MM-dd HH:mm"));
                if (last) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * position comes from the row at confirm time. When the response arrives, that like is removed
     * from the list as it is then.
     */
    private void deleteLike(int position) {
        // The like is read here at confirm time and removed below by object, so later shifts in
        // the list do not change which row goes.
        ExpLikeDto likeDto = likes.get(position);
        // Deleting needs the article's topic id and board name, so a like without an article is
        // refused locally.
        if (likeDto.getArticle() == null) {
            showError("文章不存在");
            return;
        }
        Parameter param = new Parameter();
        param.add("id", likeDto.getArticle().getTopicId());
        param.add("boardName", likeDto.getArticle().getBoard().getName());
        ApiExecutor.delete("/topic/removeLike", param, new ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                // A missing code defaults to -1 and counts as failure.
                boolean success = 1 == result.getData("code", Double.class, -1d).intValue();
                if (!success) {
                    String message = result.getData("message", String.class, "删除失败，请重试");
                    showError(message);
                } else {
                    likes.remove(likeDto);
                    adapter.notifyDataSetChanged();
                    // Asks the list to load more after a row is gone. The local total then drops
                    // by one, and at zero updateCount shows the empty tip.
                    recyclerView.loadMore();
                    pager.setTotalItems(pager.getTotalItems() - 1);
                    updateCount(pager.getTotalItems());
                    showError("已删除");
                }
            }

            @Override
            public void fail(String message) {
                showMessage(message);
            }
        });
    }

    public void confirmDelete(int position) {
        // The delete request is sent only from the confirm button. Dismissing the dialog sends
        // nothing.
        ConfirmDialog.ConfirmDialogBuilder.with(getContext())
                                          .setMessage("删除后将无法恢复，确认删除？")
                                          .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                                              @Override
                                              public boolean onConfirm(View view, ConfirmDialog dialog) {
                                                  deleteLike(position);
                                                  return true;
                                              }
                                          })
                                          .build()
                                          .show();
    }

    public void openTopic(int position) {
        ExpLikeDto likeDto = likes.get(position);
        // A topic is opened only when the like has an article with a non-blank topic id.
        if (likeDto.getArticle() == null
                || !StringUtils.isNotBlank(likeDto.getArticle().getTopicId())) {
            showError("文章不存在");
            return;
        }
        TopicActivity.launch(getContext(), likeDto.getArticle().getTopicId(), "mineTopicList");
    }

    @Override
    public void onEvent(Object param) {
        if (param == null) {
            return;
        }
        // The event's string form is parsed as a JSON object. Only the "delete" key is acted on,
        // and its value is compared with each like's id as a string.
        Map<String, Object> data = SerializeUtil.fromJson(param.toString(), Map.class);
        if (data.containsKey("delete")) {
            String id = data.get("delete").toString();
            // Removes only the first like whose id matches. Only the list changes here, and the
            // count view and pager total are left as they are.
            for (Iterator<ExpLikeDto> iterator = likes.iterator(); iterator.hasNext(); ) {
                ExpLikeDto dto = iterator.next();
                if (dto.getId() != null && dto.getId().equals(id)) {
                    iterator.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        if (loadingMore) {
            return;
        }
        // The page is advanced before the request, so both failure paths can move it back when
        // that page is still current.
        loadingMore = true;
        page++;
        loadLikes();
    }

    private void updateCount(long totalItems) {
        // Formats the total as a long, for example 12 gives "共12个".
        countView.setText(String.format("共%d个", totalItems));
        // A zero total hides the list and shows the empty tip group, and any other total does the
        // reverse.
        if (totalItems == 0) {
            loadResultTipGroup.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            loadResultTipGroup.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
