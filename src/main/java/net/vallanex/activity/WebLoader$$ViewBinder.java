/*
 * Copies views from the inflated layout into WebLoader's four bound fields and clears them again;
 * bind looks up each id as a required view and casts it to the field's type, while unbind nulls
 * every field so the activity no longer holds the views.
 */
package net.vallanex.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;

// Generated code from Butter Knife. Do not modify!
public class WebLoader$$ViewBinder<T extends WebLoader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_loader_activity_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.web_loader_activity_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.web_loader_activity_content, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.web_loader_activity_content, "field 'contentView'");
    // backBtn is declared as a plain View, so the found view is assigned without castView.
    view = finder.findRequiredView(source, R.id.thread_activity_back_btn_group, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    target.softInputShowResize = finder.castView(view, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.contentView = null;
    target.backBtn = null;
    target.softInputShowResize = null;
  }
}
