/*
 * Renders one ExpTopicDto as a text-only list row whose look depends on the topic's type, its read
 * state and its jinghua flags. setTopic stores the topic, looks up its read state and calls
 * refresh, which rebinds the title, body, board, time, counts and author. The other setters also
 * call refresh, which does nothing until a topic is set. Tapping the title or body opens the
 * topic, or calls notifyAD for type "3", and for other types marks the topic read so that its text
 * dims. The item also listens on AppEventBus for font size changes and resizes the title from the
 * saved topicSubjectTextSize preference.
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
import android.widget.TextView;


import com.yanyusong.y_divideritemdecoration.Dp2Px;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.wax911.emojify.parser.EmojiParser;

import net.vallanex.R;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.entity.ReadRecord;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.DateUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.view.override.imageview.CircleImageView;
import net.vallanex.view.widget.MedalView;

/**
 * Implements AppEventListener so that the constructor can register the item for FONT_SIZE_CHANGE
 * events, which are handled in onEvent.
 */
public class EssenceTopicNoImageItem extends TopicCommonItem implements View.OnClickListener,AppEventListener {

    private static final String TAG = EssenceTopicNoImageItem.class.getName();

    private View container;
    private View noImageContainer;
    private TextView headerText;
    private View jinghuaIcon;
    private View jinghuaIcon2;
    private View bodyTextContainer;
    private TextView bodyText;
    private TextView boardName;
    private TextView timeBefore;
    private TextView replyNumber;
    private TextView likesView;
    private TextView usernameView;
    private View authorFaceContainer;
    private CircleImageView authorFace;
    private CircleImageView adMask;
    private TextView noShowAgain;
    private MedalView medalView;

    private ExpTopicDto topic;
    private String pageName;
    private int rank;
    private Context context;

    private boolean hasRank = false;
    private boolean liked = false;
    private boolean isRead = false;
    private boolean showBoard = true;
    /**
     * Checked first in onClick; while it is false, every tap on the row's children is dropped.
     */
    private boolean clickable = true;

    public EssenceTopicNoImageItem(Context context) {
        super(context);
        this.context = context;
        AppEventBus.getInstance().addListener(AppEventBus.FONT_SIZE_CHANGE,this);
        initViews();
    }

    private void initViews(){
        container = LayoutInflater
                .from(context)
                .inflate(R.layout.home_pager_view_list_item_no_image, this);

        noImageContainer = findViewById(R.id.no_image_container);
        headerText = findViewById(R.id.header_text);
        jinghuaIcon = findViewById(R.id.jinghua_icon_view);
        jinghuaIcon2 = findViewById(R.id.jinghua_icon_view_2);
        bodyTextContainer = findViewById(R.id.body_text_container);
        bodyText = findViewById(R.id.body_text);
        boardName = findViewById(R.id.board_name);
        timeBefore = findViewById(R.id.time_before);
        likesView = findViewById(R.id.likes_view);
        replyNumber = findViewById(R.id.reply_number);
        usernameView = findViewById(R.id.username);
        authorFaceContainer = findViewById(R.id.author_face_container);
        authorFace = findViewById(R.id.author_face);
        adMask = findViewById(R.id.adMask);
        noShowAgain  = findViewById(R.id.no_show_again);
        medalView = findViewById(R.id.medal_view);

        headerText.setOnClickListener(this);
        bodyText.setOnClickListener(this);
        usernameView.setOnClickListener(this);
        authorFace.setOnClickListener(this);
        boardName.setOnClickListener(this);

        // No topic exists yet at construction, so this returns at once.
        refresh();
    }

