/*
 * Renders one forum article that has no images as a list row. The constructor inflates the layout
 * and finds the child views. setArticle or setArticleWithKeyword stores the article and search
 * keyword, and every setter reruns refresh, which rebinds all views from the stored article and
 * flags. refresh does nothing until an article is set, so setRank, setLikes and setShowBoard may
 * be called before or after the article. Taps on the title, body, author or board build an
 * ExpTopicDto and hand it to the inherited notify methods.
 */
package net.vallanex.view.thread;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.wax911.emojify.parser.EmojiParser;

import net.vallanex.R;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.util.ApiClient;
import net.vallanex.util.DateUtils;
import net.vallanex.util.TextHighlighter;
import net.vallanex.util.TextUtil;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.view.override.imageview.CircleImageView;
import net.vallanex.view.widget.MedalView;

/**
 * Extends TopicCommonItem, from which notifyDetail, notifyUserInfo and notifyBoard are inherited,
 * and acts as the click listener for five of its own child views.
 */
public class ArticleNoImageItem extends TopicCommonItem implements  View.OnClickListener {

    private static final String TAG = ArticleNoImageItem.class.getName();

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
    private CircleImageView authorFace;
    private CircleImageView adMask;
    private TextView noShowAgain;
    private MedalView medalView;

    private ExpArticleDto article;
    private String keyword;
    private String pageName;
    private int rank;
    private Context context;

    private boolean needsReset = false;
    /**
     * With these defaults a fresh item shows the board name and hides the medal and the like
     * marker until the matching setter runs.
     */
    private boolean showBoard = true;
    private boolean hasRank = false;
    private boolean liked = false;

    public ArticleNoImageItem(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Inflates with this item as the root, so the layout's views become its children and the
     * findViewById calls below can be made on the item itself.
     */
    private void initViews(){
        container = LayoutInflater
                .from(context)
                .inflate(R.layout.home_pager_view_list_item_no_image,this);

        View imageArea = container.findViewById(R.id.home_pager_view_list_no_image);

        imageArea.setBackgroundColor(getResources().getColor(R.color.listBackground));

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
        authorFace = findViewById(R.id.author_face);
        adMask = findViewById(R.id.adMask);
        noShowAgain  = findViewById(R.id.no_show_again);
        medalView = findViewById(R.id.medal_view);

        headerText.setOnClickListener(this);
        bodyText.setOnClickListener(this);
        usernameView.setOnClickListener(this);
        authorFace.setOnClickListener(this);
        boardName.setOnClickListener(this);
        // The second jinghua icon is hidden here, and bindData never shows it, so only jinghuaIcon
        // reflects isJinghua in this row.
        jinghuaIcon2.setVisibility(GONE);

        // No article exists yet at construction, so this returns at once; the first real bind
        // happens in setArticleWithKeyword.
        refresh();
    }

    /**
     * Reached only through refresh, so article is non-null here even though the subject and body
     * lines still guard for null.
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
        String articleSubject = TextUtil.stripHtmlTags(article == null ? "" : article.getSubject());

        articleSubject = EmojiParser.INSTANCE.parseToUnicode(articleSubject);
        // TextHighlighter marks the keyword inside the title; setArticle passes an empty keyword.
        headerText.setText(TextHighlighter.highlight(getContext(), articleSubject, this.keyword));

        // 显示帖子正文
        String body = article == null ? "" : TextUtil.stripHtmlTags(article.getBody());

        // Removes upload placeholders such as "[upload=42][/upload]" before trimming; the next
        // pattern then strips every remaining bracket tag, matching lazily, so "[b]hi[/b]" becomes
        // "hi".
        body = body.replaceAll("\\[upload\\=\\d+\\]\\[\\/upload\\]", "");
        body = TextUtil.getBody(body, 2, false, true)
                .replaceAll("\\[/?.+?\\]","");

        body = EmojiParser.INSTANCE.parseToUnicode(body);

        // An empty body hides the whole container, so the row collapses rather than showing a
        // blank line.
        if(!TextUtils.isEmpty(body)){
            bodyTextContainer.setVisibility(View.VISIBLE);
            bodyText.setText(TextHighlighter.highlight(getContext(), body, this.keyword));
        }else{
            bodyTextContainer.setVisibility(View.GONE);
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


        // These settings run after the earlier block that made the views visible, so the reply
        // count ends up hidden and the no-show-again view is always hidden in this row.
        noShowAgain.setVisibility(GONE);
        // 帖子时间
        String timeString = DateUtils.formatTimeBefore(article.getPostTime());
        timeBefore.setText(timeString);
        replyNumber.setVisibility(GONE);
        // 作者信息
        usernameView.setVisibility(View.VISIBLE);
        authorFace.setVisibility(VISIBLE);
        ExpAccountDto user = article.getAccount();

        usernameView.setText(user == null ? "" : user.getName());

        // Three avatar cases. A custom avatar is fetched from the URL built by ApiClient, with the
        // default drawable as placeholder and the source data cached on disk. A default avatar
        // loads whatever getDefaultAvatar returns. With no account, the bundled default drawable
        // is loaded. AvatarTransformation shapes the image in every case.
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



    /**
     * Lets setters run before an article exists: they only record their state, and the next
     * setArticle call binds all of it.
     */
    private void refresh(){
        if(this.article == null) return;
        bindData();
    }

    //设置文章和高亮的搜索结果
    public void setArticleWithKeyword(ExpArticleDto article, String keyword){
        this.article = article;
        this.keyword = keyword;
        needsReset = false;
        refresh();
    }

    /**
     * Sends only the topic id in an otherwise empty ExpTopicDto. This method needs an article to
     * be set, as do openAuthor and openBoard.
     */
    public void openTopic(){
        ExpTopicDto topic = new ExpTopicDto();
        topic.setId(article.getTopicId());
        super.notifyDetail(topic);
    }

    /**
     * Wraps the article so that the inherited notifyUserInfo can reach its account.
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
     * The title and body open the topic, the name and avatar open the author, and the board name
     * opens the board; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_text:
            case R.id.body_text:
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

    public void setLikes(boolean liked){
        this.liked = liked;
        refresh();
    }

    public void setPageName(String pageName){
        this.pageName = pageName;
    }

    /**
     * Once called, the medal stays on: no method here sets hasRank back to false.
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

    public void openBoard(){
        ExpTopicDto topic = new ExpTopicDto();
        topic.setBoard(article.getBoard());
        super.notifyBoard(topic);
    }
}
