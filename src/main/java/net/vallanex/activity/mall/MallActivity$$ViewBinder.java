/*
 * Binds MallActivity's seven view fields to the views in the given source. bind looks up each
 * required id and assigns plain View fields directly. It goes through castView for the banner, the
 * coupon list and the resize container, whose fields have narrower types. unbind sets all seven
 * fields back to null. The activity keeps these fields package-private so this class can write
 * them.
 */
package net.vallanex.activity.mall;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class MallActivity$$ViewBinder<T extends net.vallanex.activity.mall.MallActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thread_activity_back_btn_group, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.banner, "field 'mMZBanner'");
    // castView returns the found view as the MZBannerView the field declares.
    target.mMZBanner = finder.castView(view, R.id.banner, "field 'mMZBanner'");
    view = finder.findRequiredView(source, R.id.coupons_view, "field 'couponsView'");
    target.couponsView = finder.castView(view, R.id.coupons_view, "field 'couponsView'");
    view = finder.findRequiredView(source, R.id.list_more_btn, "field 'listMoreBtn'");
    target.listMoreBtn = view;
    view = finder.findRequiredView(source, R.id.mall_order_btn, "field 'mallOrderBtn'");
    target.mallOrderBtn = view;
    view = finder.findRequiredView(source, R.id.load_result_tip_group, "field 'resultTip'");
    target.resultTip = view;
    view = finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    target.softInputShowResize = finder.castView(view, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field that bind set drops the activity's references to the layout's views.
    target.backBtn = null;
    target.mMZBanner = null;
    target.couponsView = null;
    target.listMoreBtn = null;
    target.mallOrderBtn = null;
    target.resultTip = null;
    target.softInputShowResize = null;
  }
}
