/*
 * ButterKnife binding for SelectImageActivity. bind looks up four views by id in the source and
 * assigns them straight to the activity's package-visible fields, casting where the field type is
 * narrower than View. unbind nulls the same four fields. findRequiredView fails when an id is
 * absent from the inflated layout, and the quoted field name is used in that error message.
 */
package net.vallanex.view.image;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;

public class SelectImageActivity$$ViewBinder<T extends SelectImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_image_activity_back_btn_group, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.select_image_activity_finish_btn, "field 'finishBtn'");
    target.finishBtn = (TextView) finder.castView(view, R.id.select_image_activity_finish_btn, "field 'finishBtn'");
    view = finder.findRequiredView(source, R.id.select_image_activity_show_image_area, "field 'showImageArea'");
    target.showImageArea = (RecyclerView) finder.castView(view, R.id.select_image_activity_show_image_area, "field 'showImageArea'");
    view = finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    target.softInputShowResize = (RelativeLayout) finder.castView(view, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  /**
   * Clears exactly the fields bind set, so the activity no longer holds those views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.backBtn = null;
    target.finishBtn = null;
    target.showImageArea = null;
    target.softInputShowResize = null;
  }
}
