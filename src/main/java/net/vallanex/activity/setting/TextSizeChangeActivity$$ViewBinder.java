/*
 * Attaches the seven views that TextSizeChangeActivity binds with @Bind to its fields in bind, and
 * clears those fields again in unbind. Views are looked up by id in source, and the Finder decides
 * where that lookup happens.
 */
package net.vallanex.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class TextSizeChangeActivity$$ViewBinder<T extends net.vallanex.activity.setting.TextSizeChangeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing, so a layout
    // lacking any of these ids stops binding at that point.
    view = finder.findRequiredView(source, R.id.header_view, "field 'header'");
    target.header = finder.castView(view, R.id.header_view, "field 'header'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.drag_btn_container, "field 'dragBtnContainer'");
    // The two drag fields are typed View, so the found view is assigned without castView.
    target.dragBtnContainer = view;
    view = finder.findRequiredView(source, R.id.drag_btn_view, "field 'dragBtnView'");
    target.dragBtnView = view;
    view = finder.findRequiredView(source, R.id.font_size_normal, "field 'normalView'");
    target.normalView = finder.castView(view, R.id.font_size_normal, "field 'normalView'");
    view = finder.findRequiredView(source, R.id.font_size_big, "field 'bigView'");
    target.bigView = finder.castView(view, R.id.font_size_big, "field 'bigView'");
    view = finder.findRequiredView(source, R.id.font_size_bigger, "field 'biggerView'");
    target.biggerView = finder.castView(view, R.id.font_size_bigger, "field 'biggerView'");
  }

  @Override
  public void unbind(T target) {
    // Dropping every reference lets the views be released even if the target object lives on after
    // unbinding.
    target.header = null;
    target.listView = null;
    target.dragBtnContainer = null;
    target.dragBtnView = null;
    target.normalView = null;
    target.bigView = null;
    target.biggerView = null;
  }
}
