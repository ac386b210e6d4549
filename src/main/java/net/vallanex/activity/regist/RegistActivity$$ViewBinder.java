/*
 * ButterKnife runs this binder during bind(this). findRequiredView looks up
 * activity_regist_content_view and reports an error naming field 'contentView' if it is missing.
 * The view is cast to WebView and assigned to the activity. unbind clears the field.
 */
package net.vallanex.activity.regist;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import net.vallanex.R;

public class RegistActivity$$ViewBinder<T extends RegistActivity>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_regist_content_view, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.activity_regist_content_view, "field 'contentView'");
  }

  @Override
  public void unbind(T target) {
    target.contentView = null;
  }
}
