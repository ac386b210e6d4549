/*
 * Shows one of the user's own articles as a row with title, body, board, time and a thumbnail
 * built from the first attachment's id. Setters store state and call refresh(), which binds only
 * once setTopic() has run. The thumbnail URL comes from ApiClient.buildAttachmentUrl and is
 * wrapped by RequestFactory.createExpRequest before it reaches the app navigator's loader. Of the
 * row's own views, only the board name registers this class as its click listener.
 */
package net.vallanex.view.thread;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import net.vallanex.entity.ReadRecord;
import net.vallanex.util.ApiClient;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.RequestFactory;
import net.vallanex.util.TextUtil;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.support.expDto.ExpTopicDto;

public class MineOneImageItem extends TopicCommonItem implements View.OnClickListener {
    private static final String TAG = MineOneImageItem.class.getName();
    private String url;
    private String pageName;
    private Context context;

    private TextView headerText;
    private TextView bodyText;
    private TextView boardName;
    private TextView timeBefore;
    private ImageView imageView;
    private ExpTopicDto topic;
    /**
     * True when ReadRecord has the topic or after an open from onClick; it selects the dimmer
     * title and body colours.
     */
    private boolean read = false;
    /**
     * Defaults to true; a type "3" topic still shows its board when this is false.
     */
    private boolean showBoard = true;
    private TopicCommonItem.ThreadEventListener callback;


    public MineOneImageItem(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.mine_article_list_item_one_image, this);
        headerText = findViewById(R.id.header_text);
        bodyText = findViewById(R.id.body_text);
        boardName = findViewById(R.id.board_name);
        timeBefore = findViewById(R.id.time_before);
        imageView = findViewById(R.id.item_image_1);

        // The board name is the only view wired to onClick here.
        boardName.setOnClickListener(this);
        refresh();
    }

    private void bindData() {
        // Title and body come from the article, and the title falls back to an empty string when
        // there is no article.
        String subjectOriginal = topic.getArticle() == null ? "" : topic.getArticle().getSubject();
        String subject = TextUtil.stripHtmlTags(subjectOriginal);
        String subjectUnicode = EmojiParser.INSTANCE.parseToUnicode(subject);
        headerText.setText(subjectUnicode);
        headerText.setTextColor(read ? getResources().getColor(R.color.tipTextColor) :
                getResources().getColor(R.color.mainTextColor));

        String bodyOriginal = topic.getArticle() == null ? "" : TextUtil.stripHtmlTags(topic.getArticle().getBody());
        // For type "3" items and empty bodies, bodyText is cleared and keeps its color.
        if ("3".equals(topic.getType()) || TextUtils.isEmpty(bodyOriginal)) {
            bodyText.setText("");
        } else {
            String body = EmojiParser.INSTANCE.parseToUnicode(bodyOriginal);
            bodyText.setText(body);
            // The colour changes only when the body is non-empty; a cleared body keeps the
            // previous colour.
            bodyText.setTextColor(read ? getResources().getColor(R.color.bbb) :
                    getResources().getColor(R.color.tipTextColor));
        }
        //看版
        if ((showBoard || "3".equals(topic.getType())) && topic.getBoard() != null) {
            // A board is shown only when getBoard() is non-null.
            this.boardName.setText(topic.getBoard().getTitle());
            this.boardName.setVisibility(VISIBLE);
        } else {
            this.boardName.setVisibility(GONE);
        }
        //时间
        String timeBeforeText = DateUtils.formatTimeBefore(topic.getFlushTime());
        timeBefore.setText(timeBeforeText);

        //图片
        List<ExpAttachmentDto> attachments = topic.getArticle() == null ?
                Collections.<ExpAttachmentDto>emptyList()
                : topic.getArticle().getAttachments();
        // Only the first attachment is shown. With no article or no attachments, the image view
        // is cleared.
        if (CollectionUtils.isNotEmpty(attachments)) {
            ExpAttachmentDto attachment = attachments.get(0);
            // The URL is built from the attachment id, with 250 and null as the other arguments,
            // rather than from getCdnUrl() as in the home row.
            String cdnUrl = ApiClient.buildAttachmentUrl(attachment.getId(), 250, null);
            // The request is loaded with SOURCE disk caching and getDefaultTopicImage() as both
            // placeholder and error image.
            App.getInstance().getNavigator().load(RequestFactory.createExpRequest(cdnUrl))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(getDefaultTopicImage()).error(getDefaultTopicImage())
                    .into(imageView);
        } else {
            // Glide.clear cancels any pending request for this view, so an image started for an
            // earlier topic cannot show up after the view is cleared.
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
        switch (v.getId()) {
            case R.id.item_image_show_area:
                // Type "3" goes to notifyAD; other types open the detail, are marked read and
                // rebind so the colours change at once.
                if ("3".equals(topic.getType())) {
                    notifyAD(topic);
                } else {
                    notifyDetail(topic);
                    read = true;
                    refresh();
                }

                break;
            case R.id.author_face:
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
                    // Board taps are ignored for type "3" topics.
                    notifyBoard(topic);
                }
                break;
            case R.id.no_show_again:
                notifyHideTop(topic);
                break;
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Hiding the board affects only topics not of type "3".
     */
    public void setShowBoard(boolean show) {
        this.showBoard = show;
        refresh();
    }

    /**
     * topic must be non-null, because getBoard() is called on it right away.
     */
    public void setTopic(ExpTopicDto topic) {
        this.topic = topic;
        // read is looked up only when the topic has a board; otherwise it is false.
        this.read = topic.getBoard() != null
                && ReadRecord.isRead(topic.getBoard().getName(), topic.getId());
        refresh();
    }

    public void setUrl(String url) {
        this.url = url;
        refresh();
    }
}
