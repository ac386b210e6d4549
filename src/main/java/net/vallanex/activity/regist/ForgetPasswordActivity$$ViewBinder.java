/*
 * ButterKnife runs this binder during bind(this). findRequiredView looks up
 * activity_forget_password_content_view and reports an error naming field 'contentView' if the
 * view is absent. The result is cast to the field's WebView type and assigned to the activity.
 * unbind clears the field again so the activity no longer references the view.
 */
package net.vallanex.activity.regist;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import net.vallanex.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_forget_password_content_view, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.activity_forget_password_content_view, "field 'contentView'");
  }

  @Override
  public void unbind(T target) {
    target.contentView = null;
  }
}
