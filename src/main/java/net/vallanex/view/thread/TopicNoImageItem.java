/*
 * Renders one topic as a text-only list row with headline, body excerpt, board tag, time, reply
 * and like counts, author and an optional rank medal, and reports taps through the inherited
 * notify methods. The constructor registers the view on the app event bus for font size changes,
 * then inflates the layout and wires the click handlers. setTopic looks up the topic's read state
 * and binds it through refresh; the other setters store a flag and re-bind. Read state selects
 * dimmer headline and body colors and becomes true after a detail tap. onEvent and applyTheme
 * restyle already bound views without a full bind.
 */
package net.vallanex.view.thread;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.wax911.emojify.parser.EmojiParser;

import net.vallanex.R;
import net.vallanex.entity.ReadRecord;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.util.ApiClient;
import net.vallanex.util.DateUtils;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.view.override.imageview.CircleImageView;
import net.vallanex.view.widget.MedalView;

public class TopicNoImageItem extends TopicCommonItem implements View.OnClickListener, AppEventListener {

    private static final String TAG = TopicNoImageItem.class.getName();
    private ExpTopicDto topic;
    private View contentView;
    private View containerView;
    private TextView headerText;
    private View jinghuaIcon;
    private View jinghuaIcon2;
    private View bodyTextContainer;
    private TextView bodyText;
    private TextView boardName;
    private TextView timeText;
    private TextView replyNumber;
    private TextView likesView;
    private TextView username;
    private View authorFaceContainer;
    private CircleImageView authorFace;
    private CircleImageView adMask;
    private TextView noShowAgain;
    private MedalView medalView;
    /**
     * Selects dimmer colors for headline and body; set by setTopic from ReadRecord and forced true
     * after a detail tap.
     */
    private boolean read = false;
    private boolean showBoard = true;
    /**
     * Turned on by setRank and never turned off here, so once a rank is set the medal stays
     * visible across later binds.
     */
    private boolean hasRank = false;
    private boolean likes = false;
    private int rank;
    /**
     * Checked at the top of onClick; kept apart from the View's own clickable state, see
     * setClickable.
     */
    private boolean clickable = true;
    private Context context;
    private String pageName;

