/*
 * Renders one topic as a list row with a title, a trimmed body, board, time, author and one
 * thumbnail, and turns taps into the notify calls inherited from TopicCommonItem. Each setter
 * stores a flag or the topic and calls refresh(), which rebinds the whole row through bindData()
 * but does nothing until setTopic() has supplied a topic, so flags set earlier take effect at that
 * first bind. The read state, looked up in ReadRecord or set by a tap, switches the title and body
 * to dimmer colours. The row also listens on AppEventBus for font size changes and reapplies the
 * stored title size.
 */
package net.vallanex.view.thread;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.wax911.emojify.parser.EmojiParser;

import java.util.Collections;
import java.util.List;

import net.vallanex.R;
import net.vallanex.application.App;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.entity.ReadRecord;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.ApiClient;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.view.override.imageview.CircleImageView;
import net.vallanex.view.widget.MedalView;

/**
 * Topic type "3" gets notifyAD on a tap and ignores avatar, name and board taps; types "3" and "5"
 * both hide the reply count, avatar and user name.
 */
public class EssenceTopicOneImageItem extends TopicCommonItem implements View.OnClickListener, AppEventListener {
    private static final String TAG = EssenceTopicOneImageItem.class.getName();
    private String url;
    /**
     * Set only by setRank() and not cleared by any method here; while true, the medal shows rank.
     */
    private boolean hasRank = false;
    private int rank;
    private String pageName;
    private Context context;

    private View rootView;
    private View imageContainer;
    private TextView headerText;
    private TextView bodyText;
    private TextView boardName;
    private TextView timeBefore;
    private TextView likesView;
    private TextView replyNumber;
    private TextView usernameView;
    private TextView noShowAgain;
    private CircleImageView authorFace;
    private View authorFaceContainer;
    private View essenceIcon;
    private View replyEssenceIcon;
    private View imageShowArea;
    private ImageView imageView;
    private ExpTopicDto topic;
    private MedalView medalView;
    /**
     * True when ReadRecord has the topic or after a tap on the image area; bindData picks
     * tipTextColor for the title and bbb for the body when it is set.
     */
    private boolean read = false;
    /**
     * Defaults to true; a type "3" topic still shows its board when this is false.
     */
    private boolean showBoard = true;
    private boolean showLikes = false;
    /**
     * Checked first in onClick; while false, every tap is ignored.
     */
    private boolean clickable = true;
    private CircleImageView adMask;

    /**
     * Subscribes to font size changes, then inflates; the refresh() at the end of initViews
     * returns at once because no topic is set yet.
     */
    public EssenceTopicOneImageItem(Context context) {
        super(context);
        this.context = context;
        AppEventBus.getInstance().addListener(AppEventBus.FONT_SIZE_CHANGE, this);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as the parent, so the findViewById calls below search the row's
        // own children.
        rootView = LayoutInflater.from(context).inflate(R.layout.home_pager_view_list_item_one_image, this);
        imageContainer = findViewById(R.id.one_image_container);
        imageShowArea = findViewById(R.id.item_image_show_area);
        headerText = findViewById(R.id.header_text);
        essenceIcon = findViewById(R.id.jinghua_icon_view);
        replyEssenceIcon = findViewById(R.id.jinghua_icon_view_2);

        bodyText = findViewById(R.id.body_text);
        boardName = findViewById(R.id.board_name);
        timeBefore = findViewById(R.id.time_before);
        likesView = findViewById(R.id.likes_view);
        replyNumber = findViewById(R.id.reply_number);
        usernameView = findViewById(R.id.username);
        authorFaceContainer = findViewById(R.id.author_face_container);
        authorFace = findViewById(R.id.author_face);
        imageView = findViewById(R.id.item_image_1);
        noShowAgain = findViewById(R.id.no_show_again);
        adMask = findViewById(R.id.adMask);

        medalView = findViewById(R.id.medal_view);
        // A tap on the image area opens the topic; name, avatar and board taps go to the user and
        // board branches of onClick.
        imageShowArea.setOnClickListener(this);

        usernameView.setOnClickListener(this);
        authorFace.setOnClickListener(this);
        boardName.setOnClickListener(this);

        refresh();
    }

