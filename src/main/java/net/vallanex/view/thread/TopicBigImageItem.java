/*
 * Renders one article as a list row with a headline, board tag, time, author and one large
 * picture, and turns taps into action events for whoever owns the row. The constructor inflates
 * the layout, caches the child views and registers this view as their click handler. setArticle
 * stores the article and calls refresh, which binds text, visibility and images through
 * bindArticle. Every other setter also goes through refresh, so setters can be called in any
 * order, but nothing is bound until an article is set. onClick reads the stored article and
 * reports each tap to the ArticleEventListener as one of its action strings.
 */
package net.vallanex.view.thread;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.wax911.emojify.parser.EmojiParser;

import java.util.List;

import net.vallanex.R;
import net.vallanex.application.App;
import net.vallanex.common.BaseActivity;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.util.ApiClient;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.view.override.imageview.CircleImageView;
import net.vallanex.view.override.imageview.CircularCoverView;

public class TopicBigImageItem extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = TopicBigImageItem.class.getName();
    private List<String> urls;
    private View contentView;
    private TextView headerText;
    private View imageShowArea;
    private TextView boardName;
    private TextView timeText;
    private TextView replyNumber;
    private TextView username;
    private CircleImageView authorFace;
    private ImageView bigImage;
    private TextView noShowAgain;
    private TextView bigImageNumber;
    private ExpArticleDto article;
    private ArticleEventListener eventListener;
    private CircularCoverView adMask;
    private Context context;
    private ImageView icon1;
    private ImageView icon2;
    private RelativeLayout threeImageLayout;
    private View threeImageContainer;
    private String pageName;
    private boolean expanded = false;
    /**
     * Articles of type "3" show their board label even when this is false; see bindArticle.
     */
    private boolean showBoard = true;  // 是否显示版面

    public TopicBigImageItem(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout directly under this RelativeLayout,
        // which is why the findViewById calls below search this view.
        contentView = inflater.inflate(R.layout.home_pager_view_list_item_big_image, this);
        threeImageContainer = findViewById(R.id.three_image_container);
        threeImageLayout = (RelativeLayout) findViewById(R.id.home_pager_view_list_three_image);
        adMask = (CircularCoverView) findViewById(R.id.item_ad_mask);
        headerText = (TextView) findViewById(R.id.header_text);
        imageShowArea = findViewById(R.id.item_image_show_area);
        boardName = (TextView) findViewById(R.id.board_name);
        timeText = (TextView) findViewById(R.id.time_before);
        icon1 = (ImageView) findViewById(R.id.icon_1);
        icon2 = (ImageView) findViewById(R.id.icon_2);
        replyNumber = (TextView) findViewById(R.id.reply_number);
        username = (TextView) findViewById(R.id.username);
        authorFace = (CircleImageView) findViewById(R.id.author_face);
        noShowAgain = (TextView) findViewById(R.id.no_show_again);
        // 上面是普通的文章信息
        bigImage = (ImageView) findViewById(R.id.item_image_1);
        bigImageNumber = (TextView) findViewById(R.id.big_image_number);
        // Only these four views get the click handler; onClick dispatches on their ids.
        imageShowArea.setOnClickListener(this);
        username.setOnClickListener(this);
        authorFace.setOnClickListener(this);
        boardName.setOnClickListener(this);
        // At construction article is still null, so this returns without binding; the first real
        // bind happens in setArticle.
        refresh();
    }


    /**
     * 文章数据和UI状态绑定
     */
    private void bindArticle() {
        // An absent article yields an empty subject here, but the lines below read the article
        // directly, so this method is reached only through refresh, which returns early on null.
        String subject = article == null ? "" : article.getSubject();
        subject = TextUtil.stripHtmlTags(subject);
        // HTML tags are removed first, then emoji aliases are replaced with their Unicode
        // characters before the headline is set.
        subject = EmojiParser.INSTANCE.parseToUnicode(subject);
        headerText.setText(subject);
        // Type "3" articles always show the board title; other types follow the showBoard flag.
        if (showBoard || "3".equals(article.getType())) {
            boardName.setText(article.getBoard().getTitle());
            boardName.setVisibility(VISIBLE);
        } else {
            boardName.setVisibility(GONE);
        }
        // The hide-top label is hidden on every bind.
        noShowAgain.setVisibility(GONE);
        String timeReadable = DateUtils.formatTime(article.getPostTime());
        timeText.setText(timeReadable);
        // Type "3" articles get no author row, so name and avatar are hidden; all other types make
        // them visible again, because an earlier bind on this view may have hidden them.
        if ("3".equals(article.getType())) {
            username.setVisibility(GONE);
            authorFace.setVisibility(GONE);
        } else {
            username.setVisibility(VISIBLE);
            authorFace.setVisibility(VISIBLE);
            ExpAccountDto account = article.getAccount();
            String usernameStr = account != null ? account.getName() : "";
            username.setText(usernameStr);
            // Three avatar sources: an uploaded avatar path turned into a full URL by
            // ApiClient.buildImageUrl, loaded with the bundled default as placeholder and the
            // source image kept in disk cache; the account's own default avatar; or the bundled
            // default when there is no account. Each passes through AvatarTransformation before
            // reaching authorFace.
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

        List<ExpAttachmentDto> attachmentObjList = article.getAttachments();
        // With more than one attachment the count badge shows the size followed by the 图 suffix,
        // so 3 attachments give "3图"; with exactly one the badge is hidden. With no attachments
        // neither the badge nor the picture is changed.
        if (CollectionUtils.isNotEmpty(attachmentObjList)) {
            if (attachmentObjList.size() > 1) {
                bigImageNumber.setVisibility(View.VISIBLE);
                bigImageNumber.setText(attachmentObjList.size() + "图");
            } else {
                bigImageNumber.setVisibility(View.GONE);
            }
            // Only the first attachment is displayed, from its CDN URL; the themed default picture
            // is used both while loading and on error.
            ExpAttachmentDto attachmentObj = attachmentObjList.get(0);
            App.getInstance().getNavigator().load(attachmentObj.getCdnUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(getDefaultBigImage())
                    .placeholder(getDefaultBigImage())
                    .into(bigImage);
        }
    }

    /**
     * Every setter goes through here, so a null article makes each of them leave the UI unchanged.
     */
    private void refresh() {
        if (article == null) return;
        bindArticle();
    }

    /**
     * Inside a BaseActivity the picture comes from the theme attribute
     * topic_big_image_default_img, falling back to the drawable of the same name; any other
     * context gets that drawable directly.
     */
    private int getDefaultBigImage() {
        Integer defaultBigImage;
        if (context instanceof BaseActivity) {
            defaultBigImage = ((BaseActivity) context).resolveAttrResId(R.attr.topic_big_image_default_img, R.drawable.topic_big_image_default_img);
        } else {
            defaultBigImage = R.drawable.topic_big_image_default_img;
        }
        return defaultBigImage;
    }

    /**
     * Applies fixed colors and drawables to the container, ad mask, headline, board tag, icons and
     * author name; it does not read the article, so it can run before one is set.
     */
    public void applyTheme() {
        threeImageLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        Drawable imageContainerBG = ContextCompat.getDrawable(context, R.drawable.border_text_article);
        threeImageContainer.setBackground(imageContainerBG);
        adMask.setCoverColor(ContextCompat.getColor(context, R.color.white));
        Drawable enableItemBG = ContextCompat.getDrawable(context, R.drawable.day_mask);
        adMask.setBackground(enableItemBG);
        headerText.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
        Drawable bg_boardName = ContextCompat.getDrawable(context, R.drawable.border_text_tip_bg_radius);
        boardName.setBackground(bg_boardName);
        Drawable icon_time = ContextCompat.getDrawable(context, R.drawable.icon_time);
        icon1.setImageDrawable(icon_time);
        Drawable icon_reply = ContextCompat.getDrawable(context, R.drawable.icon_reply);
        icon2.setImageDrawable(icon_reply);
        username.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * Like the other notify methods, does nothing when no listener is registered.
     */
    protected void notifyUserInfo(ExpArticleDto article) {
        if (eventListener != null) {
            eventListener.onEvent(ArticleEventListener.ACTION_TO_USER_INFO, article);
        }
    }

    public String getPageName() {
        return pageName;
    }

    @Override // 监听器
    public void onClick(View view) {
        // Every branch reads article, so clicks are expected only after setArticle.
        switch (view.getId()) {
            case R.id.item_image_show_area:
                // A type "3" tap reports the ad action and changes no state; other types report
                // the detail action, set expanded and re-bind.
                if ("3".equals(article.getType())) {
                    notifyAD(article);
                } else {
                    notifyDetail(article);
                    expanded = true;
                    refresh();
                }
                break;
            case R.id.username:
            case R.id.author_face:
                // Author taps are dropped for type "3" articles, matching bindArticle, which hides
                // the author for that type.
                if (!"3".equals(article.getType())) {
                    notifyUserInfo(article);
                }
                break;
            case R.id.board_name:
                if (!"3".equals(article.getType())) {
                    notifyBoard(article);
                }
                break;
            case R.id.no_show_again:
                notifyHideTop(article);
                break;
        }
    }

    /**
     * Stores the article and binds it at once, using the current showBoard value.
     */
    public void setArticle(ExpArticleDto article) {
        this.article = article;
        refresh();
    }

    public void setArticleEventListener(ArticleEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Re-binds immediately when an article is already set; otherwise the flag waits for
     * setArticle.
     */
    public void setShowBoard(boolean showBoard) {
        this.showBoard = showBoard;
        refresh();
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
        refresh();
    }

    protected void notifyDetail(ExpArticleDto article) {
        if (eventListener != null) {
            eventListener.onEvent(ArticleEventListener.ACTION_TO_DETAIL, article);
        }
    }

    protected void notifyHideTop(ExpArticleDto article) {
        if (eventListener != null) {
            eventListener.onEvent(ArticleEventListener.ACTION_HIDE_TOP, article);
        }
    }

    protected void notifyAD(ExpArticleDto article) {
        if (eventListener != null) {
            eventListener.onEvent(ArticleEventListener.ACTION_TO_AD, article);
        }
    }

    protected void notifyBoard(ExpArticleDto article) {
        if (eventListener != null) {
            eventListener.onEvent(ArticleEventListener.ACTION_TO_BOARD, article);
        }
    }

    /**
     * Callback for row taps: the action is one of the constants below and the article is the one
     * bound to this row. The strings equal those in TopicCommonItem.ThreadEventListener.
     */
    public interface ArticleEventListener {
        String ACTION_HIDE_TOP = "hideTop";
        String ACTION_TO_AD = "toAD";
        String ACTION_TO_BOARD = "toBoard";
        String ACTION_TO_DETAIL = "toDetail";
        String ACTION_TO_USER_INFO = "toUserInfo";

        void onEvent(String action, ExpArticleDto article);
    }
}
