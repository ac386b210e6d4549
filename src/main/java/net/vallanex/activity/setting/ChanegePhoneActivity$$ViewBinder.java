/*
 * ButterKnife view binder for ChanegePhoneActivity. bind looks up eight views by ID and casts each
 * into the matching target field. It gives the eye icon and success_tv debouncing click listeners
 * that both call target.onViewClicked. unbind nulls the same eight fields.
 */
package net.vallanex.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.vallanex.R;

public class ChanegePhoneActivity$$ViewBinder<T extends ChanegePhoneActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing any of these IDs fails here with the quoted
   * field description rather than leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.header_view, "field 'headerView'");
    view = finder.findRequiredView(source, R.id.userid_tv, "field 'useridTv'");
    target.useridTv = finder.castView(view, R.id.userid_tv, "field 'useridTv'");
    view = finder.findRequiredView(source, R.id.password_et, "field 'passwordEt'");
    target.passwordEt = finder.castView(view, R.id.password_et, "field 'passwordEt'");
    view = finder.findRequiredView(source, R.id.eye_fiv, "field 'eyeFiv' and method 'onViewClicked'");
    target.eyeFiv = finder.castView(view, R.id.eye_fiv, "field 'eyeFiv'");
    // onViewClicked switches on the clicked view's ID, so both listeners share one handler.
    // Debouncing drops a repeat tap that arrives right after a handled one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.current_phone_et, "field 'currentPhoneEt'");
    target.currentPhoneEt = finder.castView(view, R.id.current_phone_et, "field 'currentPhoneEt'");
    view = finder.findRequiredView(source, R.id.new_phone_et, "field 'newPhoneEt'");
    target.newPhoneEt = finder.castView(view, R.id.new_phone_et, "field 'newPhoneEt'");
    view = finder.findRequiredView(source, R.id.current_phone_tv, "field 'currentPhoneTv'");
    target.currentPhoneTv = finder.castView(view, R.id.current_phone_tv, "field 'currentPhoneTv'");
    // success_tv is both stored in a field and clickable; the description string names both uses
    // for the failure message.
    view = finder.findRequiredView(source, R.id.success_tv, "field 'successTv' and method 'onViewClicked'");
    target.successTv = finder.castView(view, R.id.success_tv, "field 'successTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Listeners stay attached to the views; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.useridTv = null;
    target.passwordEt = null;
    target.eyeFiv = null;
    target.currentPhoneEt = null;
    target.newPhoneEt = null;
    target.currentPhoneTv = null;
    target.successTv = null;
  }
}
