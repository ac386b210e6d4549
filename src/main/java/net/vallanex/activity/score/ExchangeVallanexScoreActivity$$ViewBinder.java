package net.vallanex.activity.score;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;

/**
 * Binds the eleven annotated views of ExchangeVallanexScoreActivity. Every lookup is required, so a
 * layout missing any of these ids fails at bind with that field's name in the message. castView is
 * used only for fields typed narrower than View.
 */
public class ExchangeVallanexScoreActivity$$ViewBinder<T extends net.vallanex.activity.score.ExchangeVallanexScoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_back_btn, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.score_view, "field 'scoreView'");
    target.scoreView = finder.castView(view, R.id.score_view, "field 'scoreView'");
    view = finder.findRequiredView(source, R.id.newsmthscore_view, "field 'vallanexScoreView'");
    target.vallanexScoreView = finder.castView(view, R.id.newsmthscore_view, "field 'vallanexScoreView'");
    view = finder.findRequiredView(source, R.id.remind_can_exchange_view, "field 'remindCanExchangeView'");
    target.remindCanExchangeView = finder.castView(view, R.id.remind_can_exchange_view, "field 'remindCanExchangeView'");
    view = finder.findRequiredView(source, R.id.exchange_score_input, "field 'exchangeScoreInput'");
    target.exchangeScoreInput = finder.castView(view, R.id.exchange_score_input, "field 'exchangeScoreInput'");
    view = finder.findRequiredView(source, R.id.exchange_vallanex_score, "field 'exchangeVallanexScoreInput'");
    target.exchangeVallanexScoreInput = finder.castView(view, R.id.exchange_vallanex_score, "field 'exchangeVallanexScoreInput'");
    view = finder.findRequiredView(source, R.id.exchange_intro, "field 'exchangeIntroView'");
    target.exchangeIntroView = finder.castView(view, R.id.exchange_intro, "field 'exchangeIntroView'");
    view = finder.findRequiredView(source, R.id.exchange_submit, "field 'submitView'");
    target.submitView = view;
    view = finder.findRequiredView(source, R.id.exchange_submit_disabled, "field 'submitDisabledView'");
    target.submitDisabledView = view;
    view = finder.findRequiredView(source, R.id.exchange_record, "field 'exchangeRecord'");
    target.exchangeRecord = view;
    view = finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    target.softInputShowResize = finder.castView(view, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field set in bind, so the activity drops all references to its views.
    target.backBtn = null;
    target.scoreView = null;
    target.vallanexScoreView = null;
    target.remindCanExchangeView = null;
    target.exchangeScoreInput = null;
    target.exchangeVallanexScoreInput = null;
    target.exchangeIntroView = null;
    target.submitView = null;
    target.submitDisabledView = null;
    target.exchangeRecord = null;
    target.softInputShowResize = null;
  }
}
