/*
 * Copies six views of the search screen from the layout source into the matching fields of a
 * SearchActivity, and nulls those same fields in unbind. Each view is found by resource id with
 * findRequiredView, so a layout without one of these ids fails the bind instead of leaving a null
 * field; typed widgets go through castView, while the two buttons are stored as plain View.
 */
package net.vallanex.activity.search;

import android.view.View;

import net.vallanex.R;

// Generated code from Butter Knife. Do not modify!
public class SearchActivity$$ViewBinder<T extends net.vallanex.activity.search.SearchActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_content_activity_input_view, "field 'inputView'");
    target.inputView = finder.castView(view, R.id.search_content_activity_input_view, "field 'inputView'");
    view = finder.findRequiredView(source, R.id.search_content_activity_search_btn, "field 'searchBtn'");
    target.searchBtn = view;
    view = finder.findRequiredView(source, R.id.search_back_btn, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.ad_container, "field 'adContainer'");
    target.adContainer = finder.castView(view, R.id.ad_container, "field 'adContainer'");
    view = finder.findRequiredView(source, R.id.search_type_tab, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.search_type_tab, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.activity_search_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.activity_search_view_pager, "field 'viewPager'");
  }

  /**
   * Clears exactly the fields that bind set, so the activity no longer holds its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.inputView = null;
    target.searchBtn = null;
    target.backBtn = null;
    target.adContainer = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
