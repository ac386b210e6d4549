/*
 * Connects FriendsActivity's fields to the views in its layout. bind finds each view by resource
 * id in the given source, checks it against the field's type and stores it in the matching field.
 * unbind clears the same seven fields so the activity no longer holds those views.
 */
package net.vallanex.activity.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;

public class FriendsActivity$$ViewBinder<T extends FriendsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a missing id makes binding fail with the quoted field
   * description. castView checks that the found view matches the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.header_view, "field 'header'");
    target.header = (TextViewHeader) finder.castView(view, R.id.header_view, "field 'header'");
    view = (View) finder.findRequiredView(source, R.id.item_total_view, "field 'itemTotalView'");
    target.itemTotalView = (TextView) finder.castView(view, R.id.item_total_view, "field 'itemTotalView'");
    view = (View) finder.findRequiredView(source, R.id.friend_activity_list_view_1, "field 'listView'");
    target.listView = (LoadMoreRecyclerView) finder.castView(view, R.id.friend_activity_list_view_1, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.friend_activity_refresh, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.friend_activity_refresh, "field 'refreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.load_result_tip_group, "field 'resultTip'");
    // No cast is done here because the resultTip field is declared as a plain View.
    target.resultTip = view;
    view = (View) finder.findRequiredView(source, R.id.search_result_tip_icon, "field 'tipIconView'");
    target.tipIconView = (ImageView) finder.castView(view, R.id.search_result_tip_icon, "field 'tipIconView'");
    view = (View) finder.findRequiredView(source, R.id.search_result_tip, "field 'tipTextView'");
    target.tipTextView = (TextView) finder.castView(view, R.id.search_result_tip, "field 'tipTextView'");
  }

  /**
   * Each field set in bind is set back to null, so this must stay in step with bind when a binding
   * is added or removed.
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
