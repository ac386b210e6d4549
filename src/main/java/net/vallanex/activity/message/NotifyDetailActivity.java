/*
 * Shows one reply notification. It splits the passed body into the reply's own text and its quoted
 * part, then fetches the article to fill the avatar, name, time and attachment grid. It also
 * fetches the user's write permission for the topic. onCreate binds the views and header first,
 * then reads the intent extras, then starts both requests, whose callbacks fill the article and
 * permissions fields. The reply button reads those fields and opens the reply editor only once the
 * article has loaded, and not when loaded permissions refuse writing.
 */
package net.vallanex.activity.message;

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

import com.yanyusong.y_divideritemdecoration.Dp2Px;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.wax911.emojify.parser.EmojiParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.StartActivity;
import net.vallanex.activity.thread.ReplyActivity;
import net.vallanex.activity.thread.TopicActivity;
import net.vallanex.activity.user.UserInfoActivity;
import net.vallanex.application.App;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.entity.CommonEntity;
import net.vallanex.entity.TopicPermissionEntity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.AppUtils;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.KLog;
import net.vallanex.util.Logger;
import net.vallanex.util.ScreenUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.util.ApiUrls;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.view.bbs.AttachmentInfo;
import net.vallanex.view.bbs.BBSTextView;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;

/**
 * 回复详情
 */
public class NotifyDetailActivity extends ListenerKeyboardActivity implements View.OnClickListener {
  /**
   * Intent keys. Only EXTRA_ATTACHMENTS is used by name; the body and time extras are read with
   * literal strings of the same text.
   */
  public static final String EXTRA_BODY = "bodyStr";
  public static final String EXTRA_TIME = "timeStr";
  public static final String EXTRA_ATTACHMENTS = "topicAttachments";
  /**
   * Values the fromPage extra is compared with. Only LIKE_PAGE changes behaviour, by switching the
   * header title.
   */
  public static final String REPLY_PAGE = "reply";
  public static final String LIKE_PAGE = "like";
  public static final String AT_PAGE = "at";
  public static final String DEFAULT_FROM_PAGE = "default";

  @Bind(R.id.header_view) TextViewHeader headerView;
  @Bind(R.id.article_subject) BBSTextView subjectView;
  @Bind(R.id.article_account_avatar) ImageView avatarView;
  @Bind(R.id.article_account_name) TextView accountNameView;
  @Bind(R.id.article_time) TextView timeView;
  @Bind(R.id.article_body) BBSTextView bodyView;
  @Bind(R.id.reply_btn) View replyBtnView;

  String articleId, topicId;
  /**
   * init() overwrites this default with the fromPage extra, which is null when the sender did not
   * set it.
   */
  String fromPage = DEFAULT_FROM_PAGE;
  String bodyStr, timeStr;
  /**
   * Both are set by init() from bodyStr. bodyHead holds the text before the quote header and goes
   * to subjectView. bodyTail holds two newlines plus the quoted part and is appended to the
   * article subject. Both stay empty when no body is passed.
   */
  String bodyTail="", bodyHead="";
  /**
   * Null until loadArticle succeeds. The reply and profile handlers check it, so neither acts
   * before the article arrives.
   */
  ExpArticleDto article = null;
  /**
   * Filled from the intent in init() and forwarded unchanged to the reply editor.
   * getParcelableArrayListExtra returns null when the extra is absent, which replaces this empty
   * list.
   */
  private ArrayList<ExpAttachmentDto> attachments = new ArrayList<>();
  /**
   * Null until the permission request returns code 1. setupKeyboardListener treats null as
   * permission granted.
   */
  private TopicPermissionEntity permissions;

