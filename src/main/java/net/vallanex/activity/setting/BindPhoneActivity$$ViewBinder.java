/*
 * ButterKnife view binder that fills BindPhoneActivity's view fields and hooks up its click
 * handling. bind resolves each ID against the source and casts the view into the target field of
 * the same name. It attaches debouncing listeners so that clicks on the eye icon, the change link
 * and the send-code button all reach target.onViewClicked, which tells them apart by view ID.
 * unbind clears the five fields that bind assigned.
 */
package net.vallanex.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.vallanex.R;

public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted description if its ID is absent from the
   * source. The layout must therefore contain all seven IDs used here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userid_tv, "field 'useridTv'");
    target.useridTv = finder.castView(view, R.id.userid_tv, "field 'useridTv'");
    view = finder.findRequiredView(source, R.id.password_et, "field 'passwordEt'");
    target.passwordEt = finder.castView(view, R.id.password_et, "field 'passwordEt'");
    view = finder.findRequiredView(source, R.id.phone_et, "field 'phoneEt'");
    target.phoneEt = finder.castView(view, R.id.phone_et, "field 'phoneEt'");
    view = finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.header_view, "field 'headerView'");
    view = finder.findRequiredView(source, R.id.eye_fiv, "field 'eyeFiv' and method 'onViewClicked'");
    target.eyeFiv = finder.castView(view, R.id.eye_fiv, "field 'eyeFiv'");
    // DebouncingOnClickListener drops a click that arrives right after one it already handled, so
    // a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // change_tv gets only a click listener and no field holds it, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.change_tv, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.send_vverification_code_tv, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are nulled; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.useridTv = null;
    target.passwordEt = null;
    target.phoneEt = null;
    target.headerView = null;
    target.eyeFiv = null;
  }
}
