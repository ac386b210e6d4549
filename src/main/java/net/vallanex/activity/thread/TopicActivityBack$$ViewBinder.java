package net.vallanex.activity.thread;

import android.view.View;

import butterknife.ButterKnife;

import net.vallanex.R;

// Generated code from Butter Knife. Do not modify!
public class TopicActivityBack$$ViewBinder<T extends net.vallanex.activity.thread.TopicActivityBack> implements ButterKnife.ViewBinder<T> {
  /**
   * All lookups are required: the bound layout must contain every id below, or bind fails. Fields
   * assigned without castView (bottomLine, bottomOptions, bodyMoreBtnContainer, the two reply
   * containers, replyTopicView, articleDeletedContainer) have type View. Every other field takes
   * the declared type of its target field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Field names do not always follow the ids (header_view to header, topic_subject to
    // subjectView, like_text to likeBtnText). The quoted name is the field reported when a lookup
    // or cast fails.
    view = finder.findRequiredView(source, R.id.header_view, "field 'header'");
    target.header = finder.castView(view, R.id.header_view, "field 'header'");
    view = finder.findRequiredView(source, R.id.star_icon_view, "field 'starIconView'");
    target.starIconView = finder.castView(view, R.id.star_icon_view, "field 'starIconView'");
    view = finder.findRequiredView(source, R.id.share_icon_view, "field 'shareIconView'");
    target.shareIconView = finder.castView(view, R.id.share_icon_view, "field 'shareIconView'");
    view = finder.findRequiredView(source, R.id.edit_icon_view, "field 'editIconView'");
    target.editIconView = finder.castView(view, R.id.edit_icon_view, "field 'editIconView'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.bottomLine = view;
    view = finder.findRequiredView(source, R.id.bottom_options, "field 'bottomOptions'");
    target.bottomOptions = view;
    view = finder.findRequiredView(source, R.id.topic_subject, "field 'subjectView'");
    target.subjectView = finder.castView(view, R.id.topic_subject, "field 'subjectView'");
    view = finder.findRequiredView(source, R.id.topic_author, "field 'authorView'");
    target.authorView = finder.castView(view, R.id.topic_author, "field 'authorView'");
    view = finder.findRequiredView(source, R.id.topic_author_avatar, "field 'authorAvatarView'");
    target.authorAvatarView = finder.castView(view, R.id.topic_author_avatar, "field 'authorAvatarView'");
    view = finder.findRequiredView(source, R.id.post_time_view, "field 'postTimeView'");
    target.postTimeView = finder.castView(view, R.id.post_time_view, "field 'postTimeView'");
    view = finder.findRequiredView(source, R.id.topic_body, "field 'bodyView'");
    target.bodyView = finder.castView(view, R.id.topic_body, "field 'bodyView'");
    view = finder.findRequiredView(source, R.id.body_more_btn_container, "field 'bodyMoreBtnContainer'");
    target.bodyMoreBtnContainer = view;
    view = finder.findRequiredView(source, R.id.body_more_btn, "field 'bodyMoreBtn'");
    target.bodyMoreBtn = finder.castView(view, R.id.body_more_btn, "field 'bodyMoreBtn'");
    view = finder.findRequiredView(source, R.id.like_btn, "field 'likeBtn'");
    target.likeBtn = finder.castView(view, R.id.like_btn, "field 'likeBtn'");
    view = finder.findRequiredView(source, R.id.like_text, "field 'likeBtnText'");
    target.likeBtnText = finder.castView(view, R.id.like_text, "field 'likeBtnText'");
    view = finder.findRequiredView(source, R.id.like_list_view, "field 'likeListView'");
    target.likeListView = finder.castView(view, R.id.like_list_view, "field 'likeListView'");
    // The two reply groups come in numbered sets of container, select button and total-number
    // view; suffixes 1 and 2 must stay paired across all three.
    view = finder.findRequiredView(source, R.id.reply_container_1, "field 'replyContainer1'");
    target.replyContainer1 = view;
    view = finder.findRequiredView(source, R.id.reply_container_2, "field 'replyContainer2'");
    target.replyContainer2 = view;
    view = finder.findRequiredView(source, R.id.select_button_1, "field 'selectButton1'");
    target.selectButton1 = finder.castView(view, R.id.select_button_1, "field 'selectButton1'");
    view = finder.findRequiredView(source, R.id.select_button_2, "field 'selectButton2'");
    target.selectButton2 = finder.castView(view, R.id.select_button_2, "field 'selectButton2'");
    view = finder.findRequiredView(source, R.id.reply_total_number_1, "field 'replyTotalNumberView1'");
    target.replyTotalNumberView1 = finder.castView(view, R.id.reply_total_number_1, "field 'replyTotalNumberView1'");
    view = finder.findRequiredView(source, R.id.reply_total_number_2, "field 'replyTotalNumberView2'");
    target.replyTotalNumberView2 = finder.castView(view, R.id.reply_total_number_2, "field 'replyTotalNumberView2'");
    // Paging controls: previous and next, each with a text view and an icon, plus the status view
    // between them.
    view = finder.findRequiredView(source, R.id.prev_page, "field 'prevView'");
    target.prevView = finder.castView(view, R.id.prev_page, "field 'prevView'");
    view = finder.findRequiredView(source, R.id.prev_page_icon, "field 'prevIconView'");
    target.prevIconView = finder.castView(view, R.id.prev_page_icon, "field 'prevIconView'");
    view = finder.findRequiredView(source, R.id.page_status_view, "field 'pageStatusView'");
    target.pageStatusView = finder.castView(view, R.id.page_status_view, "field 'pageStatusView'");
    view = finder.findRequiredView(source, R.id.next_page, "field 'nextView'");
    target.nextView = finder.castView(view, R.id.next_page, "field 'nextView'");
    view = finder.findRequiredView(source, R.id.next_page_icon, "field 'nextIconView'");
    target.nextIconView = finder.castView(view, R.id.next_page_icon, "field 'nextIconView'");
    view = finder.findRequiredView(source, R.id.reply_topic_view, "field 'replyTopicView'");
    target.replyTopicView = view;
    view = finder.findRequiredView(source, R.id.current_user_avatar, "field 'currentUserAvatarView'");
    target.currentUserAvatarView = finder.castView(view, R.id.current_user_avatar, "field 'currentUserAvatarView'");
    view = finder.findRequiredView(source, R.id.article_deleted_container, "field 'articleDeletedContainer'");
    target.articleDeletedContainer = view;
    // Each lookup is independent of the others, so the order of these statements has no effect.
    view = finder.findRequiredView(source, R.id.drag_pager_view, "field 'dragPager'");
    target.dragPager = finder.castView(view, R.id.drag_pager_view, "field 'dragPager'");
    view = finder.findRequiredView(source, R.id.ad_container, "field 'adContainer'");
    target.adContainer = finder.castView(view, R.id.ad_container, "field 'adContainer'");
    view = finder.findRequiredView(source, R.id.ad_container_1, "field 'adContainer1'");
    target.adContainer1 = finder.castView(view, R.id.ad_container_1, "field 'adContainer1'");
  }

  /**
   * Must null every field bind assigns; a field added to bind without a line here keeps its view
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.starIconView = null;
    target.shareIconView = null;
    target.editIconView = null;
    target.scrollView = null;
    target.bottomLine = null;
    target.bottomOptions = null;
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
    target.selectButton2 = null;
    target.replyTotalNumberView1 = null;
    target.replyTotalNumberView2 = null;
    target.prevView = null;
    target.prevIconView = null;
    target.pageStatusView = null;
    target.nextView = null;
    target.nextIconView = null;
    target.replyTopicView = null;
    target.currentUserAvatarView = null;
    target.articleDeletedContainer = null;
    target.dragPager = null;
    target.adContainer = null;
    target.adContainer1 = null;
  }
}
