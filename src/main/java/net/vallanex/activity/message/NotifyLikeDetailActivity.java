/*
 * Shows a like notification entirely from intent extras, without any network request. launch()
 * turns an ExpNotifyLikeDto into those extras, including a body built from the score and the
 * like's subject. onCreate binds the views and header, copies the extras into fields in init(),
 * and then populateViews() writes those fields to the views. The reply button is hidden and
 * disabled. The author name opens a profile, and the header link opens the topic.
 */
package net.vallanex.activity.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;


import com.bumptech.glide.Glide;

import net.vallanex.R;
import net.vallanex.activity.StartActivity;
import net.vallanex.activity.thread.ReplyActivity;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpNotifyLikeDto;
import net.vallanex.view.bbs.BBSTextView;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;

/**
 * 点赞详情
 */
public class NotifyLikeDetailActivity extends ListenerKeyboardActivity implements View.OnClickListener {
  /**
   * Intent keys. launch() and init() mix these constants with literal strings of the same text, so
   * each literal must keep matching its constant.
   */
  public static final String EXTRA_BODY = "bodyStr";
  public static final String EXTRA_TIME = "timeStr";
  public static final String EXTRA_TOPIC_ID = "topicId";
  public static final String EXTRA_ARTICLE_ID = "articleId";
  public static final String EXTRA_BOARD_ID = "boardId";
  public static final String EXTRA_SUBJECT = "subject";
  public static final String EXTRA_BOARD_NAME = "boardName";
  public static final String EXTRA_BOARD_TITLE = "boardTitle";
  public static final String EXTRA_AUTHOR_NAME = "authorName";
  public static final String EXTRA_AUTHOR_AVATAR = "authorAvatar";

  @Bind(R.id.header_view) TextViewHeader headerView;
  /**
   * A plain TextView, unlike the reply screen, so the subject is shown as given with no attachment
   * grid.
   */
  @Bind(R.id.article_subject) TextView subjectView;
  @Bind(R.id.article_account_avatar) ImageView avatarView;
  @Bind(R.id.article_account_name) TextView accountNameView;
  @Bind(R.id.article_time) TextView timeView;
  @Bind(R.id.article_body) BBSTextView bodyView;
  @Bind(R.id.reply_btn) View replyBtnView;

  /**
   * fromPage keeps its default because init() never reads a fromPage extra.
   */
  String topicId, articleId, boardId, fromPage = "default";
  String boardName, boardTitle;
  String subject, authorAvatar, authorName, bodyText, timeText;

  /**
   * Must run after init(), since every value it shows comes from fields that init() fills.
   */
  private void populateViews() {
    subjectView.setText(subject);
    // avatar
    if (TextUtils.isEmpty(authorAvatar)) {
      Glide.with(this).load(new ExpAccountDto().getDefaultAvatar())
          .transform(new AvatarTransformation(this)).into(avatarView);
    } else {
      Glide.with(this)
          .load(Uri.parse(ApiClient.buildImageUrl(authorAvatar)))
          .placeholder(R.drawable.default_avatar)
          .transform(new AvatarTransformation(this)).into(avatarView);
    }

    accountNameView.setText(authorName); // 用户名
    // Only the name gets a click listener here; the avatar does not.
    accountNameView.setOnClickListener(this);

    // 时间
    timeView.setText(timeText);
    bodyView.setText(bodyText);
  }

