/*
 * Copies views from a ButterKnife source into the fields of a BoardManagerApplyDetail screen and
 * clears them again. bind looks up each id in the source through the Finder and stores the view in
 * the matching field, casting it where the field is narrower than View. unbind sets every one of
 * those nineteen fields back to null. bind has to run before the activity touches any of these
 * fields, because they stay null until then.
 */
package net.vallanex.activity.manager;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class BoardManagerApplyDetail$$ViewBinder<T extends BoardManagerApplyDetail> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Fields declared as plain View need no cast, so they are assigned straight from
        // findRequiredView.
        target.backBtn = finder.findRequiredView(source, R.id.thread_activity_back_btn_group, "field 'backBtn'");
        // For typed fields the found view goes through castView, which casts it to the field's
        // type. A layout that puts a different widget under this id fails here rather than later,
        // when the field is used.
        target.boardTitleView = finder.castView((View) finder.findRequiredView(source, R.id.board_title_view, "field 'boardTitleView'"), R.id.board_title_view, "field 'boardTitleView'");
        target.applyUserView = finder.castView((View) finder.findRequiredView(source, R.id.apply_user_view, "field 'applyUserView'"), R.id.apply_user_view, "field 'applyUserView'");
        target.applyTimeView = finder.castView((View) finder.findRequiredView(source, R.id.apply_time_view, "field 'applyTimeView'"), R.id.apply_time_view, "field 'applyTimeView'");
        target.applyUserIntroView = finder.castView((View) finder.findRequiredView(source, R.id.apply_user_intro_view, "field 'applyUserIntroView'"), R.id.apply_user_intro_view, "field 'applyUserIntroView'");
        target.line1 = finder.findRequiredView(source, R.id.line_view_1, "field 'line1'");
        target.line2 = finder.findRequiredView(source, R.id.line_view_2, "field 'line2'");
        target.checkOpinionViewGroup1 = finder.findRequiredView(source, R.id.check_opinion_view_group_1, "field 'checkOpinionViewGroup1'");
        target.checkOpinionViewGroup2 = finder.findRequiredView(source, R.id.check_opinion_view_group_2, "field 'checkOpinionViewGroup2'");
        target.checkInputGroup = finder.findRequiredView(source, R.id.check_input_group, "field 'checkInputGroup'");
        target.applyCheckAttitudeView = finder.castView((View) finder.findRequiredView(source, R.id.apply_check_attitude_view, "field 'applyCheckAttitudeView'"), R.id.apply_check_attitude_view, "field 'applyCheckAttitudeView'");
        target.applyCheckOpinionView = finder.castView((View) finder.findRequiredView(source, R.id.apply_check_opinion_view, "field 'applyCheckOpinionView'"), R.id.apply_check_opinion_view, "field 'applyCheckOpinionView'");
        target.otherOpinionGroup = finder.findRequiredView(source, R.id.other_opinion_group, "field 'otherOpinionGroup'");
        target.otherCheckOpinionListView = finder.castView((View) finder.findRequiredView(source, R.id.other_check_opinion_list, "field 'otherCheckOpinionListView'"), R.id.other_check_opinion_list, "field 'otherCheckOpinionListView'");
        target.checkAttitudeGroup = finder.findRequiredView(source, R.id.check_attitude_group, "field 'checkAttitudeGroup'");
        target.checkAttitudeInput = finder.castView((View) finder.findRequiredView(source, R.id.apply_check_attitude_view_input, "field 'checkAttitudeInput'"), R.id.apply_check_attitude_view_input, "field 'checkAttitudeInput'");
        target.checkOpinionInput = finder.castView((View) finder.findRequiredView(source, R.id.apply_check_opinion_view_input, "field 'checkOpinionInput'"), R.id.apply_check_opinion_view_input, "field 'checkOpinionInput'");
        target.submitBtn = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn'");
        target.softInputShowResize = finder.castView((View) finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'"), R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    }

    @Override
    public void unbind(T target) {
        target.backBtn = null;
        target.boardTitleView = null;
        target.applyUserView = null;
        target.applyTimeView = null;
        target.applyUserIntroView = null;
        target.line1 = null;
        target.line2 = null;
        target.checkOpinionViewGroup1 = null;
        target.checkOpinionViewGroup2 = null;
        target.checkInputGroup = null;
        target.applyCheckAttitudeView = null;
        target.applyCheckOpinionView = null;
        target.otherOpinionGroup = null;
        target.otherCheckOpinionListView = null;
        target.checkAttitudeGroup = null;
        target.checkAttitudeInput = null;
        target.checkOpinionInput = null;
        target.submitBtn = null;
        target.softInputShowResize = null;
    }
}
