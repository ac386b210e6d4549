/*
 * Connects the crop screen's three buttons and its crop view to the layout, and clears them again.
 * The buttons are stored as plain Views, and only corpView is cast to its field type.
 * findRequiredView fails with the quoted description if an id is missing.
 */
package net.vallanex.activity.mine;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class CorpAvatarActivity$$ViewBinder<T extends net.vallanex.activity.mine.CorpAvatarActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn'");
    target.cancelBtn = view;
    view = finder.findRequiredView(source, R.id.reset_btn, "field 'resetBtn'");
    target.resetBtn = view;
    view = finder.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn'");
    target.confirmBtn = view;
    view = finder.findRequiredView(source, R.id.corp_view, "field 'corpView'");
    target.corpView = finder.castView(view, R.id.corp_view, "field 'corpView'");
  }

  @Override
  public void unbind(T target) {
    // Nulls each bound field once the views are unbound.
    target.cancelBtn = null;
    target.resetBtn = null;
    target.confirmBtn = null;
    target.corpView = null;
  }
}
