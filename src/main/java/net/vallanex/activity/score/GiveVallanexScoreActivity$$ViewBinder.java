/*
 * Assigns the five views of GiveVallanexScoreActivity's layout to its package-private fields
 * during bind and sets each back to null in unbind.
 */
package net.vallanex.activity.score;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

/**
 * Binds five views, including the resize container. findRequiredView fails when any id is missing
 * from the layout, so activity_give_vallanex_score must keep all of these ids.
 */
public class GiveVallanexScoreActivity$$ViewBinder<T extends GiveVallanexScoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_back_btn, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.give_submit, "field 'giveBtn'");
    target.giveBtn = view;
    view = finder.findRequiredView(source, R.id.give_total, "field 'giveTotalView'");
    // castView turns the found view into the field's declared type, here the EditText for the
    // amount; plain View fields such as backBtn and giveBtn are assigned directly.
    target.giveTotalView = finder.castView(view, R.id.give_total, "field 'giveTotalView'");
    view = finder.findRequiredView(source, R.id.receive_account, "field 'receiveAccountView'");
    target.receiveAccountView = finder.castView(view, R.id.receive_account, "field 'receiveAccountView'");
    view = finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    target.softInputShowResize = finder.castView(view, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  /**
   * Clears the same five fields bind assigned, so the target keeps no references to the old views.
   */
  @Override public void unbind(T target) {
    target.backBtn = null;
    target.giveBtn = null;
    target.giveTotalView = null;
    target.receiveAccountView = null;
    target.softInputShowResize = null;
  }
}
