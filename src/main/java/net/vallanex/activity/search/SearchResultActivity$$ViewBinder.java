/*
 * Copies five views of the search result screen from the layout source into the matching fields of
 * a SearchResultActivity, and nulls the same fields in unbind. Lookups use findRequiredView by
 * resource id, so a layout missing one of these ids fails the bind.
 */
package net.vallanex.activity.search;

import android.view.View;

import net.vallanex.R;

// Generated code from Butter Knife. Do not modify!
public class SearchResultActivity$$ViewBinder<T extends net.vallanex.activity.search.SearchResultActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_content_activity_input_view, "field 'inputView'");
    target.inputView = finder.castView(view, R.id.search_content_activity_input_view, "field 'inputView'");
    // The quit and back buttons are kept as plain View, so they need no castView step.
    view = finder.findRequiredView(source, R.id.search_content_activity_quit_btn, "field 'quitBtn'");
    target.quitBtn = view;
    view = finder.findRequiredView(source, R.id.search_back_btn, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.search_type_tab, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.search_type_tab, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.activity_search_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.activity_search_view_pager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.inputView = null;
    target.quitBtn = null;
    target.backBtn = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
