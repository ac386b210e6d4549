/*
 * Binds the SignInActivity view fields to views in a layout source and releases them again. bind
 * looks up each id with findRequiredView, passing the field's description for use in its error,
 * and narrows the TextView, RecyclerView and RelativeLayout fields through castView, while plain
 * View fields skip the cast. unbind nulls the same seven fields so the target keeps no view
 * references once the views are gone; bind must run before any of these fields are read.
 */
package net.vallanex.activity.score;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;

public class SignInActivity$$ViewBinder<T extends net.vallanex.activity.score.SignInActivity>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.backBtn = (View) finder.findRequiredView(source,
        R.id.activity_back_btn, "field 'backBtn'");
    target.mineScore = (TextView) finder.castView(
        (View) finder.findRequiredView(source,
            R.id.mine_vallanex_score, "field 'mineScore'"),
        R.id.mine_vallanex_score, "field 'mineScore'");
    target.yearMonthView = (TextView) finder.castView(
        (View) finder.findRequiredView(source,
            R.id.year_month_view, "field 'yearMonthView'"),
        R.id.year_month_view, "field 'yearMonthView'");
    target.signInBtn = (View) finder.findRequiredView(source,
        R.id.sign_in_btn, "field 'signInBtn'");
    target.disSignInBtn = (View) finder.findRequiredView(source,
        R.id.disabled_sign_in_btn, "field 'disSignInBtn'");
    target.calendarViewList = (RecyclerView) finder.castView(
        (View) finder.findRequiredView(source,
            R.id.calendar_view_list, "field 'calendarViewList'"),
        R.id.calendar_view_list, "field 'calendarViewList'");
    target.softInputShowResize = (RelativeLayout) finder.castView(
        (View) finder.findRequiredView(source,
            R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'"),
        R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is cleared here, so a field added to one method needs the matching
    // line in the other.
    target.backBtn = null;
    target.mineScore = null;
    target.yearMonthView = null;
    target.signInBtn = null;
    target.disSignInBtn = null;
    target.calendarViewList = null;
    target.softInputShowResize = null;
  }
}
