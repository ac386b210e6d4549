/*
 * Copies the eight views of the add-account login screen into the activity's fields by resource
 * id. The header and both text inputs are cast to their field types, while the login button, the
 * two password-visibility toggles and the forgot-password and register links stay plain Views.
 * Every lookup is required, so binding fails if the layout lacks any of these ids.
 */
package net.vallanex.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

// Generated code from Butter Knife. Do not modify!
public class AddAccountActivity$$ViewBinder<T extends net.vallanex.activity.setting.AddAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'header'");
    target.header = finder.castView(view, R.id.header_view, "field 'header'");
    view = finder.findRequiredView(source, R.id.login_button, "field 'loginBtn'");
    target.loginBtn = view;
    view = finder.findRequiredView(source, R.id.username_input_view, "field 'accountInput'");
    target.accountInput = finder.castView(view, R.id.username_input_view, "field 'accountInput'");
    view = finder.findRequiredView(source, R.id.password_input_view, "field 'passwordInput'");
    target.passwordInput = finder.castView(view, R.id.password_input_view, "field 'passwordInput'");
    view = finder.findRequiredView(source, R.id.input_type_text, "field 'changeInputTextView'");
    target.changeInputTextView = view;
    view = finder.findRequiredView(source, R.id.input_type_password, "field 'changeInputPasswordView'");
    target.changeInputPasswordView = view;
    view = finder.findRequiredView(source, R.id.forget_password_view, "field 'forgetPasswordView'");
    target.forgetPasswordView = view;
    view = finder.findRequiredView(source, R.id.register_account_view, "field 'registerAccountView'");
    target.registerAccountView = view;
  }

  /**
   * Clears the same eight references that bind set; it does not touch the views themselves.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.loginBtn = null;
    target.accountInput = null;
    target.passwordInput = null;
    target.changeInputTextView = null;
    target.changeInputPasswordView = null;
    target.forgetPasswordView = null;
    target.registerAccountView = null;
  }
}
