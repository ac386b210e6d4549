/*
 * Copies the header, account list and exit-current-user views from the inflated layout into the
 * activity's fields, and nulls all three on unbind. Each lookup is required, so binding fails if
 * the layout lacks one of these ids; the exit view is kept as a plain View, uncast.
 */
package net.vallanex.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

// Generated code from Butter Knife. Do not modify!
public class AccountActivity$$ViewBinder<T extends net.vallanex.activity.setting.AccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'header'");
    target.header = finder.castView(view, R.id.header_view, "field 'header'");
    view = finder.findRequiredView(source, R.id.account_list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.account_list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.exit_current_user, "field 'exitCurrentUser'");
    target.exitCurrentUser = view;
  }

  @Override public void unbind(T target) {
    target.header = null;
    target.listView = null;
    target.exitCurrentUser = null;
  }
}
