/*
 * Fills BoardManagerApply's five bound fields from the source through ButterKnife's Finder,
 * casting the list to RecyclerView, the two buttons to TextView and the resize container to
 * RelativeLayout; unbind clears the same five fields.
 */
package net.vallanex.activity.manager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;

public class BoardManagerApply$$ViewBinder<T extends net.vallanex.activity.manager.BoardManagerApply> implements ButterKnife.ViewBinder<T> {
  /**
   * Every field is required: a missing id or a view of the wrong type stops binding with the
   * quoted field description, so any layout used with this activity must contain all five ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.thread_activity_back_btn_group, "field 'backBtn'");
    target.backBtn = view;
    view = (View) finder.findRequiredView(source, R.id.condition_list, "field 'conditionListView'");
    target.conditionListView = (RecyclerView) finder.castView(view, R.id.condition_list, "field 'conditionListView'");
    view = (View) finder.findRequiredView(source, R.id.apply_manager_btn, "field 'applyManagerBtn'");
    target.applyManagerBtn = (TextView) finder.castView(view, R.id.apply_manager_btn, "field 'applyManagerBtn'");
    view = (View) finder.findRequiredView(source, R.id.mine_apply_btn, "field 'mineApplyBtn'");
    target.mineApplyBtn = (TextView) finder.castView(view, R.id.mine_apply_btn, "field 'mineApplyBtn'");
    view = (View) finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    target.softInputShowResize = (RelativeLayout) finder.castView(view, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  /**
   * Nulling the fields means the activity no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.backBtn = null;
    target.conditionListView = null;
    target.applyManagerBtn = null;
    target.mineApplyBtn = null;
    target.softInputShowResize = null;
  }
}