    public TopicNoImageItem(Context context) {
        super(context);
        this.context = context;
        // Listens for FONT_SIZE_CHANGE so onEvent can reapply the headline size preference.
        AppEventBus.getInstance().addListener(AppEventBus.FONT_SIZE_CHANGE, this);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.home_pager_view_list_item_no_image, this);
        containerView = findViewById(R.id.no_image_container);
        headerText = (TextView) findViewById(R.id.header_text);
        jinghuaIcon = findViewById(R.id.jinghua_icon_view);
        jinghuaIcon2 = findViewById(R.id.jinghua_icon_view_2);
        // The second featured icon is hidden once here and is not touched by bindTopic.
        jinghuaIcon2.setVisibility(GONE);
        bodyText = (TextView) findViewById(R.id.body_text);
        bodyTextContainer = findViewById(R.id.body_text_container);
        boardName = (TextView) findViewById(R.id.board_name);
        timeText = (TextView) findViewById(R.id.time_before);
        replyNumber = (TextView) findViewById(R.id.reply_number);
        likesView = (TextView) findViewById(R.id.likes_view);
        username = (TextView) findViewById(R.id.username);
        authorFaceContainer = findViewById(R.id.author_face_container);
        authorFace = (CircleImageView) findViewById(R.id.author_face);
        adMask = (CircleImageView) findViewById(R.id.adMask);
        noShowAgain = (TextView) findViewById(R.id.no_show_again);
        medalView = (MedalView) findViewById(R.id.medal_view);
        headerText.setOnClickListener(this);
        bodyText.setOnClickListener(this);
        username.setOnClickListener(this);
        authorFace.setOnClickListener(this);
        boardName.setOnClickListener(this);
        // Does nothing at construction because topic is still null.
        refresh();
    }

    /**
     * 文章数据和UI状态绑定
     */
    private void bindTopic() {
        // Medal and like visibility depend only on the setter flags, not on the topic.
        if (hasRank) {
            medalView.setVisibility(VISIBLE);
            medalView.setRanking(rank);
        } else {
            medalView.setVisibility(GONE);
        }
        if (likes) {
            likesView.setVisibility(VISIBLE);
        } else {
            likesView.setVisibility(GONE);
        }
        // Reset to visible on each bind so a hidden state from an earlier topic does not carry
        // over; the type checks below hide them again where needed.
        timeText.setVisibility(VISIBLE);
        replyNumber.setVisibility(VISIBLE);
        username.setVisibility(VISIBLE);
        authorFace.setVisibility(VISIBLE);
        // A missing article gives an empty subject; HTML tags are then removed and emoji aliases
        // converted to Unicode.
        String subject = topic.getArticle() == null ? "" : topic.getArticle().getSubject();
        subject = TextUtil.stripHtmlTags(subject);
        subject = EmojiParser.INSTANCE.parseToUnicode(subject);

        headerText.setText(subject);
        headerText.setTextColor(getResources().getColor(read ? R.color.tipTextColor_1 : R.color.mainTextColor));
        // The size is stored as a string preference, default "18", and parsed as a double; "18"
        // becomes 18f, which setTextSize(float) applies in scaled pixels. A non-numeric value
        // throws NumberFormatException.
        String textSize = SharedPreferencesUtils.getStringWithDefault(context, "topicSubjectTextSize", "18");
        headerText.setTextSize(Double.valueOf(textSize).floatValue());
        // The body is HTML-stripped, then upload tags such as "[upload=12][/upload]" are removed
        // before it goes to TextUtil.getBody with 2, false, true; afterwards any remaining bracket
        // tag is removed, so "see [b]this[/b]" becomes "see this".
        String body = TextUtil.getBody((topic.getArticle() == null ? "" : TextUtil.stripHtmlTags(topic.getArticle().getBody()))
                .replaceAll("\\[upload\\=\\d+\\]\\[\\/upload\\]", ""), 2, false, true)
                .replaceAll("\\[\\/?.+?\\]", "");

        // Type "3" topics and empty bodies hide the whole body container.
        if (!"3".equals(topic.getType()) && !TextUtils.isEmpty(body)) {
            bodyTextContainer.setVisibility(VISIBLE);
            bodyText.setText(EmojiParser.INSTANCE.parseToUnicode(body));
            bodyText.setTextColor(getResources().getColor(read ? R.color.bbb_1 : R.color.tipTextColor));
        } else {
            bodyTextContainer.setVisibility(GONE);
        }
        if (topic.isJinghua()) {
            jinghuaIcon.setVisibility(VISIBLE);
        } else {
            jinghuaIcon.setVisibility(GONE);
        }
        // The board label needs a board object; type "3" shows it even when showBoard is false.
        if ((showBoard || "3".equals(topic.getType())) && topic.getBoard() != null) {
            boardName.setText(topic.getBoard().getTitle());
            boardName.setVisibility(VISIBLE);
        } else {
            boardName.setVisibility(GONE);
        }
        noShowAgain.setVisibility(GONE);
        String timeReadable = DateUtils.formatTime(topic.getFlushTime());
        timeText.setText(timeReadable);
        // Types "3" and "5" hide the reply count and author block; the likes text is filled only
        // for other types, while likesView visibility follows the likes flag above.
        if ("3".equals(topic.getType()) || "5".equals(topic.getType())) {
            replyNumber.setVisibility(GONE);
            authorFaceContainer.setVisibility(GONE);
            username.setVisibility(GONE);
        } else {
            replyNumber.setVisibility(VISIBLE);
            authorFaceContainer.setVisibility(VISIBLE);
            username.setVisibility(VISIBLE);
            String likeText = String.format("%dLike", topic.getLikeAvailables());
            likesView.setText(likeText);
            // Reply text shows one less than getAvailables(), so 5 gives "4回复"; likes use
            // getLikeAvailables() as is, so 7 gives "7Like".
            String replyText = String.format("%d回复", topic.getAvailables() - 1);
            replyNumber.setText(replyText);
            ExpAccountDto account = topic.getArticle() == null ? null : topic.getArticle().getAccount();
            String usernameStr = account != null ? account.getName() : "";
            username.setText(usernameStr);
            // Same three avatar sources as the big image row: uploaded avatar URL with placeholder
            // and source disk cache, the account's default avatar, or the bundled default when the
            // article or account is missing.
            if (account != null && !account.isDefaultAvatar()) {
                Glide.with(getContext())
                        .load(Uri.parse(ApiClient.buildImageUrl(account.getAvatar())))
                        .placeholder(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new AvatarTransformation(context))
                        .into(authorFace);
            } else if (account != null && account.isDefaultAvatar()) {
                Glide.with(getContext())
                        .load(account.getDefaultAvatar())
                        .transform(new AvatarTransformation(context))
                        .into(authorFace);
            } else {
                Glide.with(getContext())
                        .load(R.drawable.default_avatar)
                        .transform(new AvatarTransformation(context))
                        .into(authorFace);
            }
        }
    }

    /**
     * Every setter re-binds through here; before setTopic the null check means they only store
     * values.
     */
    private void refresh() {
        if (topic == null) return;
        bindTopic();
    }

    @Override
    public void onEvent(Object event) {
        String textSize = SharedPreferencesUtils.getStringWithDefault(context, "topicSubjectTextSize", "18");
        headerText.setTextSize(Double.valueOf(textSize).floatValue());
    }

    public String getPageName() {
        return pageName;
    }

    @Override
    public void onClick(View view) {
        // When disabled through setClickable every tap is ignored.
        if (!clickable) {
            return;
        }
        switch (view.getId()) {
            case R.id.body_text:
            case R.id.header_text:
                // Type "3" taps report the ad action and return without changing read state.
                if ("3".equals(topic.getType())) {
                    notifyAD(topic);
                    return;
                }
                notifyDetail(topic);
                // Marks the row read in memory and re-binds so headline and body switch to the
                // read colors.
                read = true;
                refresh();
                break;
            case R.id.username:
            case R.id.author_face:
                // Author and board taps are ignored for type "3" topics, including the board label
                // that bindTopic always shows for them.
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

    public void setLikes(boolean likes) {
        this.likes = likes;
        refresh();
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Any rank, including 0, enables the medal.
     */
    public void setRank(int rank) {
        this.hasRank = true;
        this.rank = rank;
        refresh();
    }

    public void setShowBoard(boolean showBoard) {
        this.showBoard = showBoard;
        refresh();
    }

    /**
     * topic must be non-null. Read state comes from ReadRecord by board name and topic id. Without
     * a board, the topic counts as unread.
     */
    public void setTopic(ExpTopicDto topic) {
        // read is computed before refresh so the first bind already uses the right colors.
        this.topic = topic;
        if (topic.getBoard() != null) {
            read = ReadRecord.isRead(topic.getBoard().getName(), topic.getId());
        } else {
            read = false;
        }
        refresh();
    }

    /**
     * Needs a topic set first, since it reads topic without a null check. It tests body emptiness
     * on the HTML-stripped body only, before upload and bracket tags are removed as bindTopic
     * does.
     */
    public void applyTheme() {
        Drawable item_bg = ContextCompat.getDrawable(context, R.drawable.v3_enable_item_bg);
        containerView.setBackground(item_bg);
        headerText.setTextColor(getResources().getColor(read ? R.color.tipTextColor_1 : R.color.mainTextColor));
        String body = topic.getArticle() == null ? "" : TextUtil.stripHtmlTags(topic.getArticle().getBody());
        if (!"3".equals(topic.getType()) && !TextUtils.isEmpty(body)) {
            bodyText.setTextColor(getResources().getColor(read ? R.color.bbb_1 : R.color.tipTextColor));
        }
        // Secondary texts share one color, while the board name uses the main color.
        username.setTextColor(ContextCompat.getColor(context, R.color.tipTextColorMore));
        replyNumber.setTextColor(ContextCompat.getColor(context, R.color.tipTextColorMore));
        likesView.setTextColor(ContextCompat.getColor(context, R.color.tipTextColorMore));
        timeText.setTextColor(ContextCompat.getColor(context, R.color.tipTextColorMore));
        boardName.setTextColor(ContextCompat.getColor(context, R.color.mainColor));
    }
}
