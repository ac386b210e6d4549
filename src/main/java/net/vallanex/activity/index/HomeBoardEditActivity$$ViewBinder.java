/*
 * Connects the three view fields of HomeBoardEditActivity to their views in the given source and
 * clears them again: bind looks each one up by id as a required view, casting it to the field's
 * type where that is narrower than View, and unbind sets the same three fields to null.
 */
package net.vallanex.activity.index;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

// Generated code from Butter Knife. Do not modify!
public class HomeBoardEditActivity$$ViewBinder<T extends net.vallanex.activity.index.HomeBoardEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account_activity_back_btn, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.channelView, "field 'channelView'");
    target.channelView = finder.castView(view, R.id.channelView, "field 'channelView'");
    view = finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    target.softInputShowResize = finder.castView(view, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  @Override public void unbind(T target) {
    target.backBtn = null;
    target.channelView = null;
    target.softInputShowResize = null;
  }
}
