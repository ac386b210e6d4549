/*
 * Binds VallanexScoreProtocolActivity's back button, protocol WebView and resizable container from
 * the source by resource id, casting the last two to their field types. unbind nulls all three
 * fields.
 */
package net.vallanex.activity.score;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class VallanexScoreProtocolActivity$$ViewBinder<T extends net.vallanex.activity.score.VallanexScoreProtocolActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_back_btn, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.protocol_webview, "field 'protocolView'");
    target.protocolView = finder.castView(view, R.id.protocol_webview, "field 'protocolView'");
    view = finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    target.softInputShowResize = finder.castView(view, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields bind assigns, so the two methods must change together.
    target.backBtn = null;
    target.protocolView = null;
    target.softInputShowResize = null;
  }
}
