/*
 * Fills the activity's three view fields from the layout and clears them again. Each view is
 * looked up by resource id as a required view, so a missing id fails the bind. The header and list
 * views are cast to their field types, while the empty-tip group stays a plain View. unbind only
 * nulls the fields, releasing the references.
 */
package net.vallanex.activity.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;

public class SectionBoardListActivity$$ViewBinder<T extends SectionBoardListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.header_view, "field 'headerView'");
    view = finder.findRequiredView(source, R.id.board_list_view, "field 'boardListView'");
    target.boardListView = finder.castView(view, R.id.board_list_view, "field 'boardListView'");
    // The empty-tip group is stored uncast because its field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.load_result_tip_group, "field 'emptyTipView'");
    target.emptyTipView = view;
  }

  @Override
  public void unbind(T target) {
    target.headerView = null;
    target.boardListView = null;
    target.emptyTipView = null;
  }
}