  /**
   * Fetches the article by articleId and fills the article views from the result. init() starts it
   * only when articleId is not blank.
   */
  private void loadArticle() {
    String url = ApiUrls.normalizeUrl(String.format("/topic/article/%s", articleId));
    ApiExecutor.get(url, new Parameter(), new ApiExecutor.ResultCallback() {
      @Override
      public void onSuccess(ApiResult data) {
        // A response without a code field yields -1 and is handled like a found article. Only an
        // explicit 0 closes the screen.
        int code = data.getData("code", Double.class, -1d).intValue();
        if (code == 0) {
          showShortToast("贴子不存在");
          goBack();
          return;
        }
        article = data.format(ExpArticleDto.class);
        // bodyView shows the article subject followed by the quoted tail, the same text later sent
        // to the reply editor.
        bodyView.setText(article.getSubject() + bodyTail);
        // avatar
        if (article.getAccount().isDefaultAvatar()) {
          Glide.with(NotifyDetailActivity.this)
              .load(article.getAccount().getDefaultAvatar())
              .transform(new AvatarTransformation(NotifyDetailActivity.this))
              .into(avatarView);
        } else {
          Glide.with(NotifyDetailActivity.this)
              .load(Uri.parse(ApiClient.buildImageUrl(article.getAccount().getAvatar())))
              .placeholder(R.drawable.default_avatar)
              .transform(new AvatarTransformation(NotifyDetailActivity.this))
              .into(avatarView);
        }

        accountNameView.setText(article.getAccount().getName()); // 用户名
        // Name and avatar clicks go to onClick, which opens the profile only once the article is
        // loaded.
        accountNameView.setOnClickListener(NotifyDetailActivity.this);
        avatarView.setOnClickListener(NotifyDetailActivity.this);

        // 时间
        timeView.setText(TextUtils.isEmpty(timeStr) ? DateUtils.formatTime(article.getPostTime()) : timeStr);

        if (article.getAttachments() != null) {
          // Images are laid out three per row: the 40dp margin is taken from the screen width and
          // the rest is divided by three. For example, on a 1080-pixel screen where the margin
          // comes to 120 pixels, each square image is 320 pixels wide.
          int itemMargin = Dp2Px.convert(NotifyDetailActivity.this, 40);
          int itemWidth = (ScreenUtils.getScreenWidth(NotifyDetailActivity.this) - itemMargin) / 3;
          // This local list shadows the attachments field, which keeps the intent's list for the
          // reply editor.
          List<AttachmentInfo> attachments = article.getBBSImages(itemWidth, itemWidth);
          subjectView.setAttachments(attachments);
        }

        // subjectView shows the reply's own text before the quote, with emoji aliases turned into
        // Unicode characters.
        subjectView.setText(EmojiParser.INSTANCE.parseToUnicode(bodyHead));
      }

      @Override
      public void fail(String msg) {
        // Failure is only logged. article stays null, so the reply button does nothing.
        Logger.logInfo(getActivityName(), "查询文章失败:"+msg);
      }
    });
  }

  // 获取贴子权限
  private void loadPermissions() {
    // Asks whether the logged-in user may write in this topic. The same token goes out under three
    // parameter names together with the user id, and the parameter set gets a signature string
    // before the request.
    Parameter params = new Parameter();
    params.add("topicId", topicId);
    String token = App.getInstance().getLoginUser().getExtToken();
    params.add("access_token", token);
    params.add("accessToken", token);
    params.add("userId", App.getInstance().getLoginUser().getUserId());
    params.add("token", token);
    params.setSignatureString("YOUR_SIGNATURE_SECRET");
    String url = ApiUrls.normalizeUrl("/detail/rw/permissions");
    ApiExecutor.fetchString(url, params, new ApiExecutor.Callback2<String>() {
      @Override public void success(String data) {
        Gson mDecoder = new Gson();
        CommonEntity common = mDecoder.fromJson(data, CommonEntity.class);
        // Only code 1 carries data. The payload goes through AppUtils.decodeSafely before it is
        // parsed as JSON.
        if (common.getCode() == 1) {
          String decrypted = AppUtils.decodeSafely(common.getData());
          permissions = mDecoder.fromJson(decrypted, TopicPermissionEntity.class);
        }
      }

      // On failure permissions stays null, so this screen still lets the user open the reply
      // editor.
      @Override public void fail(String msg) {

      }
    });
  }

