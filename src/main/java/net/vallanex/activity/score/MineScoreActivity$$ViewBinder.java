/*
 * Binds the score screen's seven views into a MineScoreActivity and later releases them. bind
 * looks up each view by resource id from the source through the Finder and assigns it to its
 * field, casting it when the field has a specific widget type. unbind sets the same fields back to
 * null.
 */
package net.vallanex.activity.score;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class MineScoreActivity$$ViewBinder<T extends net.vallanex.activity.score.MineScoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // backBtn and protocolView are plain View fields, so they are assigned without a cast; the
    // other five go through castView to their declared widget types.
    view = finder.findRequiredView(source, R.id.activity_back_btn, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.vallanex_score_protocol, "field 'protocolView'");
    target.protocolView = view;
    view = finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appbar, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.activity_refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.activity_refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.mine_score_view, "field 'scoreTotalView'");
    target.scoreTotalView = finder.castView(view, R.id.mine_score_view, "field 'scoreTotalView'");
    view = finder.findRequiredView(source, R.id.tab_list, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_list, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.board_thread_list_fragments, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.board_thread_list_fragments, "field 'viewPager'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind sets, so a field added to bind must also be nulled here.
    target.backBtn = null;
    target.protocolView = null;
    target.appBarLayout = null;
    target.refreshLayout = null;
    target.scoreTotalView = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
