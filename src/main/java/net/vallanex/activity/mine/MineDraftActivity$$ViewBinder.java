/*
 * Binds the seven view fields of MineDraftActivity to the views with the matching ids in the given
 * source, and clears them again. bind looks up each id as a required view and casts it to the
 * field's type, so a missing id or a wrong widget type fails at bind time rather than later.
 * unbind nulls the same seven fields, so the activity stops holding its views.
 */
package net.vallanex.activity.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;

public class MineDraftActivity$$ViewBinder<T extends MineDraftActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.header = (TextViewHeader) finder.castView((View) finder.findRequiredView(source, R.id.header_view, "field 'header'"), R.id.header_view, "field 'header'");
        target.itemTotalView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_total_view, "field 'itemTotalView'"), R.id.item_total_view, "field 'itemTotalView'");
        // fullView and resultTip are declared as plain View, so they take the found view without a
        // cast.
        target.fullView = (View) finder.findRequiredView(source, R.id.draft_count_full_view, "field 'fullView'");
        target.filterTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.filter_text, "field 'filterTextView'"), R.id.filter_text, "field 'filterTextView'");
        target.listView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.friend_activity_list_view_1, "field 'listView'"), R.id.friend_activity_list_view_1, "field 'listView'");
        target.refreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.friend_activity_refresh, "field 'refreshLayout'"), R.id.friend_activity_refresh, "field 'refreshLayout'");
        target.resultTip = (View) finder.findRequiredView(source, R.id.load_result_tip_group, "field 'resultTip'");
    }

    /**
     * Must clear exactly the fields that bind set; a field added to bind but not here would keep
     * its view referenced.
     */
    @Override
    public void unbind(T target) {
        target.header = null;
        target.itemTotalView = null;
        target.fullView = null;
        target.filterTextView = null;
        target.listView = null;
        target.refreshLayout = null;
        target.resultTip = null;
    }
}
