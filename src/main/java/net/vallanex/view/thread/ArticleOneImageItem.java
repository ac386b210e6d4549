/*
 * Renders one forum article as a list row with a single thumbnail. The constructor inflates the
 * layout. setArticle or setArticleWithKeyword stores the article and keyword and calls refresh,
 * which rebinds the text, the author avatar and the first attachment's image. The setters for
 * rank, board display and url also call refresh, which does nothing until an article is present.
 * Only the image area, author name, avatar and board name are clickable; each builds an
 * ExpTopicDto for the inherited notify methods.
 */
package net.vallanex.view.thread;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.wax911.emojify.parser.EmojiParser;

import java.util.List;

import net.vallanex.R;
import net.vallanex.application.App;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.RequestFactory;
import net.vallanex.util.TextHighlighter;
import net.vallanex.util.TextUtil;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.view.override.imageview.CircleImageView;
import net.vallanex.view.widget.MedalView;

/**
 * Unlike the no-image row, the title and body text get no click listener here; the topic opens
 * from the image area instead.
 */
public class ArticleOneImageItem extends TopicCommonItem implements View.OnClickListener{

    private static final String TAG = ArticleOneImageItem.class.getName();

    private View container;
    private View oneImageContainer;
    private View imageShowArea;
    private TextView headerText;
    private View jinghuaIcon;
    private View jinghuaIcon2;
    private TextView bodyText;
    private TextView boardName;
    private TextView timeBefore;
    private TextView replyNumber;
    private TextView likesView;
    private TextView usernameView;
    private CircleImageView authorFace;
    private CircleImageView adMask;
    private ImageView imageView;
    private TextView noShowAgain;
    private MedalView medalView;

    private ExpArticleDto article;
    private TopicCommonItem.ThreadEventListener listener;
    private String pageName;
    private String keyword;
    private String url;
    private int rank;
    private Context context;

    private boolean hasRank = false;
    private boolean liked = false;
    private boolean needsReset = false;
    private boolean showBoard = true;

