/*
 * Shows one topic as a list row with a header, board name, age, author, reply count and up to
 * three attachment thumbnails. setTopic and setShowBoard call refresh, which binds only once a
 * topic is set. Taps on the author, board or image area go to the inherited notify methods, and a
 * detail tap sets read and rebinds the row. Thumbnails are requested 250px wide through ApiClient
 * and RequestFactory. Image views beyond the attachment count are emptied, so a reused row keeps
 * no stale pictures.
 */
package net.vallanex.view.thread;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vallanex.R;
import net.vallanex.application.App;
import net.vallanex.entity.ReadRecord;
import net.vallanex.util.ApiClient;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DateUtils;
import net.vallanex.util.RequestFactory;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.ui.transform.AvatarTransformation;
import net.vallanex.view.override.imageview.CircleImageView;

public class TopicThreeImageItem extends TopicCommonItem implements View.OnClickListener {

    private static final String TAG = TopicThreeImageItem.class.getName();
    private Context context;
    private View root;
    private TextView headerText;
    private TextView timeBefore;
    private TextView replyNumber;
    private TextView username;
    private CircleImageView authorFace;
    /**
     * Holds item_image_1 to item_image_3 in order; index i shows attachment i.
     */
    private List<ImageView> imageViews;
    private TextView noShowAgain;
    private TextView boardName;
    private String pageName;
    private boolean read = false;
    private boolean showBoard = true;
    private View imageShowArea;
    private ExpTopicDto topic;
    private List<String> urls;
    private View imageContainer;
    private View icon1;
    private View icon2;
    private CircleImageView adMask;

    public TopicThreeImageItem(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        root = View.inflate(context, R.layout.home_pager_view_list_item_three_image, this);

        imageContainer = findViewById(R.id.three_image_container);
        headerText = (TextView) findViewById(R.id.header_text);
        imageShowArea = findViewById(R.id.item_image_show_area);
        boardName = (TextView) findViewById(R.id.board_name);
        timeBefore = (TextView) findViewById(R.id.time_before);

        icon1 = findViewById(R.id.icon_1);
        icon2 = findViewById(R.id.icon_2);

        replyNumber = (TextView) findViewById(R.id.reply_number);
        username = (TextView) findViewById(R.id.username);
        authorFace = (CircleImageView) findViewById(R.id.author_face);
        adMask = (CircleImageView) findViewById(R.id.adMask);
        noShowAgain = (TextView) findViewById(R.id.no_show_again);

        imageViews = new ArrayList<>();
        imageViews.add((ImageView) findViewById(R.id.item_image_1));
        imageViews.add((ImageView) findViewById(R.id.item_image_2));
        imageViews.add((ImageView) findViewById(R.id.item_image_3));

        imageShowArea.setOnClickListener(this);
        username.setOnClickListener(this);
        authorFace.setOnClickListener(this);
        boardName.setOnClickListener(this);

        // topic is null during construction, so this returns without binding.
        refresh();
    }

    /**
     * The subject is read from getArticle() without a null check, so the topic must carry an
     * article; later lines guard against a null article.
     */
    private void bindData() {
        headerText.setText(topic.getArticle().getSubject());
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

        // Type "3" hides the reply count, name, avatar and icon2; the else branch shows them again
        // for a reused row.
        if ("3".equals(topic.getType())) {
            replyNumber.setVisibility(GONE);
            username.setVisibility(GONE);
            authorFace.setVisibility(GONE);
            icon2.setVisibility(GONE);
        } else {
            replyNumber.setVisibility(VISIBLE);
            username.setVisibility(VISIBLE);
            authorFace.setVisibility(VISIBLE);
            icon2.setVisibility(VISIBLE);

            // One is subtracted from getAvailables, so 7 shows as "6"; adding "" turns the int
            // into text.
            replyNumber.setText(topic.getAvailables() - 1 + "");
            ExpAccountDto user = topic.getArticle() == null ? null : topic.getArticle().getAccount();
            username.setText(user != null ? user.getName() : "");

            // A custom avatar loads from the ApiClient URL with default_avatar on error; a default
            // avatar loads getDefaultAvatar(); with no account the bundled default_avatar is used.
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
        if (CollectionUtils.isNotEmpty(attachmentDtos)) {
            // at most three thumbnails, 250px wide
            for (int i = 0; i < attachmentDtos.size() && i < 3; i++) {
                ExpAttachmentDto it = attachmentDtos.get(i);
                // imageViews has three entries, and the loop bound i < 3 keeps get(i) in range.
                ImageView imageView = imageViews.get(i);
                App.getInstance().getNavigator()
                        .load(RequestFactory.createExpRequest(ApiClient.buildAttachmentUrl(it.getId(),
                                250, null)))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(getDefaultTopicImage())
                        .error(getDefaultTopicImage())
                        .into(imageView);
            }
        }
        // A null list counts as zero. With two attachments, shown is 2 and only index 2 is
        // cleared; with none, all three are cleared.
        int shown = attachmentDtos == null ? 0 : Math.min(attachmentDtos.size(), 3);
        for (int i = shown; i < imageViews.size(); i++) {
            // Clearing the Glide request before removing the drawable stops a pending earlier load
            // from filling the view later.
            Glide.clear(imageViews.get(i));
            imageViews.get(i).setImageDrawable(null);
        }
    }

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
                    // read becomes true and the row is rebound.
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


    public void setPageName(String pageName) {
        this.pageName = pageName;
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

    public void setUrls(List<String> urls) {
        this.urls = urls;
        refresh();
    }

}
