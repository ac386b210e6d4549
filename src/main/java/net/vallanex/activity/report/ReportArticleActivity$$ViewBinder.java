/*
 * Looks up the five views of the report screen in the source by id and stores them in the
 * activity's package-visible fields, then clears those fields in unbind. Every lookup is required,
 * so a layout without one of these ids fails during bind with the quoted field name in the
 * message.
 */
package net.vallanex.activity.report;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;

public class ReportArticleActivity$$ViewBinder<T extends net.vallanex.activity.report.ReportArticleActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.report_article_activity_back_btn, "field 'backBtn'");
    target.backBtn = view;
    // castView turns the found View into the field's declared type, TextView here; backBtn and
    // submitBtn skip it because their fields are plain View.
    view = finder.findRequiredView(source, R.id.report_article_activity_user_id, "field 'userInfoView'");
    target.userInfoView = finder.castView(view, R.id.report_article_activity_user_id, "field 'userInfoView'");
    view = finder.findRequiredView(source, R.id.report_article_activity_thread_subject, "field 'subjectView'");
    target.subjectView = finder.castView(view, R.id.report_article_activity_thread_subject, "field 'subjectView'");
    view = finder.findRequiredView(source, R.id.report_article_activity_report_type_container, "field 'typeList'");
    target.typeList = finder.castView(view, R.id.report_article_activity_report_type_container, "field 'typeList'");
    view = finder.findRequiredView(source, R.id.report_article_activity_submit_btn, "field 'submitBtn'");
    target.submitBtn = view;
  }

  @Override
  public void unbind(T target) {
    // After these assignments any access to the views through the activity's fields sees null, so
    // unbind belongs after the last use of the views.
    target.backBtn = null;
    target.userInfoView = null;
    target.subjectView = null;
    target.typeList = null;
    target.submitBtn = null;
  }
}
