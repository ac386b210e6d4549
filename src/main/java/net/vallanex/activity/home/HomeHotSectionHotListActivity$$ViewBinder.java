/*
 * Looks up the four views of HomeHotSectionHotListActivity by resource id, casts each to its
 * field's type and stores it in the activity, then clears those fields again on unbind.
 */
package net.vallanex.activity.home;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class HomeHotSectionHotListActivity$$ViewBinder<T extends net.vallanex.activity.home.HomeHotSectionHotListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field name in its message when an id is missing from
   * the layout, and castView converts the view to the declared field type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.header_view, "field 'headerView'");
    view = finder.findRequiredView(source, R.id.fragment_home_refresh_view, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.fragment_home_refresh_view, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.fragment_home_list_view, "field 'homeListView'");
    target.homeListView = finder.castView(view, R.id.fragment_home_list_view, "field 'homeListView'");
    view = finder.findRequiredView(source, R.id.publish_icon, "field 'publishBtn'");
    target.publishBtn = finder.castView(view, R.id.publish_icon, "field 'publishBtn'");
  }

  /**
   * Nulls the same four fields, so the activity no longer holds the views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.headerView = null;
    target.refreshLayout = null;
    target.homeListView = null;
    target.publishBtn = null;
  }
}
