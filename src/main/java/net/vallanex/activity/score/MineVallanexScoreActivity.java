/*
 * Shows the logged-in user's score total and a paged list of score trades, filtered by one of four
 * type tabs. onCreate binds the views, wires the listeners and loads page 1. Tab clicks,
 * pull-to-refresh and load-more each set type or currentPage and call loadTrades, which sends both
 * to the score trade API. The callback replaces the list on page 1 and appends on later pages,
 * then clears the refreshing and loadingMore flags and the spinners. The trades list is shared
 * with TradeAdapter, which renders each entry with a sign and colour chosen from its state and
 * type.
 */
package net.vallanex.activity.score;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.vallanex.R;
import net.vallanex.application.App;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.support.expDto.ExpScoreDto;
import net.vallanex.support.expDto.ExpScoreTradeDto;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.DateUtils;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;

@Deprecated
public class MineVallanexScoreActivity extends BaseActivity
        implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        LoadMoreRecyclerView.OnLoadMoreListener {

    @Bind(R.id.id_toolbar)
    Toolbar toolbar;

    @Bind(R.id.activity_back_btn)
    View backBtn;

    @Bind(R.id.head_layout)
    LinearLayout headLayout;

    @Bind(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @Bind(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind(R.id.coordinator_Layout)
    CoordinatorLayout coordinatorLayout;

    @Bind(R.id.score_type_1)
    View type1;
    @Bind(R.id.score_type_2)
    View type2;
    @Bind(R.id.score_type_3)
    View type3;
    @Bind(R.id.score_type_4)
    View type4;

    @Bind(R.id.activity_list)
    LoadMoreRecyclerView listView;

    @Bind(R.id.activity_refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.vallanex_score_total)
    TextView scoreTotalView;

    @Bind(R.id.exchange_vallanex_score)
    View exchangeScoreBtn;

    @Bind(R.id.give_vallanex_score_btn)
    View giveVallanexScoreBtn;

    @Bind(R.id.vallanex_score_protocol)
    View protocolView;

    TradeAdapter tradeAdapter;

    /**
     * Current filter, sent as the type parameter; "0" matches the first tab, which starts
     * selected.
     */
    private String type = "0";
    private ExpScoreDto score = null;
    private List<ExpScoreTradeDto> trades = new ArrayList<>();

    /**
     * 1-based page of the latest request; onRefresh, init and selectType reset it, and onLoadMore
     * increments it.
     */
    int currentPage = 1;
    int pageSize = 10;
    long totalCount = 0;

    /**
     * These guards stop repeated refresh and load-more gestures from starting overlapping
     * requests; both callbacks clear them.
     */
    boolean refreshing = false;
    boolean loadingMore = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_mine_vallanex_score;
    }

    /**
     * Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0), and any
     * upward offset disables it.
     */
    private void setupAppBar() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
                // fade the toolbar background in as the app bar collapses
                int alpha = (int) Math.ceil(((Math.abs(verticalOffset) * 1.0f) / appBarLayout.getTotalScrollRange()) * 255);
                // For example, an offset of -150 with a total scroll range of 300 gives ceil(0.5 *
                // 255) = 128; fully collapsed at -300 gives 255, and expanded at 0 gives 0.
                toolbar.getBackground().setAlpha(alpha);
            }
        });
    }

    /**
     * Updates the tab highlight, resets to page 1 and reloads, but only when the type changes, so
     * tapping the active tab does nothing.
     */
    private void selectType(String type) {
        if (this.type.equals(type)) {
            return;
        }
        switch (type){
            case "0":
                type1.setSelected(true);
                type2.setSelected(false);
                type3.setSelected(false);
                type4.setSelected(false);
                break;
            case "1":
                type1.setSelected(false);
                type2.setSelected(true);
                type3.setSelected(false);
                type4.setSelected(false);
                break;
            case "2":
                type1.setSelected(false);
                type2.setSelected(false);
                type3.setSelected(true);
                type4.setSelected(false);
                break;
            case "3":
                type1.setSelected(false);
                type2.setSelected(false);
                type3.setSelected(false);
                type4.setSelected(true);
                break;
        }
        // Type and page are set before loadTrades captures them as the request's identity, so a
        // response still in flight for the previous type then fails the check in the callback.
        this.type = type;
        this.currentPage = 1;
        loadTrades();
    }

    private void init() {
        this.currentPage = 1;
        refreshing = false;
        loadTrades();
    }

    /**
     * Binds the annotated views first, since every later step uses those fields. init runs last,
     * after the adapter exists, so the first response has somewhere to render.
     */
    private void initWeChat() {
        ButterKnife.bind(this);
        setupAppBar();

        type1.setSelected(true);
        backBtn.setOnClickListener(this);
        type1.setOnClickListener(this);
        type2.setOnClickListener(this);
        type3.setOnClickListener(this);
        type4.setOnClickListener(this);
        exchangeScoreBtn.setOnClickListener(this);
        giveVallanexScoreBtn.setOnClickListener(this);
        protocolView.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setLoadMoreListener(this);
        listView.setAutoLoadMoreEnable(true);
        tradeAdapter = new TradeAdapter();
        listView.setAdapter(tradeAdapter);
        // The total score is drawn in a font loaded from the app assets; TradeViewHolder loads the
        // same file for its sign and value.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/AkzidenzGroteskBQ-BdCndAlt.otf");
        scoreTotalView.setTypeface(typeFace);
        init();
    }

    /**
     * Sends the current filter and page. The callback decides whether to replace or append based
     * on the requested page, and drops responses whose page or filter is no longer current.
     */
    private void loadTrades() {
        // Page and type are copied into finals so the callbacks can compare them with the fields
        // when the response arrives, after the user may have switched tabs or paged again.
        final int requestPage = currentPage;
        final String requestType = type;
        Parameter parameter = new Parameter();
        parameter.put("userId", App.getInstance().getLoginUser().getUserId());
        parameter.put("type", type);
        parameter.put("page", currentPage);
        parameter.put("size", pageSize);
        ApiExecutor.request("/api/score/loadScoreTrade", parameter, new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                // For example, the user loads page 2 of type "0", then taps the third tab, which
                // sets type to "2" and page to 1. The page 2 response matches neither field and is
                // dropped, leaving the flags and spinners to the newer request.
                if (requestPage != currentPage || !requestType.equals(type)) {
                    return;
                }
                // Only page 1 updates the header total and starts a fresh list; later pages append
                // to the existing one. The adapter reads the trades field on every call, so it
                // sees the new list.
                if (requestPage == 1) {
                    score = result.getData("score", ExpScoreDto.class);
                    showTotalScore();
                    trades = new ArrayList<>();
                }

                ExpPager pager = result.getData("pager", ExpPager.class);
                List<ExpScoreTradeDto> ts = result.getDataAsList("trades", ExpScoreTradeDto.class);
                // A missing pager counts as zero items and missing trades as an empty page, so a
                // partial response still clears the loading state below.
                totalCount = pager == null ? 0 : pager.getItems();
                trades.addAll(ts == null ? Collections.<ExpScoreTradeDto>emptyList() : ts);
                tradeAdapter.notifyDataSetChanged();

                refreshing = false;
                loadingMore = false;
                refreshLayout.setRefreshing(false);
                listView.setLoadingMore(false);
                // Auto load-more stays on only while the pager reports further pages; a null pager
                // turns it off.
                listView.setLoadMoreEnabled(hasMorePages(pager));
            }

            @Override
            public void fail(String msg) {
                showLongToast(msg);
                // A failed load-more moves the page counter back so the next attempt asks for the
                // same page. For example, page 3 fails, currentPage returns to 2, and the next
                // onLoadMore requests 3 again. Page 1 failures and stale responses leave the
                // counter alone.
                if (requestPage > 1 && requestPage == currentPage && requestType.equals(type)) {
                    currentPage = requestPage - 1;
                }
                refreshing = false;
                loadingMore = false;
                refreshLayout.setRefreshing(false);
                listView.setLoadingMore(false);
            }
        });
    }

    /**
     * When the response had no score, the last total shown stays on screen.
     */
    private void showTotalScore() {
        if (score != null) {
            scoreTotalView.setText(score.getTotal() + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab maps to the type string sent to the API, from score_type_1 as "0" through
        // score_type_4 as "3"; the three remaining buttons open their own screens.
        switch (v.getId()) {
            case R.id.activity_back_btn:
                goBack();
                break;
            case R.id.score_type_1:
                selectType("0");
                break;
            case R.id.score_type_2:
                selectType("1");
                break;
            case R.id.score_type_3:
                selectType("2");
                break;
            case R.id.score_type_4:
                selectType("3");
                break;
            case R.id.exchange_vallanex_score:
                startActivity(new Intent(this, ExchangeVallanexScoreActivity.class));
                break;
            case R.id.give_vallanex_score_btn:
                startActivity(new Intent(this, GiveVallanexScoreActivity.class));
                break;
            case R.id.vallanex_score_protocol:
                startActivity(new Intent(this, VallanexScoreProtocolActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWeChat();
    }

    /**
     * Renders the shared trades list directly, so every change to that list must be followed by
     * notifyDataSetChanged, as the load callback does.
     */
    class TradeAdapter extends RecyclerView.Adapter<TradeAdapter.TradeViewHolder> {

        @Override
        public void onBindViewHolder(TradeViewHolder holder, int position) {
            final ExpScoreTradeDto trade = trades.get(position);
            holder.bindTrade(trade);
        }

        @Override
        public int getItemCount() {
            return trades.size();
        }

        @Override
        public TradeViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(MineVallanexScoreActivity.this).inflate(R.layout.vallanex_score_item, viewGroup, false);
            TradeViewHolder holder = new TradeViewHolder(view);
            return holder;
        }

        class TradeViewHolder extends RecyclerView.ViewHolder {

            /**
             * The asset font is loaded again for each holder that is created.
             */
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/AkzidenzGroteskBQ-BdCndAlt.otf");

            View itemLine;
            TextView titleView;
            TextView infoView ;
            TextView symbolView ;
            TextView valueView ;

            public TradeViewHolder(View itemView) {
                super(itemView);
                itemLine = itemView.findViewById(R.id.item_line);
                titleView = (TextView) itemView.findViewById(R.id.item_title);
                infoView = (TextView) itemView.findViewById(R.id.item_info);
                symbolView = (TextView) itemView.findViewById(R.id.symbol_textview);
                valueView = (TextView) itemView.findViewById(R.id.value_textview);
            }

            /**
             * Recycled holders keep the styles of earlier trades, so each branch sets text, size,
             * typeface and colour on the value and sign views explicitly.
             */
            public void bindTrade(final ExpScoreTradeDto trade) {
                titleView.setText(trade.getIntro());
                infoView.setText(DateUtils.format(new Date(trade.getCreateTime()), DateUtils.DEFAULT_PATTERN));

                // States "1" and "3" replace the amount with a fixed status label at 14sp, in the
                // title's typeface and the border colour, and blank the sign. Any other state
                // shows the signed score at 23sp.
                if ("1".equals(trade.getState())) {
                    valueView.setText("等待审核");
                    valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    symbolView.setText("");
                    valueView.setTypeface(titleView.getTypeface());

                    valueView.setTextColor(resolveColor(R.attr.common_border_color));
                    symbolView.setTextColor(resolveColor(R.attr.common_border_color));
                } else if ("3".equals(trade.getState())) {
                    valueView.setText("审核失败");
                    valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    symbolView.setText("");
                    valueView.setTypeface(titleView.getTypeface());
                    valueView.setTextColor(resolveColor(R.attr.common_border_color));
                    symbolView.setTextColor(resolveColor(R.attr.common_border_color));
                } else {
                    // In the amount branch, type "2" shows "-" in the accent colour; every other
                    // type gets "+" in the title colour.
                    if ("2".equals(trade.getType())) {
                        symbolView.setTypeface(typeFace);
                        valueView.setTypeface(typeFace);
                        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                        valueView.setTextColor(resolveColor(R.attr.colorAccent));
                        symbolView.setTextColor(resolveColor(R.attr.colorAccent));
                        symbolView.setText(trade.getType().equals("2") ? "-" : "+");
                        valueView.setText(trade.getScore() + "");
                    } else {
                        symbolView.setTypeface(typeFace);
                        valueView.setTypeface(typeFace);
                        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                        valueView.setTextColor(resolveColor(R.attr.mine_item_title_color));
                        symbolView.setTextColor(resolveColor(R.attr.mine_item_title_color));
                        symbolView.setText(trade.getType().equals("2") ? "-" : "+");
                        valueView.setText(trade.getScore() + "");
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Ignores repeated pull gestures while a refresh is in flight; only the load callbacks
        // clear the flag.
        if (refreshing) {
            return;
        }

        refreshing = true;
        currentPage = 1;
        loadTrades();
    }

    @Override
    public void onLoadMore() {
        if (loadingMore) {
            return;
        }

        loadingMore = true;
        // The page is advanced before the request and rolled back by fail if the request does not
        // succeed.
        currentPage = currentPage + 1;
        loadTrades();
    }

    /**
     * True while getPage is below getTotal: page 2 with total 3 allows another load, and page 3
     * with total 3 does not.
     */
    private boolean hasMorePages(ExpPager pager) {
        return pager == null ? false : pager.getPage() < pager.getTotal();
    }

}