    /**
     * Runs only with a non-null topic, as refresh() ensures, and rewrites each view's text or
     * visibility on every call, so a reused row takes on the new topic's values.
     */
    private void bindData() {
        //醒目的热度标记
        if (hasRank) {
            medalView.setVisibility(VISIBLE);
            medalView.setRanking(rank);
        } else {
            medalView.setVisibility(GONE);
        }
        if (showLikes) {
            likesView.setVisibility(VISIBLE);
        } else {
            likesView.setVisibility(GONE);
        }
        if (topic.isTopicJinghua()) {
            essenceIcon.setVisibility(VISIBLE);
        } else {
            essenceIcon.setVisibility(GONE);
        }
        //标题
        String subjectOriginal = topic == null ? "" : topic.getSubject();
        // HTML tags are stripped first, then EmojiParser turns emoji aliases in the title into
        // Unicode characters.
        String subject = TextUtil.stripHtmlTags(subjectOriginal);
        String subjectUnicode = EmojiParser.INSTANCE.parseToUnicode(subject);
        headerText.setText(subjectUnicode);
        headerText.setTextColor(read ? getResources().getColor(R.color.tipTextColor) :
                getResources().getColor(R.color.mainTextColor));
        // The size is stored as a string with default "18" and parsed as a Double, so a value like
        // "16.5" also works; setTextSize(float) treats it as sp. onEvent repeats this read.
        String subjectTextSize = SharedPreferencesUtils.getStringWithDefault(context, "topicSubjectTextSize", "18");
        headerText.setTextSize(Double.valueOf(subjectTextSize).floatValue());

        //正文信息
        String target = topic.getJinghuaBody();
        String bodyOriginal = target == null ? "" : TextUtil.stripHtmlTags(target);
        // Upload markers such as "[upload=123][/upload]" are removed before the text goes to
        // TextUtil.getBody.
        String body = TextUtil.getBody(bodyOriginal.replaceAll("\\[upload\\=\\d+\\]\\[\\/upload\\]", ""), 2, false, true);
        // Any bracket tag left is removed with a non-greedy match, so "[b]hi[/b]" becomes "hi".
        body = body.replaceAll("\\[/?.+?\\]", "");
        // For type "3" items and empty bodies, the body text is cleared and the reply icon is
        // hidden.
        if ("3".equals(topic.getType()) || TextUtils.isEmpty(body)) {
            bodyText.setText("");
            replyEssenceIcon.setVisibility(GONE);
        } else {
            String unicode = EmojiParser.INSTANCE.parseToUnicode(body);
            //精华回复加前置图标
            if (topic.isReplyJinghua()) {
                replyEssenceIcon.setVisibility(VISIBLE);
                // The reply-essence icon sits over the start of the body, so placeholder
                // characters are put in front to cover its width. The count is lineHeight (from
                // Dp2Px.convert(context, 26.0F)) divided by the text size, rounded up; 78 / 42 gives 2
                // placeholders.
                float lineHeight = Dp2Px.convert(context, 26.0F);
                // getTextSize() returns pixels, the same unit as lineHeight, so their ratio is a
                // plain character count.
                float textSize = bodyText.getTextSize();
                //算出多少个占位符可以填充满一个图标
                int num = (int) Math.ceil(lineHeight / textSize);
                SpannableStringBuilder style = new SpannableStringBuilder(unicode);
                for (int i = 0; i < num; ++i) {
                    // Each insert at index 0 prepends one placeholder, so after the loop the first
                    // num characters are all placeholders.
                    style.insert(0, "占");
                }
                //透明字符
                style.setSpan(new ForegroundColorSpan(0x00000000), 0, num, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                bodyText.setText(style);
            } else {
                bodyText.setText(unicode);
                replyEssenceIcon.setVisibility(GONE);
            }
            // The body colour is set only in this branch; when the body is empty, the colour from
            // the previous bind stays.
            bodyText.setTextColor(read ? getResources().getColor(R.color.bbb) :
                    getResources().getColor(R.color.tipTextColor));
        }
        //看版
        if ((showBoard || "3".equals(topic.getType())) && topic.getBoard() != null) {
            // The board is shown, including for type "3" items, only when getBoard() is
            // non-null.
            boardName.setText(topic.getBoard().getTitle());
            boardName.setVisibility(VISIBLE);
        } else {
            boardName.setVisibility(GONE);
        }
        //不再显示
        noShowAgain.setVisibility(GONE);
        //时间
        String timeBeforeText = DateUtils.formatTimeBefore(topic.getFlushTime());
        timeBefore.setText(timeBeforeText);
        //其他
        if ("3".equals(topic.getType()) || "5".equals(topic.getType())) {
            // In this branch likesView gets no new text, because it is set only in the else
            // branch; its visibility still follows showLikes.
            replyNumber.setVisibility(GONE);
            authorFaceContainer.setVisibility(GONE);
            usernameView.setVisibility(GONE);
        } else {
            replyNumber.setVisibility(VISIBLE);
            authorFaceContainer.setVisibility(VISIBLE);
            usernameView.setVisibility(VISIBLE);
            // With 12 likes this reads "12Like".
            likesView.setText(String.format("%dLike", topic.getLikeAvailables()));
            // The shown count is getAvailables() minus one, so 5 gives "4回复".
            replyNumber.setText(String.format("%d回复", topic.getAvailables() - 1));
            // With no article or no account the name is empty, and the avatar falls back to the
            // bundled default_avatar below.
            ExpAccountDto account = topic.getArticle() == null ? null : topic.getArticle().getAccount();
            String username = account != null ? account.getName() : "";
            usernameView.setText(username);

            //设置头像
            if (account != null && !account.isDefaultAvatar()) {
                // A custom avatar loads from ApiClient.buildImageUrl with default_avatar as the
                // error image, and a default avatar loads getDefaultAvatar(); every branch applies
                // AvatarTransformation and loads into authorFace, replacing the previous topic's
                // face.
                Glide.with(getContext()).load(Uri.parse(ApiClient.buildImageUrl(account.getAvatar())))
                        .error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new AvatarTransformation(context)).into(authorFace);
            } else if (account != null && account.isDefaultAvatar()) {
                Glide.with(getContext()).load(account.getDefaultAvatar())
                        .transform(new AvatarTransformation(context)).into(authorFace);
            } else {
                Glide.with(getContext()).load(R.drawable.default_avatar)
                        .transform(new AvatarTransformation(context)).into(authorFace);
            }
        }

        //图片
        List<ExpAttachmentDto> attachments = topic.getArticle() == null ?
                Collections.<ExpAttachmentDto>emptyList() : topic.getArticle().getAttachments();
        // Only the first attachment is loaded. With no article or no attachments, the image view
        // is cleared.
        if (CollectionUtils.isNotEmpty(attachments)) {
            ExpAttachmentDto attachment = attachments.get(0);
            // The image loads from getCdnUrl() through the app navigator, with
            // getDefaultTopicImage() as both placeholder and error image.
            App.getInstance().getNavigator().load(attachment.getCdnUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(getDefaultTopicImage()).error(getDefaultTopicImage())
                    .into(imageView);
        } else {
            // Glide.clear cancels any pending request for this view, so an image started for an
            // earlier topic cannot appear after the drawable is cleared.
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Lets setters run before setTopic(): until a topic exists they only store state.
     */
    private void refresh() {
        if (topic == null) {
            return;
        }
        bindData();
    }

    public String getPageName() {
        return pageName;
    }

    @Override
    public void onClick(View v) {
        if (!clickable) {
            return;
        }
        switch (v.getId()) {
            case R.id.item_image_show_area:
                // Type "3" goes to notifyAD and is not marked read; other types open the detail,
                // are marked read and rebind, so the title and body switch to the read colours at
                // once.
                if ("3".equals(topic.getType())) {
                    notifyAD(topic);
                } else {
                    notifyDetail(topic);
                    read = true;
                    refresh();
                }
                break;
            case R.id.author_face:
                // Avatar, name and board taps are ignored for type "3".
                if (!"3".equals(topic.getType())) {
                    notifyUserInfo(topic);
                }
                break;
            case R.id.username:
                if (!"3".equals(topic.getType())) {
                    notifyUserInfo(topic);
                }
                break;
            case R.id.board_name:
                if (!"3".equals(topic.getType())) {
                    notifyBoard(topic);
                }
                break;
            case R.id.no_show_again:
                notifyHideTop(topic);
                break;
        }

    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setLikes(boolean show) {
        this.showLikes = show;
        refresh();
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * From the next bind on, the medal is visible with this rank.
     */
    public void setRank(int rank) {
        hasRank = true;
        this.rank = rank;
        refresh();
    }

    public void setShowBoard(boolean show) {
        this.showBoard = show;
        refresh();
    }

    /**
     * topic must be non-null, because getBoard() is called on it right away.
     */
    public void setTopic(ExpTopicDto topic) {
        this.topic = topic;
        // read is looked up when the topic has a board; otherwise it is reset to unread.
        if (topic.getBoard() != null) {
            this.read = ReadRecord.isRead(topic.getBoard().getName(), topic.getId());
        } else {
            this.read = false;
        }
        refresh();
    }

    public void setUrl(String url) {
        this.url = url;
        refresh();
    }

    /**
     * Receives FONT_SIZE_CHANGE, the only event registered in the constructor; data is ignored and
     * only the title size is reapplied.
     */
    @Override
    public void onEvent(Object data) {
        String subjectTextSize = SharedPreferencesUtils.getStringWithDefault(context, "topicSubjectTextSize", "18");
        headerText.setTextSize(Double.valueOf(subjectTextSize).floatValue());
    }
}
