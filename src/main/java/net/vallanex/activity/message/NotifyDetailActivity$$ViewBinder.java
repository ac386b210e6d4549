/*
 * Looks up each view that NotifyDetailActivity marks with @Bind in the given source and stores it
 * in the matching field of the target, and unbind clears those seven fields again. Every lookup
 * goes through findRequiredView, so an absent id stops binding at once, and the quoted field
 * description appears in the resulting error.
 */
package net.vallanex.activity.message;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class NotifyDetailActivity$$ViewBinder<T extends NotifyDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The activity reaches this through ButterKnife.bind(this), which it calls in
   * registerLayoutListener before init() reads any of these fields.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.header_view, "field 'headerView'");
    view = finder.findRequiredView(source, R.id.article_subject, "field 'subjectView'");
    target.subjectView = finder.castView(view, R.id.article_subject, "field 'subjectView'");
    view = finder.findRequiredView(source, R.id.article_account_avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.article_account_avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.article_account_name, "field 'accountNameView'");
    target.accountNameView = finder.castView(view, R.id.article_account_name, "field 'accountNameView'");
    view = finder.findRequiredView(source, R.id.article_time, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.article_time, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.article_body, "field 'bodyView'");
    target.bodyView = finder.castView(view, R.id.article_body, "field 'bodyView'");
    // The reply button field is typed as plain View, so the found view is assigned directly
    // without castView.
    view = finder.findRequiredView(source, R.id.reply_btn, "field 'replyBtnView'");
    target.replyBtnView = view;
  }

  @Override public void unbind(T target) {
    // Clearing the references lets the views go with the destroyed activity; any later read of
    // these fields sees null.
    target.headerView = null;
    target.subjectView = null;
    target.avatarView = null;
    target.accountNameView = null;
    target.timeView = null;
    target.bodyView = null;
    target.replyBtnView = null;
  }
}