  /**
   * Reads the extras and splits the body. It must run after registerLayoutListener because it
   * touches replyBtnView, which is null until ButterKnife binds the views.
   */
  private void init() {
    articleId = getIntent().getStringExtra("articleId");
    topicId = getIntent().getStringExtra("topicId");
    bodyStr = getIntent().getStringExtra("bodyStr");
    attachments = getIntent().getParcelableArrayListExtra(EXTRA_ATTACHMENTS);

    if(bodyStr!=null) {
      String header = TextUtil.getQuoteHeader(bodyStr);
      KLog.logDebug(header);
      // A null or empty header counts as no quote. indexOf also returns -1 when the header is not
      // in the body, so that case takes the else branch too.
      int quoteIndex = ((header==null || header.length()==0)) ? -1 : bodyStr.indexOf(header);
      if(quoteIndex != -1) {
        // Example: a header found at index 12 gives bodyHead the first 12 characters, and bodyTail
        // two newlines followed by the header and everything after it.
        bodyTail = "\n\n" + bodyStr.substring(quoteIndex);
        bodyHead = bodyStr.substring(0, quoteIndex);
      }
      else {
        bodyHead = bodyStr;
      }
    }

    timeStr = getIntent().getStringExtra("timeStr");
    fromPage = getIntent().getStringExtra("fromPage");
    // Unlike the like-detail screen, the reply button is shown and enabled here.
    replyBtnView.setVisibility(View.VISIBLE);
    replyBtnView.setEnabled(true);
    if (StringUtils.isNotBlank(articleId)) loadArticle(); // 加载回复贴
  }

  // 打开回复贴子页面
  private void setupKeyboardListener() {
    // Writing is refused only when permissions were loaded and deny it; the server's cause is
    // shown as a toast.
    if (this.permissions != null && !this.permissions.getWrite().isHasPerm()) {
      showShortToast(this.permissions.getWrite().getCause());
      return;
    }
    // 贴子尚未加载完成
    if (article == null) {
      return;
    }

    Intent intent = new Intent(this, ReplyActivity.class);
    intent.putExtra("replyTopic", false);
    intent.putExtra("replyId", articleId);
    // The editor receives the article subject plus the quoted tail as context, together with the
    // attachments taken from the intent.
    intent.putExtra("content", article.getSubject() + bodyTail);
    intent.putParcelableArrayListExtra(EXTRA_ATTACHMENTS, attachments);
    intent.putExtra("boardName", article.getBoard().getName());
    startActivity(intent);
  }


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Order matters: this call binds the views that init() uses. The two request callbacks write
    // separate fields, and nothing here waits for either before the screen is usable.
    registerLayoutListener();
    init();
    loadPermissions();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.article_account_name:
      case R.id.article_account_avatar:
        // The profile opens only for a logged-in user, and only once the article and its account
        // have been loaded.
        if (getApp().checkLogin(this) && article != null && article.getAccount() != null) {
          UserInfoActivity.start(this, article.getAccount().getName());
        }
        break;
      case R.id.reply_btn:
        if (!AppUtils.isIntervalElapsed(2000)) { // 两秒防抖动
          break;
        }
        setupKeyboardListener();
        break;
    }
  }

  /**
   * Binds the views, then places a 看原贴 text view on the header's right side; clicking it opens the
   * full topic.
   */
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
    // Reads fromPage straight from the intent because init(), which fills the field, has not run
    // yet. LIKE_PAGE gives the 评论内容 title; anything else, including a missing extra, gives 回复我的.
    headerView.setTitle(LIKE_PAGE.equals(getIntent().getStringExtra("fromPage")) ? "评论内容" : "回复我的");
    // header 监听
    headerView.setLeftIconClickListener(new BaseHeader.IconClickListener() {
      @Override public void onIconClick(int id, View view) {
        goBack();
      }
    });
    headerView.setRightIconClickListener(new BaseHeader.IconClickListener() {
      @Override public void onIconClick(int id, View view) {
        // topicId is read at click time, so it holds the value init() stored.
        TopicActivity.launch(NotifyDetailActivity.this, topicId, "notifyDetail");
      }
    });
  }

  @Override public void goBack() {
    // When this screen is the task's only activity, StartActivity is launched before finishing, so
    // leaving lands on the start screen instead of ending the task.
    if (isTaskRoot()) {
      startActivity(new Intent(this, StartActivity.class));
      finish();
    } else {
      finish();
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
    subjectView.registerImageObserver();
    super.onDestroy();
  }

  interface ItemClickListener {
    public void onItemClick(View v, int pos);
  }
}
