/*
 * Connects the blacklist screen's fields to the views in its inflated layout, and clears them
 * again. bind looks up each id in source through the finder and stores it on target. Each view is
 * cast to its field's type, except resultTip, which stays a plain View. unbind sets the same seven
 * fields back to null.
 */
package net.vallanex.activity.mine;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class BlackListActivity$$ViewBinder<T extends net.vallanex.activity.mine.BlackListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so each of
    // these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.header_view, "field 'header'");
    target.header = finder.castView(view, R.id.header_view, "field 'header'");
    view = finder.findRequiredView(source, R.id.item_total_view, "field 'itemTotalView'");
    target.itemTotalView = finder.castView(view, R.id.item_total_view, "field 'itemTotalView'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_view, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.load_result_tip_group, "field 'resultTip'");
    target.resultTip = view;
    view = finder.findRequiredView(source, R.id.search_result_tip_icon, "field 'tipIconView'");
    target.tipIconView = finder.castView(view, R.id.search_result_tip_icon, "field 'tipIconView'");
    view = finder.findRequiredView(source, R.id.search_result_tip, "field 'tipTextView'");
    target.tipTextView = finder.castView(view, R.id.search_result_tip, "field 'tipTextView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views once they are unbound.
    target.header = null;
    target.itemTotalView = null;
    target.listView = null;
    target.refreshLayout = null;
    target.resultTip = null;
    target.tipIconView = null;
    target.tipTextView = null;
  }
}
