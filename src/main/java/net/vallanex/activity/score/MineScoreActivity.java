/*
 * Shows the logged-in user's score total, a three-tab pager of trade lists and a bottom sheet
 * holding the score protocol. onCreate sets the theme and calls setupViews. That binds the views
 * and ties pull-to-refresh to the app bar's expansion. It then requests the score total, starts
 * the protocol rich-text request and finally builds the pager. The protocol text arrives
 * asynchronously into a field that ProtocolHeaderAdapter reads each time a sheet header is built.
 * A refresh gesture is passed to the fragment on the visible page.
 */
package net.vallanex.activity.score;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;

import net.vallanex.R;
import net.vallanex.activity.score.trade.BaseTradeFragment;
import net.vallanex.activity.score.trade.TradeListFragment;
import net.vallanex.application.App;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.dialog.ActionSheet2;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpScoreDto;
import net.vallanex.view.override.pager.NestedScrollingViewPager;
import net.vallanex.view.override.pager.adapter.NestedScrollPagerAdapter;

public class MineScoreActivity
    extends ListenerKeyboardActivity
    implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

  @Bind(R.id.activity_back_btn)
  View backBtn;

  @Bind(R.id.vallanex_score_protocol)
  View protocolView;

  @Bind(R.id.appbar)
  AppBarLayout appBarLayout;

  @Bind(R.id.activity_refresh_layout)
  SwipeRefreshLayout refreshLayout;

  @Bind(R.id.mine_score_view)
  TextView scoreTotalView;

  @Bind(R.id.tab_list)
  SlidingTabLayout tabLayout;

  @Bind(R.id.board_thread_list_fragments)
  NestedScrollingViewPager viewPager;

  /**
   * Created in setupKeyboardListener; onRefresh reads it, so it is null until setupViews has
   * finished.
   */
  ScorePagerAdapter pagerAdapter;

  /**
   * Each page's fragment is created on the adapter's first request and cached here, so later
   * requests for that position return the same instance.
   */
  private BaseTradeFragment allFragment;
  private BaseTradeFragment incomeFragment;
  private BaseTradeFragment expenseFragment;

  /**
   * The array's length sets the page count, and indexes 0, 1 and 2 map to the fragment types "0",
   * "1" and "2" in createItem.
   */
  private String[] tabTitles = new String[]{"全部", "收入", "支出"};
  /**
   * Written only by the rich-text callback, so it stays null until that request succeeds.
   */
  private String protocolText;

  @Override
  protected int getStatusBarMode() {
    return 2;
  }

  private void setupViews() {
    // Binding has to come first, because every later step dereferences the bound fields.
    ButterKnife.bind(this);
    this.setupAppBarListener();

    backBtn.setOnClickListener(this);
    protocolView.setOnClickListener(this);
    refreshLayout.setOnRefreshListener(this);

    // init also starts the protocol-text request, so both requests are issued before the pager
    // exists.
    this.init();
    this.setupKeyboardListener();
  }

  /**
   * A single adapter instance is shared by every sheet this activity opens.
   */
  ProtocolHeaderAdapter protocolHeader = new ProtocolHeaderAdapter()  ;
  public class ProtocolHeaderAdapter extends ActionSheet2.HeaderAdapter {

    private WebView protocolWebView;
    private View closeIconView;

    /**
     * Inflates the header without attaching it and wires the close icon to dismiss the sheet. It
     * then loads protocolText as HTML with no base URL, so the sheet shows whatever the field
     * holds at the moment the header is built.
     */
    @Override
    public View createHeaderView(ViewGroup parent) {
      LayoutInflater inflater = LayoutInflater.from(MineScoreActivity.this);
      View protocolView = inflater.inflate(R.layout.mine_score_protocol_header, parent, false);
      closeIconView = protocolView.findViewById(R.id.close_icon_view);
      closeIconView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
      protocolWebView = (WebView) protocolView.findViewById(R.id.protocol_webview);
      protocolWebView.setBackgroundColor(ContextCompat.getColor(MineScoreActivity.this, R.color.white));
      protocolWebView.loadDataWithBaseURL(null, protocolText, "text/html", "charset=UTF-8", null);
      return protocolView;
    }

    /**
     * The sheet's content is the header alone: zero rows are reported, and the row methods below
     * return null and do nothing.
     */
    @Override
    public int getItemCount() {
      return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
      return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder itemHolder, int position) {
    }
  }

  /**
   * Builds a fresh full-height sheet on each tap, with no cancel button, dismissible by touching
   * outside, and laid out vertically around the shared header adapter.
   */
  private void showProtocolSheet() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    new ActionSheet2(this)
        .setCancelable(true)
        .setShowCancelButton(false)
        .setCancelOnTouchOutside(true)
        .setFullHeight(true)
        .setAdapter(protocolHeader)
        .setLayoutManager(layoutManager)
        .show();
  }

  private void setupAppBarListener() {
    // Pull-to-refresh only while the app bar is fully expanded
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 when the bar is fully expanded and negative as it collapses. For
        // example, -40 disables refresh, so a downward drag is not taken by the refresh layout
        // until the bar is fully open again.
        if (verticalOffset >= 0) {
          refreshLayout.setEnabled(true);
        } else {
          refreshLayout.setEnabled(false);
        }
      }
    });
  }

  /**
   * Requests page 1 of 20 score trades of type "1" for the logged-in user, reading only the total
   * from the response's score object. The fail callback is empty, so on error the total view keeps
   * its existing text. registerLayoutListener is called right after the request call, independent
   * of its callback.
   */
  private void init() {
    Parameter parameter = new Parameter();
    parameter.put("userId", App.getInstance().getLoginUser().getUserId());
    parameter.put("type", "1");
    parameter.put("page", 1);
    parameter.put("size", 20);
    ApiExecutor.request("/api/score/loadScoreTrade",
        parameter,
        new ApiExecutor.ResultCallback() {
          @Override
          public void onSuccess(ApiResult result) {
            ExpScoreDto expScore = result.getData("score", ExpScoreDto.class);
            resolveTypedValue(expScore.getTotal());
          }

          @Override
          public void fail(String msg) {
          }
        }
    );
    registerLayoutListener();
  }

  private void resolveTypedValue(int scoreTotal) {
    scoreTotalView.setText(String.valueOf(scoreTotal));
  }

  /**
   * Builds the pager over the support fragment manager. The adapter is set before the tabs are
   * attached, so the tab layout receives a pager that already has its pages.
   */
  private void setupKeyboardListener() {
    pagerAdapter = new ScorePagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setViewPager(viewPager, tabTitles);
  }

  private void registerLayoutListener() {

    Parameter parameter = new Parameter();
    // A stored true requests text type "1". A stored false requests type "2" and also restyles the
    // paragraphs in the callback.
    boolean readTipShown = SharedPreferencesUtils.getBoolean2(this, "readTip", true);
    parameter.add("type", readTipShown ? "1" : "2");
    ApiExecutor.request("/api/rich/text",
        parameter,
        new ApiExecutor.ResultCallback() {
          @Override
          public void onSuccess(ApiResult result) {
            // Replaces the field on each success, passing "" as the fallback for a missing content
            // path.
            protocolText = result.getData("richText.content", String.class, "");
            if (!readTipShown) {
              // Wrap each paragraph in dark-styled text
              protocolText = protocolText.replaceAll("<p(\\s[^>]*)?>", "<font bgcolor='#222222' color='#cccccc'>$0");
              protocolText = protocolText.replaceAll("</p>", "</font></p>");
            }
          }

          @Override
          public void fail(String msg) {
          }
        }
    );
  }


  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.activity_back_btn) {
      goBack();
    } else if (id == R.id.vallanex_score_protocol) {
      showProtocolSheet();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTheme(R.style.ActionSheetStyleIOS7);
    this.setupViews();
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_mine_score;
  }

  @Override
  public void onRefresh() {
    // Looks up the fragment for the visible page through the adapter and hands it the refresh
    // layout, leaving the reload to that fragment.
    BaseTradeFragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
    currentFragment.onRefresh(refreshLayout);
  }

  class ScorePagerAdapter
      extends NestedScrollPagerAdapter<BaseTradeFragment> {

    public ScorePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return tabTitles[position];
    }

    /**
     * Positions 0 and 1 give the fragments of types "0" and "1". Any other position, in practice 2
     * since getCount is 3, gives the type "2" fragment. Each fragment is created once and cached
     * in the activity's fields.
     */
    @Override
    public BaseTradeFragment createItem(int position) {

      if (position == 0) {
        if (allFragment == null) {
          allFragment = new TradeListFragment();
          allFragment.setType("0");
        }
        return allFragment;
      } else if (position == 1) {

        if (incomeFragment == null) {
          incomeFragment = new TradeListFragment();
          incomeFragment.setType("1");
        }
        return incomeFragment;
      }

      if (expenseFragment == null) {
        expenseFragment = new TradeListFragment();
        expenseFragment.setType("2");
      }
      return expenseFragment;
    }
  }

}
