/*
 * Copies views from the inflated layout into ExchangeRecordActivity's package-private fields: bind
 * fills three fields once the layout is set, and unbind clears the same three.
 */
package net.vallanex.activity.score;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class ExchangeRecordActivity$$ViewBinder<T extends ExchangeRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, so the layout must keep all three ids; castView
    // converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.activity_back_btn, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.activity_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.activity_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    target.softInputShowResize = finder.castView(view, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  @Override public void unbind(T target) {
    target.backBtn = null;
    target.listView = null;
    target.softInputShowResize = null;
  }
}
