/*
 * Looks up the three views of the section list screen by resource id, casts each to the type its
 * field expects and stores it in the activity; unbind clears the same fields. The description
 * string names the field in the error that findRequiredView or castView raises when a view is
 * missing or has the wrong type.
 */
package net.vallanex.activity.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;

public class SectionListActivity$$ViewBinder<T extends SectionListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
        target.headerView = (TextViewHeader) finder.castView(view, R.id.header_view, "field 'headerView'");
        view = (View) finder.findRequiredView(source, R.id.section_list_view, "field 'sectionListView'");
        target.sectionListView = (RecyclerView) finder.castView(view, R.id.section_list_view, "field 'sectionListView'");
        view = (View) finder.findRequiredView(source, R.id.board_list_view, "field 'boardListView'");
        target.boardListView = (RecyclerView) finder.castView(view, R.id.board_list_view, "field 'boardListView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the activity's references to the views, so the activity must
        // be bound again before it uses them.
        target.headerView = null;
        target.sectionListView = null;
        target.boardListView = null;
    }
}
