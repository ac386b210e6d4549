/*
 * Connects a TopicActivity's fields to views in its layout by resource id, and later drops those
 * references. bind walks a fixed list of ids, asks the ButterKnife finder to look each one up in
 * the source and stores the result in the matching field, casting it to that field's type where
 * needed. unbind sets the same fields back to null. So bind can only run once the layout exists,
 * and unbind belongs after bind, when the views are no longer wanted.
 */
package net.vallanex.activity.thread;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

/**
 * Because the binder is typed on T, the same instance can fill any TopicActivity subclass. It
 * writes the fields directly, so every field it touches must be visible from this package.
 */
public class TopicActivity$$ViewBinder<T extends TopicActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, which throws an exception naming the quoted field
   * when the id is absent from source. If the layout lacks one of these ids, binding stops at that
   * line: fields above it are already set and fields below it stay untouched. The quoted text
   * serves only as the label in those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // castView takes the found view as a plain View and casts it to the declared type of the
    // header field. If the view has the wrong class, this fails with the same field label rather
    // than a bare ClassCastException.
    target.header = finder.castView((View) finder.findRequiredView(source, R.id.header_view, "field 'header'"), R.id.header_view, "field 'header'");
    target.deleteHeader = finder.castView((View) finder.findRequiredView(source, R.id.header_view_delete, "field 'deleteHeader'"), R.id.header_view_delete, "field 'deleteHeader'");
    target.topicContainer = finder.castView((View) finder.findRequiredView(source, R.id.topic_container, "field 'topicContainer'"), R.id.topic_container, "field 'topicContainer'");
    // No castView here: the view is assigned as returned. The other fields bound this way get the
    // same treatment: replyHeaderTop, bottomLine, bottomOptions, replyTopicView,
    // bodyMoreBtnContainer and both reply containers. None of them gets the labelled type check.
    target.articleDeletedContainer = finder.findRequiredView(source, R.id.article_deleted_container, "field 'articleDeletedContainer'");
    target.replyHeaderTop = finder.findRequiredView(source, R.id.reply_header, "field 'replyHeaderTop'");
    target.selectButton2 = finder.castView((View) finder.findRequiredView(source, R.id.select_button_2, "field 'selectButton2'"), R.id.select_button_2, "field 'selectButton2'");
    target.replyTotalNumberView2 = finder.castView((View) finder.findRequiredView(source, R.id.reply_total_number_2, "field 'replyTotalNumberView2'"), R.id.reply_total_number_2, "field 'replyTotalNumberView2'");
    target.bottomLine = finder.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.bottomOptions = finder.findRequiredView(source, R.id.bottom_options, "field 'bottomOptions'");
    target.starIconView = finder.castView((View) finder.findRequiredView(source, R.id.star_icon_view, "field 'starIconView'"), R.id.star_icon_view, "field 'starIconView'");
    target.shareIconView = finder.castView((View) finder.findRequiredView(source, R.id.share_icon_view, "field 'shareIconView'"), R.id.share_icon_view, "field 'shareIconView'");
    target.editIconView = finder.castView((View) finder.findRequiredView(source, R.id.edit_icon_view, "field 'editIconView'"), R.id.edit_icon_view, "field 'editIconView'");
    target.replyTopicView = finder.findRequiredView(source, R.id.reply_topic_view, "field 'replyTopicView'");
    // The previous and next page controls are each split into a clickable view and a separate icon
    // view, so code that changes paging state has two views per direction to update.
    target.prevView = finder.castView((View) finder.findRequiredView(source, R.id.prev_page, "field 'prevView'"), R.id.prev_page, "field 'prevView'");
    target.prevIconView = finder.castView((View) finder.findRequiredView(source, R.id.prev_page_icon, "field 'prevIconView'"), R.id.prev_page_icon, "field 'prevIconView'");
    target.pageStatusView = finder.castView((View) finder.findRequiredView(source, R.id.page_status_view, "field 'pageStatusView'"), R.id.page_status_view, "field 'pageStatusView'");
    target.nextView = finder.castView((View) finder.findRequiredView(source, R.id.next_page, "field 'nextView'"), R.id.next_page, "field 'nextView'");
    target.nextIconView = finder.castView((View) finder.findRequiredView(source, R.id.next_page_icon, "field 'nextIconView'"), R.id.next_page_icon, "field 'nextIconView'");
    target.currentUserAvatarView = finder.castView((View) finder.findRequiredView(source, R.id.current_user_avatar, "field 'currentUserAvatarView'"), R.id.current_user_avatar, "field 'currentUserAvatarView'");
    target.replyTextView = finder.castView((View) finder.findRequiredView(source, R.id.reply_text_view, "field 'replyTextView'"), R.id.reply_text_view, "field 'replyTextView'");
    target.dragPager = finder.castView((View) finder.findRequiredView(source, R.id.drag_pager_view, "field 'dragPager'"), R.id.drag_pager_view, "field 'dragPager'");
    target.adContainer1 = finder.castView((View) finder.findRequiredView(source, R.id.ad_container_1, "field 'adContainer1'"), R.id.ad_container_1, "field 'adContainer1'");
    target.errorTv = finder.castView((View) finder.findRequiredView(source, R.id.error_tv, "field 'errorTv'"), R.id.error_tv, "field 'errorTv'");
    // The topic body, its likes, the first reply bar and the top banner (the bindings of the
    // former TopicActivityBack binder that the lines above lack).
    target.scrollView = finder.castView((View) finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'"), R.id.scroll_view, "field 'scrollView'");
    // Each lookup here is independent of the others, so the order of these lines only decides
    // which missing id gets reported first.
    target.subjectView = finder.castView((View) finder.findRequiredView(source, R.id.topic_subject, "field 'subjectView'"), R.id.topic_subject, "field 'subjectView'");
    target.authorView = finder.castView((View) finder.findRequiredView(source, R.id.topic_author, "field 'authorView'"), R.id.topic_author, "field 'authorView'");
    target.authorAvatarView = finder.castView((View) finder.findRequiredView(source, R.id.topic_author_avatar, "field 'authorAvatarView'"), R.id.topic_author_avatar, "field 'authorAvatarView'");
    target.postTimeView = finder.castView((View) finder.findRequiredView(source, R.id.post_time_view, "field 'postTimeView'"), R.id.post_time_view, "field 'postTimeView'");
    target.bodyView = finder.castView((View) finder.findRequiredView(source, R.id.topic_body, "field 'bodyView'"), R.id.topic_body, "field 'bodyView'");
    target.bodyMoreBtnContainer = finder.findRequiredView(source, R.id.body_more_btn_container, "field 'bodyMoreBtnContainer'");
    target.bodyMoreBtn = finder.castView((View) finder.findRequiredView(source, R.id.body_more_btn, "field 'bodyMoreBtn'"), R.id.body_more_btn, "field 'bodyMoreBtn'");
    target.likeBtn = finder.castView((View) finder.findRequiredView(source, R.id.like_btn, "field 'likeBtn'"), R.id.like_btn, "field 'likeBtn'");
    target.likeBtnText = finder.castView((View) finder.findRequiredView(source, R.id.like_text, "field 'likeBtnText'"), R.id.like_text, "field 'likeBtnText'");
    target.likeListView = finder.castView((View) finder.findRequiredView(source, R.id.like_list_view, "field 'likeListView'"), R.id.like_list_view, "field 'likeListView'");
    // The two reply containers are bound without a cast, like articleDeletedContainer above. This
    // only works while their fields accept a plain View.
    target.replyContainer1 = finder.findRequiredView(source, R.id.reply_container_1, "field 'replyContainer1'");
    target.replyContainer2 = finder.findRequiredView(source, R.id.reply_container_2, "field 'replyContainer2'");
    target.selectButton1 = finder.castView((View) finder.findRequiredView(source, R.id.select_button_1, "field 'selectButton1'"), R.id.select_button_1, "field 'selectButton1'");
    target.replyTotalNumberView1 = finder.castView((View) finder.findRequiredView(source, R.id.reply_total_number_1, "field 'replyTotalNumberView1'"), R.id.reply_total_number_1, "field 'replyTotalNumberView1'");
    // This is the last lookup; once it returns, all 39 fields are set.
    target.adContainer = finder.castView((View) finder.findRequiredView(source, R.id.ad_container, "field 'adContainer'"), R.id.ad_container, "field 'adContainer'");
  }

  /**
   * Clears exactly the 39 fields that bind sets, in the same order, so the activity no longer
   * holds any of these views. Code that reads one of these fields after this call sees null and
   * must check for it.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.deleteHeader = null;
    target.topicContainer = null;
    target.articleDeletedContainer = null;
    target.replyHeaderTop = null;
    target.selectButton2 = null;
    target.replyTotalNumberView2 = null;
    target.bottomLine = null;
    target.bottomOptions = null;
    target.starIconView = null;
    target.shareIconView = null;
    target.editIconView = null;
    target.replyTopicView = null;
    target.prevView = null;
    target.prevIconView = null;
    target.pageStatusView = null;
    target.nextView = null;
    target.nextIconView = null;
    target.currentUserAvatarView = null;
    target.replyTextView = null;
    target.dragPager = null;
    target.adContainer1 = null;
    target.errorTv = null;
    // The topic-body group is cleared here too. A field added to bind needs a matching line here,
    // or the activity keeps a reference to its view after unbinding.
    target.scrollView = null;
    target.subjectView = null;
    target.authorView = null;
    target.authorAvatarView = null;
    target.postTimeView = null;
    target.bodyView = null;
    target.bodyMoreBtnContainer = null;
    target.bodyMoreBtn = null;
    target.likeBtn = null;
    target.likeBtnText = null;
    target.likeListView = null;
    target.replyContainer1 = null;
    target.replyContainer2 = null;
    target.selectButton1 = null;
    target.replyTotalNumberView1 = null;
    target.adContainer = null;
  }
}