  /**
   * Builds the intent from a like notification and starts this screen. The author name and avatar
   * come from the transactor account, not from the target post.
   */
  public static void launch(Context context, ExpNotifyLikeDto like) {
    Intent intent = new Intent(context, NotifyLikeDetailActivity.class);
    // The target, its board, the cause and the transactor are all dereferenced without null
    // checks, so each must be present.
    intent.putExtra("topicId", like.getTarget().getTopicId());
    intent.putExtra(EXTRA_ARTICLE_ID, like.getTarget().getId());
    intent.putExtra("boardId", like.getTarget().getBoardId());
    intent.putExtra("boardName", like.getTarget().getBoard().getName());
    intent.putExtra("boardTitle", like.getTarget().getBoard().getTitle());
    intent.putExtra(EXTRA_SUBJECT, like.getTarget().getSubject());
    intent.putExtra(EXTRA_AUTHOR_NAME, like.getTransactor().getName());
    intent.putExtra(EXTRA_AUTHOR_AVATAR, like.getTransactor().getAvatarUrl());
    int score = like.getCause().getScore();
    String cause = like.getSubject();
    // The body is the score in brackets, with a plus sign for positive values, then the like's
    // subject: 5 gives 【+5】, -2 gives 【-2】 and 0 gives 【0】 before the text.
    intent.putExtra("bodyStr",
        "【" + (score > 0 ? "+" : "") + score + "】" + cause);
    // The time is formatted once here, so the detail screen shows it as plain text.
    intent.putExtra("timeStr", DateUtils.formatTime(Long.valueOf(like.getCreateTime())));
    context.startActivity(intent);
  }

  private void init() {
    articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
    topicId = getIntent().getStringExtra("topicId");
    boardId = getIntent().getStringExtra("boardId");
    boardName = getIntent().getStringExtra("boardName");
    boardTitle = getIntent().getStringExtra("boardTitle");
    subject = getIntent().getStringExtra(EXTRA_SUBJECT);
    bodyText = getIntent().getStringExtra("bodyStr");
    timeText = getIntent().getStringExtra("timeStr");
    authorAvatar = getIntent().getStringExtra(EXTRA_AUTHOR_AVATAR);
    authorName = getIntent().getStringExtra(EXTRA_AUTHOR_NAME);
    // With the button hidden and disabled, setupKeyboardListener is not reached through it in
    // normal use.
    replyBtnView.setVisibility(View.GONE);
    replyBtnView.setEnabled(false);
  }

  // 打开回复贴子页面
  private void setupKeyboardListener() {
    // Opens the reply editor with only the article id and board name, without the quoted content
    // the reply screen sends.
    Intent intent = new Intent(this, ReplyActivity.class);
    intent.putExtra("replyTopic", false);
    intent.putExtra("replyId", articleId);
    intent.putExtra("boardName", boardName);
    startActivity(intent);
  }


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // registerLayoutListener must come first because it binds the views that init() and
    // populateViews() use.
    registerLayoutListener();
    init();
    populateViews();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.article_account_name:
        // The profile opens by name, for a logged-in user, and only when a name was passed in.
        if (getApp().checkLogin(this) && !TextUtils.isEmpty(authorName)) {
          UserInfoActivity.start(this, authorName);
        }
        break;
      case R.id.reply_btn:
        setupKeyboardListener();
        break;
    }
  }

  private void registerLayoutListener() {
    ButterKnife.bind(this);
    replyBtnView.setOnClickListener(this);

    // 增加原贴跳转
    TextView startView = new AppCompatTextView(this);
    startView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    startView.setText("看原贴");
    startView.setTextSize(14);
    startView.setTextColor(getResources().getColor(R.color.mainTextColor));
    headerView.setRightLayoutView(CollectionUtils.singletonList(startView));
    // The title is fixed, unlike the reply screen, which picks it from fromPage.
    headerView.setTitle("评论内容");
    // header 监听
    headerView.setLeftIconClickListener(new BaseHeader.IconClickListener() {
      @Override public void onIconClick(int id, View view) {
        goBack();
      }
    });
    headerView.setRightIconClickListener(new BaseHeader.IconClickListener() {
      @Override public void onIconClick(int id, View view) {
        // Uses the topicId stored by init(), with its own source tag.
        TopicActivity.launch(NotifyLikeDetailActivity.this, topicId, "notifyLikeDetail");
      }
    });
  }

  @Override public void goBack() {
    // At task root StartActivity is launched before the base goBack, so leaving lands on the start
    // screen; otherwise only the base behaviour runs.
    if (isTaskRoot()) {
      startActivity(new Intent(this, StartActivity.class));
      super.goBack();
    } else {
      super.goBack();
    }
  }

  @Override public int getLayoutResId() {
    return R.layout.activity_notify_detail;
  }

  @Override protected int getStatusBarMode() {
    return 2;
  }

  @Override protected void onDestroy() {
    bodyView.registerImageObserver();
    super.onDestroy();
  }
}
