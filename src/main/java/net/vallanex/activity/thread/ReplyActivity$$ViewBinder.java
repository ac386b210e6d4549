/*
 * Copies views out of the reply screen's layout into the fields of a ReplyActivity, and clears
 * them again. bind looks up each id through the ButterKnife Finder and casts the result when the
 * field is narrower than View. unbind sets the same fields back to null. bind has to run before
 * the activity touches any of these fields, and ReplyActivity does this by calling
 * ButterKnife.bind first thing in initViews.
 */
package net.vallanex.activity.thread;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.vallanex.R;
import net.vallanex.view.override.group.EllipseLinearLayout;
import net.vallanex.view.override.textview.EllipseTexView;
import net.vallanex.view.richtext.RichTextEditor;

public class ReplyActivity$$ViewBinder<T extends ReplyActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * Every lookup goes through findRequiredView, so a layout missing any of these ids fails the
	 * binding instead of leaving a field null. The quoted description names the field in that
	 * failure. Fields declared as plain View (backBtnView, replyQuoteContainer, saveDraftFull,
	 * saveDraftRl) are assigned without a cast.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// One local View is reused for every lookup; only the field assignments keep the results.
		View view;
		view = finder.findRequiredView(source, R.id.close_btn, "field 'backBtnView'");
		target.backBtnView = view;
		view = finder.findRequiredView(source, R.id.reply_btn, "field 'publishBtn'");
		target.publishBtn = (EllipseTexView) finder.castView(view, R.id.reply_btn, "field 'publishBtn'");
		view = finder.findRequiredView(source, R.id.publish_activity_rich_editor, "field 'richEditor'");
		target.richEditor = (RichTextEditor) finder.castView(view, R.id.publish_activity_rich_editor, "field 'richEditor'");
		view = finder.findRequiredView(source, R.id.select_result_photo_show, "field 'recyclerView'");
		target.recyclerView = (RecyclerView) finder.castView(view, R.id.select_result_photo_show, "field 'recyclerView'");
		view = finder.findRequiredView(source, R.id.reply_quote_container, "field 'replyQuoteContainer'");
		target.replyQuoteContainer = view;
		view = finder.findRequiredView(source, R.id.reply_quote_body, "field 'replyQuoteBodyView'");
		target.replyQuoteBodyView = (TextView) finder.castView(view, R.id.reply_quote_body, "field 'replyQuoteBodyView'");
		view = finder.findRequiredView(source, R.id.reply_quote_author, "field 'replyQuoteAuthorView'");
		target.replyQuoteAuthorView = (TextView) finder.castView(view, R.id.reply_quote_author, "field 'replyQuoteAuthorView'");
		view = finder.findRequiredView(source, R.id.save_draft_full, "field 'saveDraftFull'");
		target.saveDraftFull = view;
		view = finder.findRequiredView(source, R.id.save_draft_rl, "field 'saveDraftRl'");
		target.saveDraftRl = view;
		view = finder.findRequiredView(source, R.id.select_board_view, "field 'selectBoardBtn'");
		target.selectBoardBtn = (TextView) finder.castView(view, R.id.select_board_view, "field 'selectBoardBtn'");
		view = finder.findRequiredView(source, R.id.reply_quote_author_1, "field 'replyQuoteAuthor1'");
		target.replyQuoteAuthor1 = (TextView) finder.castView(view, R.id.reply_quote_author_1, "field 'replyQuoteAuthor1'");
		view = finder.findRequiredView(source, R.id.reply_quote_body_1, "field 'replyQuoteBody1'");
		target.replyQuoteBody1 = (TextView) finder.castView(view, R.id.reply_quote_body_1, "field 'replyQuoteBody1'");
		view = finder.findRequiredView(source, R.id.reply_quote_container_1, "field 'replyQuoteContainer1'");
		target.replyQuoteContainer1 = (EllipseLinearLayout) finder.castView(view, R.id.reply_quote_container_1, "field 'replyQuoteContainer1'");
		view = finder.findRequiredView(source, R.id.ll_focus, "field 'llFocus'");
		target.llFocus = (LinearLayout) finder.castView(view, R.id.ll_focus, "field 'llFocus'");
	}

	/**
	 * Nulls each field that bind assigned. When a binding is added to or removed from bind, this
	 * list has to change with it, or a view keeps being referenced after unbinding.
	 */
	@Override
	public void unbind(T target) {
		target.backBtnView = null;
		target.publishBtn = null;
		target.richEditor = null;
		target.recyclerView = null;
		target.replyQuoteContainer = null;
		target.replyQuoteBodyView = null;
		target.replyQuoteAuthorView = null;
		target.saveDraftFull = null;
		target.saveDraftRl = null;
		target.selectBoardBtn = null;
		target.replyQuoteAuthor1 = null;
		target.replyQuoteBody1 = null;
		target.replyQuoteContainer1 = null;
		target.llFocus = null;
	}
}
