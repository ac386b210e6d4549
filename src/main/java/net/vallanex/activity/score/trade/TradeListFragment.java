/*
 * Shows the logged-in user's score trades for one type as a paged list with automatic load-more.
 * The first page is requested when the view is first built; onLoadMore advances page and onRefresh
 * resets it to 1, both going through requestTrades, which on success replaces or extends the
 * shared trades list, switches between list and empty tip, clears the busy flags and enables
 * load-more only while hasMore holds. The refreshing and loadingMore flags keep a second request
 * of the same kind from starting before the first returns. setType must be called before the view
 * is created for the first request to use it.
 */
package net.vallanex.activity.score.trade;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.vallanex.R;
import net.vallanex.application.App;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.DateUtils;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpPager;
import net.vallanex.support.expDto.ExpScoreTradeDto;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;

public class TradeListFragment extends BaseTradeFragment implements
    LoadMoreRecyclerView.OnLoadMoreListener {
  /**
   * Trade type sent with each request and used for the empty text; "0" unless setType changes it.
   */
  private String type = "0";
  private View rootView;
  private View emptyTipGroup;
  private ImageView emptyTipIcon;
  private TextView emptyTipText;
  private LoadMoreRecyclerView recyclerView;
  private TradeAdapter tradeAdapter;
  private List<ExpScoreTradeDto> trades = new ArrayList<>();

  /**
   * 1-based page number sent to the server; load-more raises it before requesting and a failed
   * load-more lowers it back.
   */
  int page = 1;
  int pageSize = 10;
  long lastId = 0L;
  boolean refreshing = false;
  boolean loadingMore = false;

  private void showEmptyTip() {
    recyclerView.setVisibility(View.GONE);
    emptyTipGroup.setVisibility(View.VISIBLE);
    // Types "0" and "2" share the same text; any other type leaves the tip text as it was.
    if ("0".equals(type)) {
      emptyTipText.setText("暂无支出的豆");
    } else if ("1".equals(type)) {
      emptyTipText.setText("暂无收入的豆");
    } else {
      if ("2".equals(type)) {
        emptyTipText.setText("暂无支出的豆");
      }
    }
  }

  private void loadInitialData() {
    requestData();
  }

  private void requestData() {
    requestTrades(null);
  }

  private void showList() {
    recyclerView.setVisibility(View.VISIBLE);
    emptyTipGroup.setVisibility(View.GONE);
  }

  private void initRecyclerView(View contentView) {
    recyclerView = (LoadMoreRecyclerView) contentView
        .findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);
    tradeAdapter = new TradeAdapter();
    recyclerView.setAdapter(tradeAdapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAutoLoadMoreEnable(true);
    recyclerView.setLoadMoreListener(this);
  }

  @Override
  public void scrollToTop() {
    if (recyclerView != null) {
      recyclerView.smoothScrollToPosition(0);
    }
  }

  @Override
  public void setType(String type) {
    this.type = type;
  }

  @Override
  public NestedScrollingChild2 getNestedScrollingChild() {
    return recyclerView;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable
      ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // rootView is kept across view recreation, so the views are built and the first page requested
    // only once per fragment instance.
    if (null == rootView) {
      initViews(inflater, container, savedInstanceState);
    }
    return rootView;
  }

  private void initViews(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_list_view_no_refresh,
        container, false);
    emptyTipGroup = rootView.findViewById(R.id.search_result_tip_group);
    emptyTipIcon = (ImageView) rootView.findViewById(R.id.search_result_tip_icon);
    emptyTipText = (TextView) rootView.findViewById(R.id.search_result_tip);
    initRecyclerView(rootView);
    loadInitialData();
  }

  private void requestTrades(final SwipeRefreshLayout swipeRefreshLayout) {
    Parameter parameter = new Parameter();
    // The user id is read from App's login user at each request.
    parameter.put("userId", App.getInstance().getLoginUser().getUserId());
    parameter.put("type", type);
    parameter.put("page", page);
    parameter.put("size", pageSize);
    ApiExecutor.request("/api/score/loadScoreTrade", parameter, new ApiExecutor.ResultCallback() {
      @Override
      public void onSuccess(ApiResult result) {
        // The first page starts a new list; later pages append to it.
        if (page == 1) {
          trades.clear();
        }
        ExpPager pager = result.getData("pager", ExpPager.class);
        List<ExpScoreTradeDto> ts = result.getDataAsList("trades", ExpScoreTradeDto.class);
        if (ts != null) {
          trades.addAll(ts);
        }
        tradeAdapter.notifyDataSetChanged();
        if (trades.isEmpty()) {
          showEmptyTip();
        } else {
          showList();
        }
        refreshing = false;
        loadingMore = false;
        if (swipeRefreshLayout != null) {
          swipeRefreshLayout.setRefreshing(false);
        }
        recyclerView.setLoadingMore(false);
        // Load-more stays on only while hasMore reports further pages; a failure keeps the
        // previous setting.
        recyclerView.setLoadMoreEnabled(hasMore(pager));
      }

      @Override
      public void fail(String msg) {
        // Only a failed load-more, which passes no layout, undoes its page increment, so the next
        // scroll retries the same page: page 3 failing drops back to 2 and the next onLoadMore
        // asks for 3 again. The initial load also passes null but stays at page 1.
        if (swipeRefreshLayout == null && page > 1) {
          page--;
        }
        refreshing = false;
        loadingMore = false;
        if (swipeRefreshLayout != null) {
          swipeRefreshLayout.setRefreshing(false);
        }
        recyclerView.setLoadingMore(false);
      }
    });
  }

  @Override
  public void onLoadMore() {
    // Ignored while a load-more is in flight, so page advances once per request.
    if (loadingMore) {
      return;
    }
    page++;
    loadingMore = true;
    requestData();
  }

  @Override
  public void onRefresh(SwipeRefreshLayout swipeRefreshLayout) {
    if (refreshing) {
      return;
    }
    // A refresh restarts at page 1, so onSuccess clears the list before adding the new rows.
    page = 1;
    refreshing = true;
    requestTrades(swipeRefreshLayout);
  }

  private boolean hasMore(ExpPager pager) {
    if (pager == null) {
      return false;
    }
    // A null pager counts as no more data; otherwise page 2 with total 5 gives true and page 5
    // with total 5 gives false.
    return pager.getPage() < pager.getTotal();
  }

  class TradeAdapter extends
      RecyclerView.Adapter<TradeAdapter.TradeViewHolder> {

    @Override
    public TradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflating against parent without attaching lets the row keep its layout params inside the
      // RecyclerView.
      View view = LayoutInflater.from(getContext()).inflate(
          R.layout.vallanex_score_item_new, parent, false);
      return new TradeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TradeViewHolder holder, int position) {
      holder.bind(trades.get(position));
    }

    @Override
    public int getItemCount() {
      return trades.size();
    }

    class TradeViewHolder extends RecyclerView.ViewHolder {

      View divider;
      TextView titleText;
      TextView infoText;
      TextView valueText;

      public TradeViewHolder(View view) {
        super(view);
        divider = view.findViewById(R.id.item_line);
        titleText = (TextView) view.findViewById(R.id.item_title);
        infoText = (TextView) view.findViewById(R.id.item_info);
        valueText = (TextView) view.findViewById(R.id.value_textview);
      }

      public void bind(ExpScoreTradeDto trade) {
        titleText.setText(trade.getIntro());
        // Creation time is read as epoch milliseconds and formatted with DateUtils' default
        // pattern.
        String dateStr = DateUtils.format(new Date(trade.getCreateTime()),
            DateUtils.DEFAULT_PATTERN);
        infoText.setText(dateStr);
        // State "1" shows pending review and "3" failed review, both in the border color; any
        // other state shows the score signed by type, with type "2" as a minus in the main color
        // and any other type as a plus in the positive color.
        if ("1".equals(trade.getState())) {
          valueText.setText("等待审核");
          valueText.setTypeface(titleText.getTypeface());
          valueText.setTextColor(getBaseActivity().resolveColor(R.attr.common_border_color));
        } else if ("3".equals(trade.getState())) {
          valueText.setText("审核失败");
          valueText.setTextColor(getBaseActivity().resolveColor(R.attr.common_border_color));
        } else if ("2".equals(trade.getType())) {
          if (trade.getType().equals("2")) {
            valueText.setTextColor(getResources().getColor(
                R.color.mainColor));
            valueText.setText("-" + trade.getScore());
          } else {
            valueText.setTextColor(getResources().getColor(
                R.color.positive_text_color));
            valueText.setText("+" + trade.getScore());
          }
        } else {
          if (trade.getType().equals("2")) {
            valueText.setTextColor(getResources().getColor(
                R.color.mainColor));
            valueText.setText("-" + trade.getScore());
          } else {
            valueText.setTextColor(getResources().getColor(
                R.color.positive_text_color));
            valueText.setText("+" + trade.getScore());
          }
        }
      }
    }
  }
}
