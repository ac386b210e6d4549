/*
 * Binds and releases the view fields of ManageBoardManagerApply. bind looks up each resource ID in
 * the source with findRequiredView, casts the view to the field's type where that type is narrower
 * than View, and assigns the field on the target. unbind sets the same five fields back to null.
 */
package net.vallanex.activity.manager;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.override.listview.LoadMoreRecyclerView;

public class ManageBoardManagerApply$$ViewBinder<T extends ManageBoardManagerApply> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The quoted field description goes into ButterKnife's error when the ID is missing, so a
        // layout without one of these views fails here at bind time.
        target.backBtn = (View) finder.findRequiredView(source, R.id.thread_activity_back_btn_group, "field 'backBtn'");
        // castView checks that the view found under the ID really is a SwipeRefreshLayout before
        // the assignment.
        target.listRefresh = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.mine_apply_list_refresh, "field 'listRefresh'"), R.id.mine_apply_list_refresh, "field 'listRefresh'");
        target.applyListView = (LoadMoreRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mine_apply_list_view, "field 'applyListView'"), R.id.mine_apply_list_view, "field 'applyListView'");
        target.resultTip = (View) finder.findRequiredView(source, R.id.load_result_tip_group, "field 'resultTip'");
        target.softInputShowResize = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'"), R.id.publish_activity_softinput_show_resize, "field 'softInputShowResize'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field means the target no longer holds references into the view
        // hierarchy after unbind.
        target.backBtn = null;
        target.listRefresh = null;
        target.applyListView = null;
        target.resultTip = null;
        target.softInputShowResize = null;
    }
}
