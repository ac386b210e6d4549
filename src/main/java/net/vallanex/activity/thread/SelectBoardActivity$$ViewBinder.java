/*
 * Copies the back button, search button and board list of the board selection screen into a
 * SelectBoardActivity's fields on bind, and sets them to null on unbind. Each id is required, so a
 * layout missing one fails during bind and names the field.
 */
package net.vallanex.activity.thread;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class SelectBoardActivity$$ViewBinder<T extends net.vallanex.activity.thread.SelectBoardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_board_activity_back_btn, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.select_board_activity_search_btn, "field 'searchBtn'");
    target.searchBtn = view;
    view = finder.findRequiredView(source, R.id.select_board_activity_list_view, "field 'boardListView'");
    target.boardListView = finder.castView(view, R.id.select_board_activity_list_view, "field 'boardListView'");
  }

  @Override public void unbind(T target) {
    target.backBtn = null;
    target.searchBtn = null;
    target.boardListView = null;
  }
}
