/*
 * Binds the favorite board list activity's header, list and result-tip views by resource id, and
 * clears them again on unbind. bind looks up each view with findRequiredView and casts the first
 * two to their field types, while resultTip stays a plain View.
 */
package net.vallanex.activity.favorite;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;

public class FavoriteBoardListActivity$$ViewBinder<T extends FavoriteBoardListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'header'");
    target.header = finder.castView(view, R.id.header_view, "field 'header'");
    view = finder.findRequiredView(source, R.id.board_list_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.board_list_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.load_result_tip_group, "field 'resultTip'");
    target.resultTip = view;
  }

  /**
   * Nulling all three fields leaves the target holding no view references.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.recyclerView = null;
    target.resultTip = null;
  }
}
