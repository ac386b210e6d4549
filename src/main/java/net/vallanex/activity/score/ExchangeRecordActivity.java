/*
 * Shows a paged list of score exchange records and keeps a container's height in step with the
 * soft keyboard. onCreate binds views, sets up the load-more list and starts page one through
 * init, then installs a global layout listener that resizes the container; onDestroy removes that
 * listener. init and onLoadMore both go through loadRecords, which requests one page and either
 * replaces or extends records, the list the adapter reads. The loading flag and page counter are
 * shared between these paths so only one request runs at a time.
 */
package net.vallanex.activity.score;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.support.expDto.ExpScoreExchangeDto;
import net.vallanex.dialog.ScoreDetailDialog;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.DateUtils;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;

public class ExchangeRecordActivity extends BaseActivity implements View.OnClickListener,
        LoadMoreRecyclerView.OnLoadMoreListener {

    @Bind(R.id.activity_back_btn)
    View backBtn;
    @Bind(R.id.activity_list)
    LoadMoreRecyclerView listView;
    private ExchangeRecordAdapter adapter;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    @Bind(R.id.publish_activity_softinput_show_resize) RelativeLayout softInputShowResize;
    ViewGroup.LayoutParams layoutParams;
    int originalHeight;
    /**
     * Page number sent to the server, starting at 1; init resets it and onLoadMore advances it
     * before each request.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Backing list for the adapter; replaced on a page-one success and appended to on later pages.
     */
    private List<ExpScoreExchangeDto> records = new ArrayList<>();
    /**
     * Set before a request and cleared in both callbacks; while it is true, init and onLoadMore
     * return without requesting, so repeated scroll events cannot stack requests.
     */
    private boolean loading = false;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_exchange_record;
    }

    private void init() {
        if (loading) {
            return;
        }
        loading = true;
        // Reset to the first page so the success callback replaces records rather than appending
        // to them.
        page = 1;
        loadRecords();
    }

    private void initWeChat() {
        layoutParams = softInputShowResize.getLayoutParams();
        originalHeight = layoutParams.height;
        // Compares the decor view height with the visible frame to tell whether the keyboard is
        // up. Example: decor height 1920 and a visible frame 1120 tall give a difference of 800,
        // above 150, so the container becomes 800 minus keyboardHeight.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {//注意全局layout监听的解绑，否则会造成内存泄漏
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int screenHeight = getWindow().getDecorView().getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);//键盘的高度

                if (heightDifference > 150) { //说明键盘是弹出状态
                    layoutParams.height = heightDifference - keyboardHeight;//重新设置adjustResizeLayout高度
                } else {//键盘是隐藏状态
                    // While the keyboard is down the difference is stored so the next shown state
                    // subtracts it; with 60 stored and a later difference of 860, the container
                    // gets 800.
                    keyboardHeight = heightDifference;
                    layoutParams.height = originalHeight;//重新设置adjustResizeLayout高度
                }
                softInputShowResize.setLayoutParams(layoutParams);//重新给adjustResizeLayout布局
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Read and written by the layout listener on each pass; 72 is only the value used until the
     * first hidden-keyboard pass replaces it.
     */
    int keyboardHeight = 72;

    private void initViews() {
        // Must run before anything touches backBtn, listView or softInputShowResize, which stay
        // null until bound.
        ButterKnife.bind(this);
        backBtn.setOnClickListener(this);

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setLoadMoreListener(this);
        listView.setAutoLoadMoreEnable(true);
        adapter = new ExchangeRecordAdapter();
        listView.setAdapter(adapter);

        // Runs last, once the adapter exists, because the success callback calls
        // adapter.notifyDataSetChanged.
        init();
    }

    class ExchangeRecordAdapter extends RecyclerView.Adapter<ExchangeRecordAdapter.RecordViewHolder>{

        @Override
        public void onBindViewHolder(final RecordViewHolder holder, int position) {
            holder.bind(records.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than the one captured at bind, so
                    // the dialog matches the row after records has changed.
                    ExpScoreExchangeDto one = records.get(holder.getAdapterPosition());
                    ScoreDetailDialog.Builder.create(ExchangeRecordActivity.this)
                            .setExchangeScore("" + one.getVallanexScore())
                            .setVallanexScore("" + one.getExchangeScore())
                            .setStatus(one.getStateTitle())
                            .setTime(DateUtils.format(new Date(one.getExchangeTime()), DateUtils.DEFAULT_FORMAT))
                            .setTouchOutsideCancelable(false)
                            .build()
                            .show();

                }
            });
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ExchangeRecordActivity.this)
                    .inflate(R.layout.vallanex_score_item, parent, false);
            return new RecordViewHolder(view);
        }

        class RecordViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            View viewLine;
            TextView infoView;
            TextView symbolView;
            TextView valueView;

            public RecordViewHolder(View itemView) {
                super(itemView);
                viewLine = itemView.findViewById(R.id.item_line);
                titleView = (TextView) itemView.findViewById(R.id.item_title);
                infoView = (TextView) itemView.findViewById(R.id.item_info);
                symbolView = (TextView) itemView.findViewById(R.id.symbol_textview);
                valueView = (TextView) itemView.findViewById(R.id.value_textview);

                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AkzidenzGroteskBQ-BdCndAlt.otf");
                valueView.setTypeface(typeface);
            }

            public void bind(ExpScoreExchangeDto exchange) {
                titleView.setText(exchange.getVallanexScore() + "积分兑换水木豆");
                infoView.setText(DateUtils.format(new Date(exchange.getExchangeTime()), DateUtils.DEFAULT_FORMAT));
                valueView.setText(exchange.getExchangeScore() + "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.activity_back_btn) {
            goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews comes first because initWeChat reads the layout params of softInputShowResize,
        // which ButterKnife.bind sets.
        initViews();
        initWeChat();
    }

    @Override
    protected void onDestroy() {

        // removeOnGlobalLayoutListener exists from API 16; older releases only have
        // removeGlobalOnLayoutListener. Removing the listener stops the decor view's observer from
        // keeping this activity reachable after it is destroyed.
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }

        super.onDestroy();
    }

    @Override
    public void onLoadMore() {

        if (loading) {
            return;
        }

        loading = true;
        // Advanced before the request so loadRecords sends the next page number, for example 2
        // after the first page.
        page++;
        loadRecords();
    }

    private boolean hasMoreRecords(ExpPager pager) {
        // Compares the current page with getTotal: page 2 with total 3 gives true, page 3 with
        // total 3 gives false, and a null pager gives false.
        return pager != null && pager.getPage() < pager.getTotal();
    }

    private void loadRecords() {
        Parameter p = new Parameter();
        p.add("page", page);
        p.add("size", pageSize);
        ApiExecutor.request("/api/score/exchange/list", p, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult json) {
                // On page one a fresh list replaces records, so a reload drops earlier rows
                // instead of duplicating them.
                if (page == 1) {
                    records = new ArrayList<>();
                }
                ExpPager pager = json.getData("pager", ExpPager.class);
                List<ExpScoreExchangeDto> list = json.getDataAsList("exchangeList", ExpScoreExchangeDto.class);
                // A missing list appends nothing, leaving records unchanged apart from the
                // page-one reset.
                records.addAll(list == null ? Collections.EMPTY_LIST : list);
                adapter.notifyDataSetChanged();
                loading = false;
                listView.setLoadingMore(false);
                listView.setLoadMoreEnabled(hasMoreRecords(pager));
            }

            @Override
            public void fail(String message) {
                // Clearing the guard allows a retry. The list contents and load-more setting stay
                // as they were. A failed later page is requested again on the next load.
                if (page > 1) {
                    page--;
                }
                loading = false;
                listView.setLoadingMore(false);
            }
        });
    }


}
