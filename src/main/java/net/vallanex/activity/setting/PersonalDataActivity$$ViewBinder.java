/*
 * Wires the personal-data activity's annotated fields to views found by id through ButterKnife's
 * Finder, and clears them again on unbind. bind looks up each required view in the given source
 * and casts it to the field's declared type. unbind sets the same six fields to null.
 */
package net.vallanex.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class PersonalDataActivity$$ViewBinder<T extends PersonalDataActivity>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.header_view, "field 'headerView'");
    view = finder.findRequiredView(source, R.id.avatar_view_container, "field 'avatarViewContainer'");
    // The container is stored as a plain View, so it is assigned without a cast; the activity uses
    // it as a click target.
    target.avatarViewContainer = view;
    view = finder.findRequiredView(source, R.id.avatar_view, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatar_view, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.user_nick_view, "field 'nickView'");
    target.nickView = finder.castView(view, R.id.user_nick_view, "field 'nickView'");
    view = finder.findRequiredView(source, R.id.user_sex_view, "field 'sexView'");
    target.sexView = finder.castView(view, R.id.user_sex_view, "field 'sexView'");
    view = finder.findRequiredView(source, R.id.user_birthday_view, "field 'birthdayView'");
    target.birthdayView = finder.castView(view, R.id.user_birthday_view, "field 'birthdayView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field releases the view references, so any use of these fields after
    // unbind and before another bind sees null.
    target.headerView = null;
    target.avatarViewContainer = null;
    target.avatarView = null;
    target.nickView = null;
    target.sexView = null;
    target.birthdayView = null;
  }
}
