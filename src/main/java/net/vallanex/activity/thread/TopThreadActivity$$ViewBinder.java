/*
 * Copies the activity's views into its fields by id, and later clears them. bind looks up each id
 * in source through the Finder. It casts only the fields whose type is narrower than View. unbind
 * nulls the same ten fields so the activity no longer holds the views. bind must run before any of
 * these fields is read; TopThreadActivity triggers it through ButterKnife.bind(this) in
 * initWebView.
 */
package net.vallanex.activity.thread;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

// Generated code from Butter Knife. Do not modify!
public class TopThreadActivity$$ViewBinder<T extends net.vallanex.activity.thread.TopThreadActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the inflated layout, and the quoted field
   * name is what its error names. The layout must therefore contain all ten ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'header'");
    target.header = finder.castView(view, R.id.header_view, "field 'header'");
    view = finder.findRequiredView(source, R.id.thread_activity_navigation_drawer, "field 'moreMenu'");
    target.moreMenu = finder.castView(view, R.id.thread_activity_navigation_drawer, "field 'moreMenu'");
    // The six drawer menu entries are typed as plain View, so they are assigned without castView.
    view = finder.findRequiredView(source, R.id.right_menu_group_1, "field 'enterBoardBtn'");
    target.enterBoardBtn = view;
    view = finder.findRequiredView(source, R.id.right_menu_group_2, "field 'recommendBtn'");
    target.recommendBtn = view;
    view = finder.findRequiredView(source, R.id.right_menu_group_3, "field 'reportBtn'");
    target.reportBtn = view;
    view = finder.findRequiredView(source, R.id.right_menu_group_7, "field 'editBtn'");
    target.editBtn = view;
    view = finder.findRequiredView(source, R.id.right_menu_group_5, "field 'deleteBtn'");
    target.deleteBtn = view;
    view = finder.findRequiredView(source, R.id.right_menu_group_6, "field 'denyBtn'");
    target.denyBtn = view;
    view = finder.findRequiredView(source, R.id.thread_activity_content, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.thread_activity_content, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    target.softInputShowResize = finder.castView(view, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  /**
   * Nulls exactly the fields that bind filled, so lines here must be added or removed in step with
   * bind.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.moreMenu = null;
    target.enterBoardBtn = null;
    target.recommendBtn = null;
    target.reportBtn = null;
    target.editBtn = null;
    target.deleteBtn = null;
    target.denyBtn = null;
    target.contentView = null;
    target.softInputShowResize = null;
  }
}
