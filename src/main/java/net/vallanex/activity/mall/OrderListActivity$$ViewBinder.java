/*
 * Looks up five views by resource id in the given source and stores them, cast to their field
 * types, in OrderListActivity's package-visible fields; unbind sets the same five fields back to
 * null. The Finder decides how the source is searched, so the same code serves whatever source
 * ButterKnife passes in.
 */
package net.vallanex.activity.mall;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;

public class OrderListActivity$$ViewBinder<T extends net.vallanex.activity.mall.OrderListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required and carries the field description that ButterKnife reports if the id
   * is missing; castView reports the same description when the view is not of the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.thread_activity_back_btn_group, "field 'backBtn'");
    target.backBtn = view;
    view = (View) finder.findRequiredView(source, R.id.refresh_view, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.refresh_view, "field 'refreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.coupons_view, "field 'orderListView'");
    target.orderListView = (LoadMoreRecyclerView) finder.castView(view, R.id.coupons_view, "field 'orderListView'");
    view = (View) finder.findRequiredView(source, R.id.load_result_tip_group, "field 'resultTip'");
    target.resultTip = view;
    view = (View) finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    target.softInputShowResize = (RelativeLayout) finder.castView(view, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  @Override public void unbind(T target) {
    target.backBtn = null;
    target.refreshLayout = null;
    target.orderListView = null;
    target.resultTip = null;
    target.softInputShowResize = null;
  }
}
