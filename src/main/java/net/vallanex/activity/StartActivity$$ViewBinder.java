/*
 * Butter Knife binder for StartActivity that wires its layout views into the activity's fields.
 * bind looks up each view by id as required, casts it to the field's declared type, and assigns
 * it. unbind clears the same five fields so the activity stops holding its views.
 */
package net.vallanex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;

public class StartActivity$$ViewBinder<T extends StartActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call takes the id and a description used in the error when the view is
   * missing. castView then converts the view to the target field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_start_text_view_wait, "field 'waitView'");
    target.waitView = finder.castView(view, R.id.activity_start_text_view_wait, "field 'waitView'");
    view = finder.findRequiredView(source, R.id.splash_container, "field 'splashContainer'");
    target.splashContainer = finder.castView(view, R.id.splash_container, "field 'splashContainer'");
    view = finder.findRequiredView(source, R.id.activity_start_ad_image, "field 'adImage'");
    target.adImage = finder.castView(view, R.id.activity_start_ad_image, "field 'adImage'");
    view = finder.findRequiredView(source, R.id.timer_page, "field 'timerPageView'");
    // timerPageView is declared as a plain View, so the found view is assigned without a cast.
    target.timerPageView = view;
    view = finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    target.softInputShowResize = finder.castView(view, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  /**
   * Nulls every field that bind set, so the same five views are released.
   */
  @Override public void unbind(T target) {
    target.waitView = null;
    target.splashContainer = null;
    target.adImage = null;
    target.timerPageView = null;
    target.softInputShowResize = null;
  }
}
