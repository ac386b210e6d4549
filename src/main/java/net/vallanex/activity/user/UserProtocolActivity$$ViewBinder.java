/*
 * Connects the protocol screen's views to the activity's fields by resource id. The content view
 * is cast to WebView and the back button group stays a plain View. unbind clears both fields so
 * the activity drops its references to the layout's views.
 */
package net.vallanex.activity.user;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import net.vallanex.R;

// Generated code from Butter Knife. Do not modify!
public class UserProtocolActivity$$ViewBinder<T extends net.vallanex.activity.user.UserProtocolActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.protocol_text_content, "field 'protocolTextContent'");
    target.protocolTextContent = finder.castView(view, R.id.protocol_text_content, "field 'protocolTextContent'");
    view = finder.findRequiredView(source, R.id.protocol_activity_back_btn_group, "field 'backBtnView'");
    target.backBtnView = view;
  }

  @Override public void unbind(T target) {
    target.protocolTextContent = null;
    target.backBtnView = null;
  }
}
