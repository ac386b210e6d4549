/*
 * Copies the five views of the board search screen into the matching fields of a
 * SearchBoardActivity when ButterKnife.bind runs, and clears them again on unbind. Each lookup is
 * required, so a layout that lacks one of these ids fails at bind time, with the quoted field name
 * in the error.
 */
package net.vallanex.activity.thread;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

public class SearchBoardActivity$$ViewBinder<T extends net.vallanex.activity.thread.SearchBoardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_board_activity_search_btn, "field 'headerBtn'");
    target.headerBtn = view;
    view = finder.findRequiredView(source, R.id.search_board_activity_input_view, "field 'inputView'");
    // castView checks the view against the field's declared type, so a wrong widget type also
    // fails here instead of later.
    target.inputView = finder.castView(view, R.id.search_board_activity_input_view, "field 'inputView'");
    view = finder.findRequiredView(source, R.id.search_board_activity_search_btn_text, "field 'headerBtnText'");
    target.headerBtnText = finder.castView(view, R.id.search_board_activity_search_btn_text, "field 'headerBtnText'");
    view = finder.findRequiredView(source, R.id.empty_list_tip, "field 'emptyListTip'");
    target.emptyListTip = view;
    view = finder.findRequiredView(source, R.id.search_board_activity_list_view, "field 'boardListView'");
    target.boardListView = finder.castView(view, R.id.search_board_activity_list_view, "field 'boardListView'");
  }

  @Override public void unbind(T target) {
    target.headerBtn = null;
    target.inputView = null;
    target.headerBtnText = null;
    target.emptyListTip = null;
    target.boardListView = null;
  }
}
