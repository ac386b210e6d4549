/*
 * Connects MineVallanexScoreActivity's annotated view fields to the views in its layout, and
 * disconnects them again. ButterKnife.bind(this) in the activity reaches bind, which assigns all
 * sixteen fields from the given source; unbind sets the same sixteen fields to null. The fields
 * are written directly, so they must stay non-private in the activity, and each id here must match
 * the id in that field's @Bind annotation.
 */
package net.vallanex.activity.score;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import net.vallanex.R;

public class MineVallanexScoreActivity$$ViewBinder<T extends net.vallanex.activity.score.MineVallanexScoreActivity> implements ViewBinder<T> {

  /**
   * Each view is looked up as required, so a missing id stops binding with an error that names the
   * quoted field. castView then converts the view to the field's declared type, while fields
   * declared as plain View take the found view as it is.
   */
  @Override public void bind(final Finder finder, T target, Object source) {

    View view;
    // Order matters only for reporting: the first missing view in this sequence is the one named
    // in the error, and the fields after it stay unassigned.
    view = finder.findRequiredView(source, R.id.id_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.id_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_back_btn, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.head_layout, "field 'headLayout'");
    target.headLayout = finder.castView(view, R.id.head_layout, "field 'headLayout'");
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.app_bar_layout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.coordinator_Layout, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, R.id.coordinator_Layout, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, R.id.score_type_1, "field 'type1'");
    target.type1 = view;
    view = finder.findRequiredView(source, R.id.score_type_2, "field 'type2'");
    target.type2 = view;
    view = finder.findRequiredView(source, R.id.score_type_3, "field 'type3'");
    target.type3 = view;
    view = finder.findRequiredView(source, R.id.score_type_4, "field 'type4'");
    target.type4 = view;
    view = finder.findRequiredView(source, R.id.activity_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.activity_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.activity_refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.activity_refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.vallanex_score_total, "field 'scoreTotalView'");
    target.scoreTotalView = finder.castView(view, R.id.vallanex_score_total, "field 'scoreTotalView'");
    view = finder.findRequiredView(source, R.id.exchange_vallanex_score, "field 'exchangeScoreBtn'");
    target.exchangeScoreBtn = view;
    view = finder.findRequiredView(source, R.id.give_vallanex_score_btn, "field 'giveVallanexScoreBtn'");
    target.giveVallanexScoreBtn = view;
    view = finder.findRequiredView(source, R.id.vallanex_score_protocol, "field 'protocolView'");
    target.protocolView = view;
  }

  /**
   * Clears every field bound above so the activity no longer holds those views; reading any of
   * them after unbind gives null.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.backBtn = null;
    target.headLayout = null;
    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.coordinatorLayout = null;
    target.type1 = null;
    target.type2 = null;
    target.type3 = null;
    target.type4 = null;
    target.listView = null;
    target.refreshLayout = null;
    target.scoreTotalView = null;
    target.exchangeScoreBtn = null;
    target.giveVallanexScoreBtn = null;
    target.protocolView = null;
  }
}
