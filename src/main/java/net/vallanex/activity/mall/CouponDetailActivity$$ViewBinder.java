/*
 * Fills CouponDetailActivity's annotated view fields for ButterKnife, and clears them again. bind
 * looks up each view by id in the source with findRequiredView, which reports the named field when
 * the id is missing. It then casts the view to the field's declared type through castView and
 * assigns it straight to the package-private field. unbind sets the same eight fields back to
 * null, so the activity's views are released together.
 */
package net.vallanex.activity.mall;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;

public class CouponDetailActivity$$ViewBinder<T extends CouponDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // backBtn is declared as a plain View, so the found view is assigned without a castView step.
    view = finder.findRequiredView(source, R.id.thread_activity_back_btn_group, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.detail_banner, "field 'couponBannerView'");
    target.couponBannerView = finder.castView(view, R.id.detail_banner, "field 'couponBannerView'");
    view = finder.findRequiredView(source, R.id.coupon_title, "field 'couponTitleView'");
    target.couponTitleView = finder.castView(view, R.id.coupon_title, "field 'couponTitleView'");
    view = finder.findRequiredView(source, R.id.coupon_score, "field 'couponScoreView'");
    target.couponScoreView = finder.castView(view, R.id.coupon_score, "field 'couponScoreView'");
    view = finder.findRequiredView(source, R.id.coupon_intro, "field 'detailView'");
    target.detailView = finder.castView(view, R.id.coupon_intro, "field 'detailView'");
    view = finder.findRequiredView(source, R.id.exchange_submit_btn, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.exchange_submit_btn, "field 'submitBtn'");
    view = finder.findRequiredView(source, R.id.disabled_submit_btn, "field 'disabledBtn'");
    target.disabledBtn = finder.castView(view, R.id.disabled_submit_btn, "field 'disabledBtn'");
    // This spacer layout is the one the activity resizes when the soft keyboard opens and closes.
    view = finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    target.softInputShowResize = finder.castView(view, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  /**
   * This nulls exactly the fields that bind set, in the same order.
   */
  @Override
  public void unbind(T target) {
    target.backBtn = null;
    target.couponBannerView = null;
    target.couponTitleView = null;
    target.couponScoreView = null;
    target.detailView = null;
    target.submitBtn = null;
    target.disabledBtn = null;
    target.softInputShowResize = null;
  }
}