    public ArticleOneImageItem(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Inflates with this item as the root, so the findViewById calls below can be made on the item
     * itself.
     */
    private void initViews(){
        container = LayoutInflater
                .from(context)
                .inflate(R.layout.home_pager_view_list_item_one_image,this);
        View imageArea = container.findViewById(R.id.home_pager_view_list_one_image);
        imageArea.setBackgroundColor(getResources().getColor(R.color.listBackground));
        oneImageContainer = findViewById(R.id.one_image_container);
        imageShowArea = findViewById(R.id.item_image_show_area);
        headerText = findViewById(R.id.header_text);
        jinghuaIcon = findViewById(R.id.jinghua_icon_view);
        jinghuaIcon2 = findViewById(R.id.jinghua_icon_view_2);
        bodyText = findViewById(R.id.body_text);
        boardName = findViewById(R.id.board_name);
        timeBefore = findViewById(R.id.time_before);
        replyNumber = findViewById(R.id.reply_number);
        likesView = findViewById(R.id.likes_view);
        usernameView = findViewById(R.id.username);
        authorFace = findViewById(R.id.author_face);
        imageView = findViewById(R.id.item_image_1);
        noShowAgain  = findViewById(R.id.no_show_again);
        adMask = findViewById(R.id.adMask);
        medalView = findViewById(R.id.medal_view);

        imageShowArea.setOnClickListener(this);
        usernameView.setOnClickListener(this);
        authorFace.setOnClickListener(this);
        boardName.setOnClickListener(this);
        // The second jinghua icon is hidden once here, and bindData never shows it again.
        jinghuaIcon2.setVisibility(GONE);

        // No article exists yet, so this returns at once; binding waits for setArticleWithKeyword.
        refresh();
    }

    /**
     * Reached only through refresh, so article is non-null here; the later calls on article rely
     * on that.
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

        // 显示帖子标题
        String articleSubject = TextUtil.stripHtmlTags(article == null ? "" : article.getSubject());

        articleSubject = EmojiParser.INSTANCE.parseToUnicode(articleSubject);
        // The keyword from setArticleWithKeyword is highlighted in the title and the body;
        // setArticle passes an empty keyword.
        headerText.setText(TextHighlighter.highlight(getContext(), articleSubject, this.keyword));

        // 显示帖子正文
        String body = article == null ? "" : TextUtil.stripHtmlTags(article.getBody());

        // Same cleanup as the no-image row: "[upload=42][/upload]" is removed first, then any
        // bracket tag, so "[i]x[/i]" becomes "x". Unlike that row, the body view stays visible
        // even when the body is empty.
        body = body.replaceAll("\\[upload\\=\\d+\\]\\[\\/upload\\]", "");
        body = TextUtil.getBody(body, 2, false, true)
                .replaceAll("\\[/?.+?\\]","");

        body = EmojiParser.INSTANCE.parseToUnicode(body);

        // With an empty body the text view is cleared.
        if(!TextUtils.isEmpty(body)){
            bodyText.setText(TextHighlighter.highlight(getContext(), body, this.keyword));
        }else{
            bodyText.setText("");
        }

        // 显示版面
        if(this.showBoard){
            // Requires a non-null board whenever showBoard is true.
            boardName.setText(article.getBoard().getTitle());
            boardName.setVisibility(VISIBLE);
        }else{
            boardName.setVisibility(GONE);
        }

        // 精华帖标识
        if(article.isJinghua()){
            jinghuaIcon.setVisibility(VISIBLE);

        }else{
            jinghuaIcon.setVisibility(GONE);
        }


        // replyNumber is made visible and then hidden later in this same bind, so the reply count
        // stays hidden in this row.
        noShowAgain.setVisibility(GONE);
        // 帖子时间
        String timeString = DateUtils.formatTimeBefore(article.getPostTime());
        timeBefore.setText(timeString);
        replyNumber.setVisibility(VISIBLE);
        // 作者信息
        usernameView.setVisibility(VISIBLE);
        authorFace.setVisibility(VISIBLE);
        replyNumber.setVisibility(View.GONE);
        ExpAccountDto user = article.getAccount();
        usernameView.setText(user == null ? "" : user.getName());

        // Three avatar cases: a custom avatar is fetched from the ApiClient URL with a placeholder
        // and disk caching of the source, a default avatar loads getDefaultAvatar, and a missing
        // account loads the bundled default drawable. All of them pass through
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

        // 绑定图片
        List<ExpAttachmentDto> att_list = article.getAttachments();
        // Only the first attachment is shown. With no attachments any pending load is cleared and
        // the image view is emptied.
        if(CollectionUtils.isNotEmpty(att_list)){
            // 显示第一幅
            ExpAttachmentDto attachment = att_list.get(0);

            // Thumbnails go through the app-wide loader from App.getInstance().getNavigator(),
            // with a request built by RequestFactory, not through plain Glide. The default topic
            // image serves as both placeholder and error image, so a failed load still fills the
            // slot.
            App
                 .getInstance()
                 .getNavigator()
                 .load(RequestFactory
                         .createExpRequest(ApiClient
                                 .buildAttachmentUrl(attachment.getId(), 250, null)))
                 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                     .error(getDefaultTopicImage())
                     .placeholder(getDefaultTopicImage())
                     .into(imageView);
        }else{
            // Without this, a load started for an article bound earlier to this reused view could
            // still land here after the new article turns out to have no attachments.
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }

    }


 
    /**
     * Lets the setters run before an article exists; binding happens once one is set.
     */
    private void refresh(){
        if(this.article == null) return;
        bindData();
    }

    /**
     * The keyword drives the highlighting of the title and body in bindData.
     */
    public void setArticleWithKeyword(ExpArticleDto article, String keyword){
        this.article = article;
        this.keyword = keyword;
        this.needsReset = false;
        refresh();
    }

    /**
     * Sends only the topic id to the inherited notifyDetail. This method needs an article to be
     * set.
     */
    public void openTopic(){
        ExpTopicDto topic = new ExpTopicDto();
        topic.setId(article.getTopicId());
        super.notifyDetail(topic);
    }

    /**
     * Wraps the article so that notifyUserInfo can reach its account.
     */
    public void openAuthor(){
        ExpTopicDto topic = new ExpTopicDto();
        topic.setArticle(article);
        notifyUserInfo(topic);
    }


    public String getPageName(){
        return this.pageName;
    }

    /**
     * The image area opens the topic, the name and avatar open the author, and the board name
     * opens the board; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_image_show_area:
                openTopic();
                break;
            case R.id.username:
            case R.id.author_face:
                openAuthor();
                break;
            case R.id.board_name:
                openBoard();
                break;
        }
    }


    /**
     * Clears any earlier search keyword by passing an empty one.
     */
    public void setArticle(ExpArticleDto article){
        this.setArticleWithKeyword(article,"");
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
    
    public void setUrl(String url){
        this.url = url;
        refresh();
    }

    /**
     * Passes the article's board to notifyBoard; a tap on the board name leads here.
     */
    public void openBoard(){
        ExpTopicDto topic = new ExpTopicDto();
        topic.setBoard(article.getBoard());
        super.notifyBoard(topic);
    }
}
