/*
 * Wires DenyUserActivity's five view fields to the views in its layout and clears them again. bind
 * looks up each id in source through the finder, which fails with the quoted field description
 * when a view is absent. It casts each view to the field's type, and unbind sets the same five
 * fields back to null.
 */
package net.vallanex.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class DenyUserActivity$$ViewBinder<T extends net.vallanex.activity.user.DenyUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'header'");
    target.header = finder.castView(view, R.id.header_view, "field 'header'");
    view = finder.findRequiredView(source, R.id.deny_user_activity_user_id, "field 'userInfoView'");
    target.userInfoView = finder.castView(view, R.id.deny_user_activity_user_id, "field 'userInfoView'");
    view = finder.findRequiredView(source, R.id.deny_user_activity_board_id, "field 'boardView'");
    target.boardView = finder.castView(view, R.id.deny_user_activity_board_id, "field 'boardView'");
    view = finder.findRequiredView(source, R.id.deny_user_activity_days, "field 'daysView'");
    target.daysView = finder.castView(view, R.id.deny_user_activity_days, "field 'daysView'");
    view = finder.findRequiredView(source, R.id.deny_user_activity_reason, "field 'reasonView'");
    target.reasonView = finder.castView(view, R.id.deny_user_activity_reason, "field 'reasonView'");
  }

  /**
   * Nulls exactly the fields bind set, so the target stops holding its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.userInfoView = null;
    target.boardView = null;
    target.daysView = null;
    target.reasonView = null;
  }
}
