/*
 * Abstract nested-scroll fragment contract: hosts pass their SwipeRefreshLayout to refresh it and
 * set its trade type string.
 */
package net.vallanex.activity.score.trade;

import android.support.v4.widget.SwipeRefreshLayout;

import net.vallanex.common.NestedScrollFragment;

public abstract class BaseTradeFragment extends NestedScrollFragment {

  public abstract void onRefresh(SwipeRefreshLayout swipeRefreshLayout);

  public abstract void setType(String type);
}