    /**
     * Reached only through refresh, so topic is non-null here; the title line still guards for
     * null.
     */
    private void bindData(){
        // 初始化排名/点赞
        if(this.hasRank){
            medalView.setVisibility(View.VISIBLE);
            medalView.setRanking(this.rank);
        }else{
            medalView.setVisibility(View.GONE);
        }

        if(this.liked){
            likesView.setVisibility(View.VISIBLE);
        }else{
            likesView.setVisibility(View.GONE);
        }

        timeBefore.setVisibility(View.VISIBLE);
        replyNumber.setVisibility(View.VISIBLE);
        usernameView.setVisibility(View.VISIBLE);
        authorFace.setVisibility(View.VISIBLE);

        // 显示帖子标题
        String articleSubject = TextUtil.stripHtmlTags(topic == null ? "" : topic.getSubject());

        headerText.setText(EmojiParser.INSTANCE.parseToUnicode(articleSubject));
        // A read topic dims its title to tipTextColor, and an unread one uses mainTextColor.
        // isRead is set by setTopic or by a tap in onClick.
        headerText.setTextColor(isRead ? getResources().getColor(R.color.tipTextColor):getResources().getColor(R.color.mainTextColor));

        // The size comes from the string preference topicSubjectTextSize, with "18" as default,
        // and is parsed through Double, so "16.5" gives 16.5f. A non-numeric value throws
        // NumberFormatException. TextView.setTextSize(float) reads the value as sp.
        String textSizeString = SharedPreferencesUtils.getStringWithDefault(context,"topicSubjectTextSize","18");
        float textSizeValue = Double.valueOf(textSizeString).floatValue();
        headerText.setTextSize(textSizeValue);

        //如果是原帖，显示精华图标
        if(topic.isTopicJinghua()){
            // The topic-level jinghua flag shows the icon before the title; the reply-level flag
            // is handled with the body below.
            jinghuaIcon.setVisibility(VISIBLE);
        }else{
            jinghuaIcon.setVisibility(GONE);
        }

        // 显示帖子正文
        String body = topic.getJinghuaBody() == null ? "" : TextUtil.stripHtmlTags(topic.getJinghuaBody());
        // The body comes from getJinghuaBody, and null gives empty text. Upload placeholders such
        // as "[upload=42][/upload]" are removed first; after TextUtil.getBody every bracket tag is
        // stripped, so "[b]ok[/b]" becomes "ok".
        body = body.replaceAll("\\[upload\\=\\d+\\]\\[\\/upload\\]", "");
        Logger.logWarn(TAG, "article={%s};body={%s}", topic.getSubject(), body);
        body = TextUtil.getBody(body, 2, false, true).replaceAll("\\[/?.+?\\]","");

        // A type "3" row never shows a body, whatever its text, and an empty body hides the
        // container.
        if(!"3".equals(topic.getType()) && !TextUtils.isEmpty(body)){
            bodyTextContainer.setVisibility(View.VISIBLE);
            body = EmojiParser.INSTANCE.parseToUnicode(body);
            // 回复精华时，在正文前插入透明占位字符，给精华图标留出位置
            if(topic.isReplyJinghua()){
                this.jinghuaIcon2.setVisibility(VISIBLE);
                // jinghuaIcon2 sits over the start of the body, so enough leading characters are
                // inserted to cover 26dp, using the text size as the width per character. For
                // example, with 26dp = 78px and a 42px text size, count = ceil(78 / 42) = 2.
                float width = bodyText.getTextSize();
                int count = (int) Math.ceil(Dp2Px.convert(context, 26.0F) / width);
                SpannableStringBuilder spannable = new SpannableStringBuilder(body);
                for (int i = 0; i < count; i++) {
                    spannable.insert(0, "占");
                }
                // Color 0 is fully transparent, so the inserted characters take up space but are
                // not drawn; the span covers exactly the count characters inserted at the front.
                spannable.setSpan(new ForegroundColorSpan(0), 0, count, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                bodyText.setText(spannable);
            }else{
                this.jinghuaIcon2.setVisibility(GONE);
                bodyText.setText(body);
            }

            // The body dims to bbb when the topic is read and otherwise uses tipTextColor,
            // following the same read state as the title.
            bodyText.setTextColor(isRead ? getResources().getColor(R.color.bbb):getResources().getColor(R.color.tipTextColor));


        }else{
            bodyTextContainer.setVisibility(View.GONE);
        }

        // 显示版面

        if(this.showBoard || "3".equals(topic.getType())){
            // Type "3" always shows the board, even when showBoard is false; a missing board
            // yields empty text.
            boardName.setText(topic.getBoard() == null ? "" : topic.getBoard().getTitle());
            boardName.setVisibility(VISIBLE);
        }else{
            boardName.setVisibility(GONE);
        }

        noShowAgain.setVisibility(GONE);
        // 帖子时间
        String timeString = DateUtils.formatTimeBefore(topic.getFlushTime());
        timeBefore.setText(timeString);
        // Types "3" and "5" hide the reply count, the avatar container and the name; all other
        // types show them and fill in the counts and the author.
        if("3".equals(topic.getType()) || "5".equals(topic.getType())){
            replyNumber.setVisibility(GONE);
            authorFaceContainer.setVisibility(GONE);
            usernameView.setVisibility(GONE);
        }else{
            replyNumber.setVisibility(VISIBLE);
            // 作者信息
            authorFaceContainer.setVisibility(View.VISIBLE);
            usernameView.setVisibility(VISIBLE);


            // For example, a getLikeAvailables of 12 gives "12Like"; whether likesView is visible
            // still depends only on setLikes.
            String likeString = String.format("%dLike", topic.getLikeAvailables());
            likesView.setText(likeString);

            // The count is one less than getAvailables, so 5 gives 4 before the suffix, and 0
            // gives -1.
            String replyNumberStr = String.format("%d回复", topic.getAvailables() - 1);
            replyNumber.setText(replyNumberStr);

            // The author is the account of the topic's article; a missing article or account
            // yields an empty name and the bundled default avatar.
            ExpAccountDto user = topic.getArticle() == null ? null : topic.getArticle().getAccount();
            usernameView.setText(user == null ? "" : user.getName());

            // A custom avatar loads from the ApiClient URL with a placeholder and disk caching of
            // the source; a default avatar loads getDefaultAvatar. Both pass through
            // AvatarTransformation.
            if(user != null && !user.isDefaultAvatar()){
                Glide
                        .with(getContext())
                        .load(Uri.parse(ApiClient.buildAvatarUrl(user.getAvatar())))
                        .placeholder(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new AvatarTransformation(context))
                        .into(authorFace);
            }else if(user != null && user.isDefaultAvatar()) {
                Glide
                        .with(getContext())
                        .load(user.getDefaultAvatar())
                        .transform(new AvatarTransformation(context))
                        .into(authorFace);
            }else{
                Glide
                        .with(getContext())
                        .load(R.drawable.default_avatar)
                        .transform(new AvatarTransformation(context))
                        .into(authorFace);

            }

        }

    }

    /**
     * Lets the setters run before a topic exists; binding happens once setTopic is called.
     */
    private void refresh(){
        if(this.topic == null) return;
        bindData();
    }

    public String getPageName(){
        return this.pageName;
    }

    @Override
    public void onClick(View v) {
        // While clickable is false, every case below is skipped, including opening the topic.
        if(!clickable){
            return;
        }

        switch (v.getId()){
            case R.id.body_text:
            case R.id.header_text:
                // Type "3" taps go to notifyAD and do not mark the topic read.
                if("3".equals(topic.getType())){
                    notifyAD(topic);
                }else{
                    notifyDetail(topic);
                    // Marks the topic read only in this item and rebinds, so the title and body
                    // switch to their dimmed colors at once.
                    this.isRead = true;
                    refresh();
                }
                break;
            case R.id.username:
            case R.id.author_face:
                // Type "3" rows ignore taps on the author and the board.
                if(!"3".equals(topic.getType())){
                    notifyUserInfo(topic);
                }
                break;
            case R.id.board_name:
                if(!"3".equals(topic.getType()))
                    notifyBoard(topic);
                break;
            case R.id.no_show_again:
                notifyHideTop(topic);
                break;
        }
    }

    /**
     * Overrides View.setClickable without calling the View version, so the view's own clickable
     * flag is unchanged and only the check in onClick changes.
     */
    @Override
    public void setClickable(boolean enable){
        this.clickable = enable;
    }

    public void setLikes(boolean liked){
        this.liked = liked;
        refresh();
    }

    public void setPageName(String pageName){
        this.pageName = pageName;
    }

    /**
     * Once called, the medal stays on: nothing here sets hasRank back to false.
     */
    public void setRank(int index){
        this.hasRank = true;
        this.rank = index;
        refresh();
    }

    public void setShowBoard(boolean showBoard){
        this.showBoard = showBoard;
        refresh();
    }

    /**
     * The topic must be non-null. The read state is looked up by board name and topic id when a
     * board is present; without one the topic counts as unread.
     */
    public void setTopic(ExpTopicDto topic){
        this.topic = topic;
        if(this.topic.getBoard() != null){
            isRead = ReadRecord.isRead(this.topic.getBoard().getName(),this.topic.getId());
        }else{
            isRead = false;
        }

        refresh();
    }

    /**
     * Ignores the event payload and rereads the preference with the same parsing as bindData; only
     * the title is resized, and the body keeps its size.
     */
    @Override
    public void onEvent(Object event) {
        String textSizeString = SharedPreferencesUtils.getStringWithDefault(context,"topicSubjectTextSize","18");
        float textSizeValue = Double.valueOf(textSizeString).floatValue();
        headerText.setTextSize(textSizeValue);
    }
}
