/*
 * Shows one topic as a list row with a header, a trimmed body, board name, age, author, counts and
 * one attachment image. Callers set options such as rank, likes or board visibility, and the
 * topic, through setters. Each setter that changes the display calls refresh, which binds only
 * once a topic is set, so the setters may come in any order. Taps on the author, board or image
 * area go to the inherited notify methods. A tap on the image area also marks the row read and
 * rebinds it in its read colours, and a font size event rereads the saved subject size.
 */
package net.vallanex.view.thread;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import net.vallanex.util.ApiClient;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.view.override.imageview.CircleImageView;
import net.vallanex.view.widget.MedalView;

public class TopicOneImageItem extends TopicCommonItem implements View.OnClickListener,
        AppEventListener {

    private static final String TAG = TopicOneImageItem.class.getName();
    private Context context;
    private View root;
    private View imageContainer;
    private View imageShowArea;
    private TextView headerText;
    private TextView bodyText;
    private TextView timeBefore;
    private TextView likesView;
    private TextView replyNumber;
    private TextView username;
    private View authorFaceContainer;
    private CircleImageView authorFace;
    private ImageView imageView1;
    private TextView noShowAgain;
    private TextView boardName;
    private String pageName;
    /**
     * Chooses the read colours for header and body; setTopic sets it from ReadRecord and a detail
     * tap sets it to true.
     */
    private boolean read = false;
    private boolean showBoard = true;
    private boolean showRank = false;
    private boolean showLikes = false;
    /**
     * Checked at the start of onClick; while false, every tap is ignored.
     */
    private boolean clickable = true;
    /**
     * Shown only while showRank is on, which setRank turns on and nothing in this class turns off.
     */
    private int rank;
    private ExpTopicDto topic;
    private String url;
    private MedalView medalView;
    private View jinghuaIcon;
    private View jinghuaIcon2;
    private CircleImageView adMask;

    public TopicOneImageItem(Context context) {
        super(context);
        this.context = context;
        // Registers for font size changes so onEvent can resize the header text while the row is
        // shown.
        AppEventBus.getInstance().addListener(AppEventBus.FONT_SIZE_CHANGE, this);
        initViews();
    }

    /**
     * Writes every view from topic and the option flags on each refresh, setting each visibility
     * both ways so a reused row drops what an earlier topic left. Requires a non-null topic, which
     * refresh guarantees.
     */
    private void bindData() {
        if (showRank) {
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
        if (topic.isJinghua()) {
            jinghuaIcon.setVisibility(VISIBLE);
        } else {
            jinghuaIcon.setVisibility(GONE);
        }
        String subject = topic.getArticle() == null ? "" : topic.getArticle().getSubject();
        subject = TextUtil.stripHtmlTags(subject);
        headerText.setText(EmojiParser.INSTANCE.parseToUnicode(subject));
        headerText.setTextColor(read ? getResources().getColor(R.color.tipTextColor_1) :
                getResources().getColor(R.color.mainTextColor));

        String size = SharedPreferencesUtils.getStringWithDefault(context,
                "topicSubjectTextSize", "18");
        // The preference is stored as a string: "18" becomes 18f and a value such as "16.5"
        // becomes 16.5f; a non-numeric value makes Double.valueOf throw.
        headerText.setTextSize(Double.valueOf(size).floatValue());

        String body = topic.getArticle() == null ? "" : TextUtil.stripHtmlTags(topic.getArticle().getBody());

        // drop upload placeholders, shorten, then remove any remaining [tag] markup
        body = body.replaceAll("\\[upload\\=\\d+\\]\\[\\/upload\\]", "");
        body = TextUtil.getBody(body, 2, false, true);
        // The match is non-greedy, so each tag is removed on its own: "[b]hi[/b]" becomes "hi"
        // instead of being dropped whole.
        body = body.replaceAll("\\[/?.+?\\]", "");

        // For type "3", or when the body ends up empty, bodyText is cleared and keeps the colour
        // it already had.
        if (!"3".equals(topic.getType()) && !TextUtils.isEmpty(body)) {
            bodyText.setText(EmojiParser.INSTANCE.parseToUnicode(body));
            bodyText.setTextColor(read ? getResources().getColor(R.color.bbb_1) :
                    getResources().getColor(R.color.tipTextColor));
        } else {
            bodyText.setText("");
        }
        // Type "3" always shows the board, even when showBoard is false. A topic without a board
        // shows an empty board name.
        if (!showBoard && !"3".equals(topic.getType())) {
            boardName.setVisibility(GONE);
        } else {
            boardName.setText(topic.getBoard() == null ? "" : topic.getBoard().getTitle());
            boardName.setVisibility(VISIBLE);
        }
        noShowAgain.setVisibility(GONE);
        String flushTime = DateUtils.formatTimeBefore(topic.getFlushTime());
        timeBefore.setText(flushTime);

        // Types "3" and "5" hide the reply count, avatar and username. likesView text is set only
        // in the else branch, so for these types it keeps its earlier text.
        if ("3".equals(topic.getType()) || "5".equals(topic.getType())) {
            replyNumber.setVisibility(GONE);
            authorFaceContainer.setVisibility(GONE);
            username.setVisibility(GONE);
        } else {
            replyNumber.setVisibility(VISIBLE);
            authorFaceContainer.setVisibility(VISIBLE);
            username.setVisibility(VISIBLE);

            likesView.setText(String.format("%dLike", topic.getLikeAvailables()));
            // One is subtracted from getAvailables, so a value of 5 shows as 4 followed by the
            // suffix in the format string.
            replyNumber.setText(String.format("%d回复", topic.getAvailables() - 1));

            ExpAccountDto user = topic.getArticle() == null ? null : topic.getArticle().getAccount();
            username.setText(user != null ? user.getName() : "");

            // Three avatar sources: a custom avatar loads from the URL ApiClient builds and falls
            // back to default_avatar on error; a default avatar loads getDefaultAvatar(); with no
            // account the bundled default_avatar is used.
            if (user != null && !user.isDefaultAvatar()) {
                Glide.with(getContext())
                        .load(Uri.parse(ApiClient.buildImageUrl((user.getAvatar()))))
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new AvatarTransformation(context)).into(authorFace);
            } else if (user != null && user.isDefaultAvatar()) {
                Glide.with(getContext())
                        .load(user.getDefaultAvatar())
                        .transform(new AvatarTransformation(context)).into(authorFace);
            } else {
                Glide.with(getContext())
                        .load(R.drawable.default_avatar)
                        .transform(new AvatarTransformation(context)).into(authorFace);
            }
        }
        List<ExpAttachmentDto> attachmentDtos = topic.getArticle() == null ?
                Collections.<ExpAttachmentDto>emptyList() : topic.getArticle().getAttachments();
        // Only the first attachment is shown, loaded from its CDN URL. With no attachments,
        // imageView1 is cleared.
        if (CollectionUtils.isNotEmpty(attachmentDtos)) {
            ExpAttachmentDto first = attachmentDtos.get(0);

            App.getInstance().getNavigator()
                    .load(first.getCdnUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(getDefaultTopicImage())
                    .error(getDefaultTopicImage())
                    .into(imageView1);
        } else {
            // Clearing the Glide request first stops a pending load for an earlier topic from
            // filling this view after it has been emptied.
            Glide.clear(imageView1);
            imageView1.setImageDrawable(null);
        }
    }

    private void initViews() {
        // Inflates with this view as parent, so the findViewById calls below search inside it.
        root = View.inflate(context, R.layout.home_pager_view_list_item_one_image, this);

        imageContainer = this.findViewById(R.id.one_image_container);
        imageShowArea = this.findViewById(R.id.item_image_show_area);
        headerText = (TextView) findViewById(R.id.header_text);
        jinghuaIcon = findViewById(R.id.jinghua_icon_view);
        jinghuaIcon2 = findViewById(R.id.jinghua_icon_view_2);
        // The second icon is hidden here, and nothing in this class shows it.
        jinghuaIcon2.setVisibility(GONE);
        bodyText = (TextView) findViewById(R.id.body_text);
        boardName = (TextView) findViewById(R.id.board_name);
        timeBefore = (TextView) findViewById(R.id.time_before);
        likesView = (TextView) findViewById(R.id.likes_view);
        replyNumber = (TextView) findViewById(R.id.reply_number);
        username = (TextView) findViewById(R.id.username);
        authorFaceContainer = this.findViewById(R.id.author_face_container);
        authorFace = (CircleImageView) findViewById(R.id.author_face);
        imageView1 = (ImageView) findViewById(R.id.item_image_1);
        noShowAgain = (TextView) findViewById(R.id.no_show_again);

        adMask = (CircleImageView) findViewById(R.id.adMask);

        medalView = (MedalView) findViewById(R.id.medal_view);

        imageShowArea.setOnClickListener(this);
        username.setOnClickListener(this);
        authorFace.setOnClickListener(this);
        boardName.setOnClickListener(this);

        // topic is still null during construction, so this returns at once and binding waits for
        // setTopic.
        refresh();
    }

    private void refresh() {
        if (topic == null) {
            return;
        }
        bindData();
    }

    @Override
    public void onEvent(Object what) {
        String size = SharedPreferencesUtils.getStringWithDefault(context,
                "topicSubjectTextSize", "18");
        headerText.setTextSize(Double.valueOf(size).floatValue());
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
            case R.id.username:
            case R.id.author_face:
                if (!"3".equals(topic.getType())) {
                    notifyUserInfo(topic);
                }
                break;
            case R.id.board_name:
                if (!"3".equals(topic.getType())) {
                    notifyBoard(topic);
                }
                break;
            case R.id.item_image_show_area:
                if (!"3".equals(topic.getType())) {
                    notifyDetail(topic);
                    // Setting read before refresh rebinds the header and body in the read colours
                    // straight away.
                    read = true;
                    refresh();
                } else {
                    notifyAD(topic);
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

    public void setLikes(boolean showLikes) {
        this.showLikes = showLikes;
        refresh();
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setRank(int rank) {
        // Setting a rank also turns the medal view on.
        this.showRank = true;
        this.rank = rank;
        refresh();
    }

    public void setShowBoard(boolean showBoard) {
        this.showBoard = showBoard;
        refresh();
    }

    /**
     * topic must be non-null, because its board is read here before refresh checks for null.
     */
    public void setTopic(ExpTopicDto topic) {
        this.topic = topic;
        if (topic.getBoard() != null) {
            // The read lookup needs the board name. Without a board, the topic is treated as
            // unread.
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
     * Reapplies the background and text colours and reads topic, so it must come after setTopic.
     * The body colour changes only when the HTML-stripped body is non-empty and the type is not
     * "3"; otherwise bodyText keeps its colour.
     */
    public void applyTheme() {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.v3_enable_item_bg);
        imageContainer.setBackground(drawable);

        headerText.setTextColor(read ? getResources().getColor(R.color.tipTextColor_1) :
                getResources().getColor(R.color.mainTextColor));

        String body = topic.getArticle() == null ? "" : TextUtil.stripHtmlTags(topic.getArticle().getBody());

        if (!"3".equals(topic.getType()) && !TextUtils.isEmpty(body)) {
            bodyText.setTextColor(read ? getResources().getColor(R.color.bbb_1) :
                    getResources().getColor(R.color.tipTextColor));
        }
        username.setTextColor(ContextCompat.getColor(context, R.color.tipTextColorMore));
        replyNumber.setTextColor(ContextCompat.getColor(context, R.color.tipTextColorMore));
        likesView.setTextColor(ContextCompat.getColor(context, R.color.tipTextColorMore));
        timeBefore.setTextColor(ContextCompat.getColor(context, R.color.tipTextColorMore));
        boardName.setTextColor(ContextCompat.getColor(context, R.color.mainColor));
    }
}
