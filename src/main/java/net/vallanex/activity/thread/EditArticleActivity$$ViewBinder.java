/*
 * Connects each view field of an EditArticleActivity to the view with the matching resource id in
 * the given source, and clears those fields again in unbind. bind needs the layout holding these
 * ids to exist already, and unbind reverses it.
 */
package net.vallanex.activity.thread;

import butterknife.ButterKnife;

import net.vallanex.R;

public class EditArticleActivity$$ViewBinder<T extends EditArticleActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field is looked up with findRequiredView, which fails when the id is missing from
     * source; the description string names the field in that failure. Fields with a specific
     * widget type also go through castView, which casts the view to the declared type, while plain
     * View fields skip the cast.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.backBtnView = finder.findRequiredView(source, R.id.close_btn, "field 'backBtnView'");
        target.publishBtn = finder.castView(finder.findRequiredView(source, R.id.publish_btn, "field 'publishBtn'"), R.id.publish_btn, "field 'publishBtn'");
        target.subjectView = finder.castView(finder.findRequiredView(source, R.id.subject_view, "field 'subjectView'"), R.id.subject_view, "field 'subjectView'");
        target.subjectCounter = finder.castView(finder.findRequiredView(source, R.id.subject_counter_view, "field 'subjectCounter'"), R.id.subject_counter_view, "field 'subjectCounter'");
        target.richEditor = finder.castView(finder.findRequiredView(source, R.id.publish_activity_rich_editor, "field 'richEditor'"), R.id.publish_activity_rich_editor, "field 'richEditor'");
        target.selectBoardBtn = finder.castView(finder.findRequiredView(source, R.id.select_board_view, "field 'selectBoardBtn'"), R.id.select_board_view, "field 'selectBoardBtn'");
        target.saveDraftFull = finder.findRequiredView(source, R.id.save_draft_full, "field 'saveDraftFull'");
        target.saveDraftRl = finder.findRequiredView(source, R.id.save_draft_rl, "field 'saveDraftRl'");
        target.replyQuoteViewContainer = finder.findRequiredView(source, R.id.reply_quote_container, "field 'replyQuoteViewContainer'");
        target.replyQuoteAuthorView = finder.castView(finder.findRequiredView(source, R.id.reply_quote_author, "field 'replyQuoteAuthorView'"), R.id.reply_quote_author, "field 'replyQuoteAuthorView'");
        target.replyQuoteBodyView = finder.castView(finder.findRequiredView(source, R.id.reply_quote_body, "field 'replyQuoteBodyView'"), R.id.reply_quote_body, "field 'replyQuoteBodyView'");
        target.photoListView = finder.castView(finder.findRequiredView(source, R.id.select_result_photo_show, "field 'photoListView'"), R.id.select_result_photo_show, "field 'photoListView'");
        target.fileListView = finder.castView(finder.findRequiredView(source, R.id.article_file_list, "field 'fileListView'"), R.id.article_file_list, "field 'fileListView'");
    }

    /**
     * Sets all thirteen bound fields back to null so the target no longer holds the views; any
     * access before the next bind sees null.
     */
    @Override
    public void unbind(T target) {
        target.backBtnView = null;
        target.publishBtn = null;
        target.subjectView = null;
        target.subjectCounter = null;
        target.richEditor = null;
        target.selectBoardBtn = null;
        target.saveDraftFull = null;
        target.saveDraftRl = null;
        target.replyQuoteViewContainer = null;
        target.replyQuoteAuthorView = null;
        target.replyQuoteBodyView = null;
        target.photoListView = null;
        target.fileListView = null;
    }
}
