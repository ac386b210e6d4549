/*
 * Binds CouponsActivity's five view fields to the views in the given source. bind looks up each
 * required id and writes the result straight into the target's non-private fields. It uses
 * castView where the field's type is narrower than View (the refresh layout, the coupon list and
 * the resize container). unbind clears the same five fields.
 */
package net.vallanex.activity.mall;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class CouponsActivity$$ViewBinder<T extends net.vallanex.activity.mall.CouponsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thread_activity_back_btn_group, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshLayout'");
    // castView returns the found view as the field's declared type, here SwipeRefreshLayout.
    target.refreshLayout = finder.castView(view, R.id.refresh_view, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.coupons_view, "field 'couponsView'");
    target.couponsView = finder.castView(view, R.id.coupons_view, "field 'couponsView'");
    view = finder.findRequiredView(source, R.id.load_result_tip_group, "field 'resultTip'");
    target.resultTip = view;
    view = finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    target.softInputShowResize = finder.castView(view, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field that bind set drops the activity's references to the layout's views.
    target.backBtn = null;
    target.refreshLayout = null;
    target.couponsView = null;
    target.resultTip = null;
    target.softInputShowResize = null;
  }
}
