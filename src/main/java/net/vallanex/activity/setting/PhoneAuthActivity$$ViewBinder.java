/*
 * Binds the phone-auth activity's three annotated fields to views found by id in the source
 * through ButterKnife's Finder. The two form inputs are cast to their field types, and all three
 * fields are nulled on unbind.
 */
package net.vallanex.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class PhoneAuthActivity$$ViewBinder<T extends PhoneAuthActivity>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_phone_auth_back, "field 'backBtn'");
    // The back button is kept as a plain View, so it is assigned without a cast.
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.activity_phone_auth_input_phone, "field 'phoneView'");
    target.phoneView = finder.castView(view, R.id.activity_phone_auth_input_phone, "field 'phoneView'");
    view = finder.findRequiredView(source, R.id.activity_phone_auth_input_code, "field 'codeView'");
    target.codeView = finder.castView(view, R.id.activity_phone_auth_input_code, "field 'codeView'");
  }

  @Override
  public void unbind(T target) {
    target.backBtn = null;
    target.phoneView = null;
    target.codeView = null;
  }
}
