/*
 * Shows a paged, pull-to-refresh list of board manager applications fetched from
 * /api/manage/approvable/list, and opens BoardManagerApplyDetail for a tapped row. onCreate binds
 * the views, requests page 1, and then installs a global layout listener that resizes
 * softInputShowResize as the soft keyboard opens and closes; onDestroy removes that listener.
 * page, loading and initialLoad are shared by onRefresh, onLoadMore and the request callbacks. The
 * callbacks replace or extend applyList and call notifyDataSetChanged, and the inner adapter reads
 * that same list directly.
 */
package net.vallanex.activity.manager;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpBoardManagerApply;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;

public class ManageBoardManagerApply extends BaseActivity implements View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener
        , LoadMoreRecyclerView.OnLoadMoreListener {

    @Bind(R.id.thread_activity_back_btn_group)
    View backBtn;

    @Bind(R.id.mine_apply_list_refresh)
    SwipeRefreshLayout listRefresh;

    @Bind(R.id.mine_apply_list_view)
    LoadMoreRecyclerView applyListView;

    @Bind(R.id.load_result_tip_group)
    View resultTip;


    /**
     * True until the first response or failure arrives; onLoadMore returns early while it is set,
     * so auto load-more cannot advance the page before page 1 has been answered.
     */
    private boolean initialLoad = true;
    /**
     * True for the whole round trip of a request; only onRefresh reads it, and it drops a
     * pull-to-refresh that arrives while a request is running.
     */
    private boolean loading = false;
    /**
     * 1-based number of the page last requested; the callbacks compare it with 1 to choose between
     * replacing rows and appending them.
     */
    private int page = 1;

    private ManageApplyAdapter adapter = new ManageApplyAdapter();
    /**
     * Backing list read by the adapter; only the success callback changes it, by clearing and
     * adding.
     */
    private List<ExpBoardManagerApply> applyList = new ArrayList<>();


    // 软键盘(虚拟键盘)布局
    @Bind(R.id.publish_activity_softinput_show_resize)
    RelativeLayout softInputShowResize;
    /**
     * The same params object is changed and reapplied on every layout pass.
     */
    ViewGroup.LayoutParams softInputLayoutParams;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Height the view had before any keyboard adjustment, restored whenever the keyboard is judged
     * closed.
     */
    int defaultInputHeight;
    // 软键盘收起时窗口与可视区域的高度差(px),初始为72,收起时自动更新
    int keyboardHeight = 72;

    private void initWeChat() {
        // Needs softInputShowResize to be bound already, which is why onCreate calls initViews
        // before this method.
        softInputLayoutParams = softInputShowResize.getLayoutParams();
        defaultInputHeight = softInputLayoutParams.height;

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                ManageBoardManagerApply.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = ManageBoardManagerApply.this.getWindow().getDecorView().getHeight();
                //窗口高度与可视区域高度之差
                int heightDifference = screenHeight - (r.bottom - r.top);
                //差值大于150时视为软键盘已弹出
                if (heightDifference > 150) {
                    // Example: with keyboardHeight at 72 and a difference of 820 px, the view is
                    // set to 748 px, the gap beyond the one measured while the keyboard was
                    // closed.
                    softInputLayoutParams.height = heightDifference - keyboardHeight;
                } else {
                    // Example: a 1920 px window with a 1848 px visible frame stores 72 here, and
                    // the next keyboard opening subtracts it.
                    keyboardHeight = heightDifference;
                    softInputLayoutParams.height = defaultInputHeight;
                }
                //重新设置
                softInputShowResize.setLayoutParams(softInputLayoutParams);
            }
        };
        // Attached to the decor view's observer, so it runs on each layout pass of the window
        // until onDestroy removes it.
        this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void initViews() {
        // Fills the @Bind fields through ManageBoardManagerApply$$ViewBinder; every following line
        // uses those fields.
        ButterKnife.bind(this);
        backBtn.setOnClickListener(this);


        listRefresh.setOnRefreshListener(this);

        applyListView.setLoadMoreListener(this);
        applyListView.setAutoLoadMoreEnable(true);
        applyListView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads applyList, which is empty at this point, so the list shows no rows
        // until a response arrives.
        applyListView.setAdapter(adapter);
    }

    private void loadApplyList() {
        // Both callbacks clear this flag again, so it stays set only while the request is
        // outstanding.
        loading = true;
        Parameter parameter = new Parameter();
        parameter.put("page", page);


        ApiExecutor.request("/api/manage/approvable/list"
                , parameter
                , new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        // The pager can be null; the load-more check below treats a null pager as
                        // having no further pages.
                        ExpPager expPager = result.getData("pager", ExpPager.class);

                        List<ExpBoardManagerApply> applyList = result.getDataAsList("applyList", ExpBoardManagerApply.class);


                        // The empty-result tip appears only when the first page is empty; an empty
                        // later page keeps the rows already loaded on screen.
                        if (page == 1 && CollectionUtils.isEmpty(applyList)) {
                            resultTip.setVisibility(View.VISIBLE);
                            applyListView.setVisibility(View.GONE);
                        } else {
                            resultTip.setVisibility(View.GONE);
                            applyListView.setVisibility(View.VISIBLE);
                        }

                        // Page 1 means a first load or a refresh, so old rows are dropped before
                        // adding the new ones; later pages append.
                        if (page == 1) {
                            ManageBoardManagerApply.this.applyList.clear();
                        }

                        // A null list in the response becomes an empty list, so addAll is never
                        // passed null.
                        ManageBoardManagerApply.this.applyList.addAll(applyList == null ? Collections.<ExpBoardManagerApply>emptyList() : applyList);
                        adapter.notifyDataSetChanged();

                        // Example: pager page 2 with total 3 keeps load-more enabled; page 3 with
                        // total 3, or no pager at all, turns it off.
                        applyListView.setLoadMoreEnabled(!(expPager == null || expPager.getPage() >= expPager.getTotal()));
                        // Both progress indicators are stopped, whichever gesture started the
                        // request.
                        applyListView.setLoadingMore(false);
                        listRefresh.setRefreshing(false);

                        loading = false;
                        // Cleared on the first answer so that onLoadMore begins to act.
                        initialLoad = false;
                    }

                    @Override
                    public void fail(String errorMsg) {
                        showShortToast("获取数据失败");
                        // Steps back a failed later page: a failure on page 3 leaves page at 2, so
                        // the next load-more asks for 3 again. A failed page 1 stays at 1.
                        if (page > 1) page -= 1;
                        applyListView.setLoadingMore(false);
                        listRefresh.setRefreshing(false);
                        loading = false;
                        // Cleared on failure as well, so load-more still works after a failed
                        // first load.
                        initialLoad = false;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.thread_activity_back_btn_group:
                goBack();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first: loadApplyList's callbacks and initWeChat both use the bound views.
        initViews();

        loadApplyList();

        initWeChat();

    }

    @Override
    protected void onDestroy() {
        // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN); older releases have
        // only removeGlobalOnLayoutListener for the same job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            this.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        // The same layout MineBoardManagerApply uses, which is why both binders look up identical
        // IDs.
        return R.layout.activity_mine_board_manager_apply;
    }


    @Override
    public void onRefresh() {
        // A refresh during a running request is dropped; the spinner is then stopped by that
        // request's callback.
        if (loading) return;

        // Back to the first page so the callback clears applyList before adding rows.
        page = 1;
        loadApplyList();
    }


    @Override
    public void onLoadMore() {
        // Does nothing until the first load has finished; otherwise it advances the page before
        // the request, and fail steps it back.
        if (initialLoad) return;

        page += 1;
        loadApplyList();
    }

    class ManageApplyAdapter extends RecyclerView.Adapter<ManageApplyAdapter.ManageApplyViewHolder> {

        @Override
        public void onBindViewHolder(final ManageApplyViewHolder holder, int position) {
            // Adapter positions map one-to-one onto applyList indexes.
            holder.bindApply(applyList.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the holder's adapter position when the click happens, not the
                    // position captured at bind time, because rows can shift after binding.
                    ExpBoardManagerApply expApply = applyList.get(holder.getAdapterPosition());

                    Intent intent = new Intent(ManageBoardManagerApply.this, BoardManagerApplyDetail.class);
                    // Only the application id is passed to the detail screen.
                    intent.putExtra("applyId", expApply.getId());

                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return applyList.size();
        }

        @Override
        public ManageApplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against parent without attaching, since RecyclerView adds the item view
            // itself.
            View itemView = LayoutInflater.from(ManageBoardManagerApply.this).inflate(R.layout.board_manager_approvable_list_item, parent, false);
            return new ManageApplyViewHolder(itemView);
        }

        class ManageApplyViewHolder extends RecyclerView.ViewHolder {
            TextView typeView;
            TextView contentView;
            TextView timeTitleView;
            TextView timeView;
            ColorStateList defaultContentColors;
            ColorStateList defaultTimeTitleColors;
            ColorStateList defaultTimeColors;

            public ManageApplyViewHolder(View itemView) {
                super(itemView);
                typeView = (TextView) itemView.findViewById(R.id.apply_type);
                contentView = (TextView) itemView.findViewById(R.id.apply_content);
                timeTitleView = (TextView) itemView.findViewById(R.id.apply_time_title);
                timeView = (TextView) itemView.findViewById(R.id.apply_time);
                // The layout's own text colors are captured once per holder so that a recycled row
                // can be returned to them after being muted.
                defaultContentColors = contentView.getTextColors();
                defaultTimeTitleColors = timeTitleView.getTextColors();
                defaultTimeColors = timeView.getTextColors();

            }

            public void bindApply(ExpBoardManagerApply expApply) {

                // Only types "1" and "2" set a label color here.
                switch (expApply.getApplyType()) {
                    case "1":
                        typeView.setTextColor(resolveColor(R.attr.home_hot_thread_info_text_light_color));
                        break;
                    case "2":
                        typeView.setTextColor(resolveColor(R.attr.colorAccent));
                        break;
                }

                // Any type other than "1" gets the second label.
                String applyType = "1".equals(expApply.getApplyType()) ? "【申请】" : "【连任申请】";
                typeView.setText(applyType);

                // A missing board gives empty name and title in the content text rather than a
                // failure.
                String boardName = expApply.getBoard() != null ? expApply.getBoard().getName() : "";
                String boardTitle = expApply.getBoard() != null ? expApply.getBoard().getTitle() : "";

                // The board_manage_content format receives the user name, board name and board
                // title, in that order.
                String content = getString(R.string.board_manage_content, expApply.getUserName(), boardName, boardTitle);
                contentView.setText(content);

                // The Date constructor treats getApplyTime as epoch milliseconds.
                String applyTime = DateUtils.format(new Date(expApply.getApplyTime()), "yyyy-MM-dd HH:mm:ss");
                timeView.setText(applyTime);


                // Rows whose state is not "1" are drawn in the muted theme colors, which also
                // overrides the type color set above. Rows in state "1" get their captured colors
                // back, and their type label keeps its type color.
                if (!"1".equals(expApply.getState())) {
                    typeView.setTextColor(resolveColor(R.attr.home_hot_thread_content_color));
                    contentView.setTextColor(resolveColor(R.attr.home_hot_thread_content_color));
                    timeTitleView.setTextColor(resolveColor(R.attr.home_hot_thread_info_text_color));
                    timeView.setTextColor(resolveColor(R.attr.home_hot_thread_info_text_color));
                } else {
                    contentView.setTextColor(defaultContentColors);
                    timeTitleView.setTextColor(defaultTimeTitleColors);
                    timeView.setTextColor(defaultTimeColors);
                }
            }
        }
    }
}
