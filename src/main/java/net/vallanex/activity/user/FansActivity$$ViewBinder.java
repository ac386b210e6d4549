/*
 * Wires FansActivity's seven view fields to its layout and clears them. bind looks up each id in
 * source through the finder, which reports the quoted field description if a view is missing. It
 * casts each view to the field's type, and unbind nulls the same fields.
 */
package net.vallanex.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class FansActivity$$ViewBinder<T extends net.vallanex.activity.user.FansActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'header'");
    target.header = finder.castView(view, R.id.header_view, "field 'header'");
    view = finder.findRequiredView(source, R.id.item_total_view, "field 'itemTotalView'");
    target.itemTotalView = finder.castView(view, R.id.item_total_view, "field 'itemTotalView'");
    view = finder.findRequiredView(source, R.id.friend_activity_list_view_1, "field 'listView'");
    target.listView = finder.castView(view, R.id.friend_activity_list_view_1, "field 'listView'");
    view = finder.findRequiredView(source, R.id.friend_activity_refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.friend_activity_refresh, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.load_result_tip_group, "field 'resultTip'");
    // resultTip is declared as a plain View, so the found view is assigned without a cast.
    target.resultTip = view;
    view = finder.findRequiredView(source, R.id.search_result_tip_icon, "field 'tipIconView'");
    target.tipIconView = finder.castView(view, R.id.search_result_tip_icon, "field 'tipIconView'");
    view = finder.findRequiredView(source, R.id.search_result_tip, "field 'tipTextView'");
    target.tipTextView = finder.castView(view, R.id.search_result_tip, "field 'tipTextView'");
  }

  /**
   * Must mirror bind field for field, or the target keeps references to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.itemTotalView = null;
    target.listView = null;
    target.refreshLayout = null;
    target.resultTip = null;
    target.tipIconView = null;
    target.tipTextView = null;
  }
}
