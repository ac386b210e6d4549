/*
 * Shows one of the user's own articles as a text-only row with title, body, board and time, and
 * routes taps through the TopicCommonItem notify methods. setTopic() and setShowBoard() store
 * state and call refresh(), which binds only once a topic is set. Title and body come from
 * getArticle() rather than from the topic, and an empty body hides the body view instead of
 * blanking it. A read record from ReadRecord, or a tap on the title or body, switches both texts
 * to the dimmer colours.
 */
package net.vallanex.view.thread;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.wax911.emojify.parser.EmojiParser;

import net.vallanex.R;
import net.vallanex.entity.ReadRecord;
import net.vallanex.util.DateUtils;
import net.vallanex.util.TextUtil;
import net.vallanex.support.expDto.ExpTopicDto;

public class MineNoImageItem extends TopicCommonItem implements View.OnClickListener {
    private static final String TAG = MineNoImageItem.class.getName();
    private Context context;

    private View rootView;
    private View noImageContainer;
    private TextView headerText;
    private TextView bodyText;
    private TextView boardName;
    private TextView timeBefore;
    private ExpTopicDto topic;
    private View icon;
    /**
     * True when ReadRecord has the topic or after a tap on the title or body; it selects
     * tipTextColor for the title and bbb for the body.
     */
    private boolean read = false;
    /**
     * Defaults to true; a type "3" topic still shows its board when this is false.
     */
    private boolean showBoard = true;

    public MineNoImageItem(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.mine_article_list_item_no_image, this);
        noImageContainer = findViewById(R.id.no_image_container);
        headerText = findViewById(R.id.header_text);
        bodyText = findViewById(R.id.body_text);
        boardName = findViewById(R.id.board_name);
        timeBefore = findViewById(R.id.time_before);
        icon = findViewById(R.id.icon_1);

        // Title and body share one tap target that opens the topic; a board tap opens the board.
        headerText.setOnClickListener(this);
        bodyText.setOnClickListener(this);

        boardName.setOnClickListener(this);

        refresh();
    }

    private void bindData() {
        // When the article is missing, an empty string is passed on as the title.
        String subjectOriginal = topic.getArticle() == null ? "" : topic.getArticle().getSubject();
        String subject = TextUtil.stripHtmlTags(subjectOriginal);
        String subjectUnicode = EmojiParser.INSTANCE.parseToUnicode(subject);
        headerText.setText(subjectUnicode);
        headerText.setTextColor(read ? getResources().getColor(R.color.tipTextColor) :
                getResources().getColor(R.color.mainTextColor));

        String bodyOriginal = topic.getArticle() == null ? "" : TextUtil.stripHtmlTags(topic.getArticle().getBody());
        // Type "3" topics and empty bodies hide the view, so the row shrinks; the else branch sets
        // VISIBLE again because a reused row may have been hidden before.
        if ("3".equals(topic.getType()) || TextUtils.isEmpty(bodyOriginal)) {
            bodyText.setVisibility(GONE);
        } else {
            String body = EmojiParser.INSTANCE.parseToUnicode(bodyOriginal);
            bodyText.setVisibility(VISIBLE);
            bodyText.setText(body);
            bodyText.setTextColor(read ? getResources().getColor(R.color.bbb) :
                    getResources().getColor(R.color.tipTextColor));
        }
        //看版
        if ((showBoard || "3".equals(topic.getType())) && topic.getBoard() != null) {
            // A board is shown only when getBoard() is non-null.
            boardName.setText(topic.getBoard().getTitle());
            boardName.setVisibility(VISIBLE);
        } else {
            boardName.setVisibility(GONE);
        }
        //时间
        String timeBeforeText = DateUtils.formatTimeBefore(topic.getFlushTime());
        timeBefore.setText(timeBeforeText);
    }

    private void refresh() {
        if (topic == null) {
            return;
        }
        bindData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_text:
            // Type "3" goes to notifyAD; other types open the detail, are marked read and rebind
            // so the colours change at once.
            case R.id.body_text:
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
                // Board taps are ignored for type "3" topics.
                if (!"3".equals(topic.getType())) {
                    notifyBoard(topic);
                }
                break;
            case R.id.no_show_again:
                notifyHideTop(topic);
                break;
        }

    }

    /**
     * Hiding the board affects only topics not of type "3", because bindData shows their board
     * regardless.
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
}
