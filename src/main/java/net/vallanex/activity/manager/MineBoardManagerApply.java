/*
 * Lists the current user's own board manager applications from /api/manage/apply/list, with
 * pull-to-refresh and auto load-more. Each row shows the board title, the date and the review
 * status. onCreate binds views, requests page 1, and registers a global layout listener that sizes
 * softInputShowResize to follow the soft keyboard; onDestroy detaches it. onRefresh, onLoadMore
 * and the two request callbacks coordinate through page, loading and initialLoad. The callbacks
 * fill applyList and notify the adapter, which reads the list directly.
 */
package net.vallanex.activity.manager;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;

public class MineBoardManagerApply extends BaseActivity implements View.OnClickListener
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
     * Stays true until page 1 succeeds or fails; onLoadMore does nothing while it is set.
     */
    private boolean initialLoad = true;
    /**
     * Guards only onRefresh: a pull during a running request is ignored.
     */
    private boolean loading = false;
    /**
     * Page last requested, counting from 1; page 1 replaces the rows, higher pages append.
     */
    private int page = 1;

    private MineApplyAdapter adapter = new MineApplyAdapter();
    /**
     * Written only by the success callback and read by the adapter for both row count and row
     * data.
     */
    private List<ExpBoardManagerApply> applyList = new ArrayList<>();

    // 软键盘(虚拟键盘)布局
    @Bind(R.id.publish_activity_softinput_show_resize)
    RelativeLayout softInputShowResize;
    /**
     * One params object, changed in place by the listener and set again on each pass.
     */
    ViewGroup.LayoutParams softInputLayoutParams;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Height restored whenever the keyboard is judged closed.
     */
    int defaultInputHeight;
    // 软键盘收起时窗口与可视区域的高度差(px),初始为72,收起时自动更新
    int keyboardHeight = 72;

    private void initWeChat() {
        // Reads the bound view, so it must run after initViews.
        softInputLayoutParams = softInputShowResize.getLayoutParams();
        defaultInputHeight = softInputLayoutParams.height;

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                MineBoardManagerApply.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = MineBoardManagerApply.this.getWindow().getDecorView().getHeight();
                //窗口高度与可视区域高度之差
                int heightDifference = screenHeight - (r.bottom - r.top);
                //差值大于150时视为软键盘已弹出
                if (heightDifference > 150) {
                    // Example: keyboardHeight 72 and a difference of 900 px give the view a height
                    // of 828 px.
                    softInputLayoutParams.height = heightDifference - keyboardHeight;
                } else {
                    // Each layout pass with the keyboard closed refreshes this baseline; a 1920 px
                    // window with a 1848 px visible frame stores 72.
                    keyboardHeight = heightDifference;
                    softInputLayoutParams.height = defaultInputHeight;
                }
                //重新设置
                softInputShowResize.setLayoutParams(softInputLayoutParams);
            }
        };
        // Stays registered on the decor view until onDestroy takes it off.
        this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void initViews() {
        // Runs MineBoardManagerApply$$ViewBinder, which sets every @Bind field used below.
        ButterKnife.bind(this);
        backBtn.setOnClickListener(this);


        listRefresh.setOnRefreshListener(this);

        applyListView.setLoadMoreListener(this);
        applyListView.setAutoLoadMoreEnable(true);
        applyListView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty applyList, so no rows show until the first response.
        applyListView.setAdapter(adapter);
    }

    private void loadApplyList() {
        Parameter parameter = new Parameter();
        parameter.put("page", page);
        // Set before the request goes out and cleared by whichever callback runs.
        loading = true;


        ApiExecutor.request("/api/manage/apply/list"
                , parameter
                , new ApiExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        // A null pager disables load-more below.
                        ExpPager expPager = result.getData("pager", ExpPager.class);

                        List<ExpBoardManagerApply> applyList = result.getDataAsList("applyList", ExpBoardManagerApply.class);


                        // The tip replaces the list only when the first page comes back empty; an
                        // empty later page leaves the existing rows showing.
                        if (page == 1 && CollectionUtils.isEmpty(applyList)) {
                            resultTip.setVisibility(View.VISIBLE);
                            applyListView.setVisibility(View.GONE);
                        } else {
                            resultTip.setVisibility(View.GONE);
                            applyListView.setVisibility(View.VISIBLE);
                        }

                        // Page 1 is a first load or a refresh, so earlier rows are dropped.
                        if (page == 1) {
                            MineBoardManagerApply.this.applyList.clear();
                        }

                        // A null list from the response is treated as empty.
                        MineBoardManagerApply.this.applyList.addAll(applyList == null ? Collections.<ExpBoardManagerApply>emptyList() : applyList);
                        adapter.notifyDataSetChanged();

                        // Example: pager page 1 with total 2 keeps load-more on; page 2 with total
                        // 2 turns it off.
                        applyListView.setLoadMoreEnabled(!(expPager == null || expPager.getPage() >= expPager.getTotal()));
                        applyListView.setLoadingMore(false);
                        // Stops the pull-to-refresh spinner whether this was a refresh or a
                        // load-more.
                        listRefresh.setRefreshing(false);

                        loading = false;
                        // From now on onLoadMore is allowed to request further pages.
                        initialLoad = false;
                    }

                    @Override
                    public void fail(String errorMsg) {
                        showShortToast("获取数据失败");
                        // A failed later page is requested again on the next load-more.
                        if (page > 1) {
                            page -= 1;
                        }
                        applyListView.setLoadingMore(false);
                        listRefresh.setRefreshing(false);
                        loading = false;
                        // Cleared on failure too, so a failed first load does not block load-more.
                        initialLoad = false;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.thread_activity_back_btn_group:
                goBack();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must precede the request and initWeChat, as both use bound views.
        initViews();

        loadApplyList();

        initWeChat();
    }

    @Override
    protected void onDestroy() {
        // API 16 (JELLY_BEAN) introduced removeOnGlobalLayoutListener; earlier versions offer only
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            this.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        // Shared with ManageBoardManagerApply, so both screens bind the same view IDs.
        return R.layout.activity_mine_board_manager_apply;
    }


    @Override
    public void onRefresh() {
        // A refresh while loading is ignored; the running request's callback stops the spinner.
        if (loading) return;

        page = 1;
        // Page 1 makes the success callback clear the list before adding rows.
        loadApplyList();
    }


    @Override
    public void onLoadMore() {
        // Blocked until the first load answers, so page 1 is never skipped.
        if (initialLoad) return;

        // Advanced before the request; fail steps it back on error.
        page += 1;
        loadApplyList();
    }

    class MineApplyAdapter extends RecyclerView.Adapter<MineApplyAdapter.MineApplyViewHolder> {

        @Override
        public void onBindViewHolder(MineApplyViewHolder holder, int position) {
            // Unlike ManageBoardManagerApply's adapter, no click handler is attached to rows here.
            holder.bindApply(applyList.get(position));
        }

        @Override
        public int getItemCount() {
            return applyList.size();
        }

        @Override
        public MineApplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to parent, since RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(MineBoardManagerApply.this).inflate(R.layout.board_manager_apply_list_item, parent, false);
            return new MineApplyViewHolder(itemView);
        }

        class MineApplyViewHolder extends RecyclerView.ViewHolder {
            TextView boardNameView;
            TextView timeView;
            FontIconView statusIconView;
            TextView statusView;

            public MineApplyViewHolder(View itemView) {
                super(itemView);
                // Views are looked up once per holder and reused each time the row is rebound.
                boardNameView = (TextView) itemView.findViewById(R.id.board_name);
                timeView = (TextView) itemView.findViewById(R.id.apply_time);
                statusView = (TextView) itemView.findViewById(R.id.check_status_tv);
                statusIconView = (FontIconView) itemView.findViewById(R.id.check_status_fiv);
            }

            public void bindApply(ExpBoardManagerApply expApply) {
                // A missing board shows an empty title instead of failing.
                String boardTitle = expApply.getBoard() != null ? expApply.getBoard().getTitle() : "";

                boardNameView.setText(boardTitle);

                // Formats getApplyTime, read as epoch milliseconds, with the shared
                // DateUtils.DATE_FORMAT pattern.
                String applyTime = DateUtils.format(new Date(expApply.getApplyTime()), DateUtils.DATE_FORMAT);
                timeView.setText(applyTime);

                // States "1", "2" and "3" map to awaiting review, approved and rejected; any other
                // value sets no icon or text here.
                switch (expApply.getState()) {
                    case "1":
                        statusIconView.setIconColor(ContextCompat.getColor(MineBoardManagerApply.this, R.color.mainColor));
                        statusIconView.setIconHtml(getString(R.string.iconfont_history));
                        statusView.setTextColor(ContextCompat.getColor(MineBoardManagerApply.this, R.color.mainColor));
                        statusView.setText("等待审核");
                        break;
                    case "2":
                        statusIconView.setIconColor(ContextCompat.getColor(MineBoardManagerApply.this, R.color.greenColor2));
                        statusIconView.setIconHtml(getString(R.string.iconfont_condition_success));
                        statusView.setTextColor(ContextCompat.getColor(MineBoardManagerApply.this, R.color.greenColor2));
                        statusView.setText("审核通过");
                        break;
                    case "3":
                        // Rejected uses an ARGB literal instead of a color resource, applied to
                        // both the icon and the text.
                        statusIconView.setIconColor(0xFFFF6D00);
                        statusIconView.setIconHtml(getString(R.string.iconfont_condition_error));
                        statusView.setTextColor(0xFFFF6D00);
                        statusView.setText("审核拒绝");
                        break;
                }
            }
        }
    }
}
