/*
 * Lets the user choose one of three topic text sizes, 18, 19 or 20, stored as a string preference,
 * either by tapping a label or by dragging a handle, and previews the choice on a short list of
 * mock topics. onCreate calls setupKeyboardListener, which binds the views, attaches the adapter
 * and calls init to load the stored size, build the mock list and place the handle. Taps and drag
 * releases both set fontSizeIndex and then go through saveFontSize. saveFontSize stores the size,
 * recolours the labels, moves the handle to its step and posts a font size change event.
 */
package net.vallanex.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.common.ListenerKeyboardActivity;
import net.vallanex.common.adapter.SafeRefreshAdapter;
import net.vallanex.event.AppEventBus;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.SharedPreferencesUtils;
import com.yanyusong.y_divideritemdecoration.Dp2Px;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpArticleDto;
import net.vallanex.support.expDto.ExpAttachmentDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.support.expDto.ExpTopicDto;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.thread.TopicAdItem;
import net.vallanex.view.thread.TopicCommonItem;
import net.vallanex.view.thread.TopicNoImageItem;
import net.vallanex.view.thread.TopicOneImageItem;

public class TextSizeChangeActivity extends ListenerKeyboardActivity implements View.OnClickListener {

    @Bind(R.id.header_view)
    TextViewHeader header;

    @Bind(R.id.list_view)
    RecyclerView listView;

    @Bind(R.id.drag_btn_container)
    View dragBtnContainer;

    @Bind(R.id.drag_btn_view)
    View dragBtnView;

    @Bind(R.id.font_size_normal)
    TextView normalView;

    @Bind(R.id.font_size_big)
    TextView bigView;

    @Bind(R.id.font_size_bigger)
    TextView biggerView;

    /**
     * String form of the current size. updateTextColors compares it with "19" and "20", so it must
     * be refreshed before that call.
     */
    private String fontSizeText;

    // Offset from the base text size 18 (0 = normal, 1 = big, 2 = bigger)
    private int fontSizeIndex;
    /**
     * The handle's left edge in the parent's coordinates, as of the last down or move event. It is
     * read on release to pick a step.
     */
    private float dragX;
    /**
     * X positions of the three steps. Left is 0, and the other two come from Dp2Px.convert in
     * init. updateTextColors also uses them as the snap positions.
     */
    private float leftThreshold;
    private float middleThreshold;
    private float rightThreshold;

    /**
     * init replaces this list, and the adapter reads the field on every call, so it always sees
     * the current list object.
     */
    private List<ExpTopicDto> topics = new ArrayList<>();
    private TopicAdapter adapter = new TopicAdapter();

    private void saveFontSize() {
        // Derives the stored size from the index, e.g. index 2 gives "20". The text is set before
        // updateTextColors reads it, and the preference is written before the event is posted.
        this.fontSizeText = String.valueOf(18 + this.fontSizeIndex);
        SharedPreferencesUtils.putString2(this, "topicSubjectTextSize", fontSizeText);
        this.updateTextColors();
        AppEventBus.getInstance().postEvent(AppEventBus.FONT_SIZE_CHANGE);
    }

    /**
     * Highlights the selected label with mainColor, dims the other two and snaps the handle to
     * that step's X. Any value other than "19" or "20" falls to the normal label and the left
     * position.
     */
    private void updateTextColors() {
        if ("19".equals(this.fontSizeText)) {
            this.bigView.setTextColor(getResources().getColor(R.color.mainColor));
            this.biggerView.setTextColor(getResources().getColor(R.color.importTextColor));
            this.normalView.setTextColor(getResources().getColor(R.color.importTextColor));
            this.dragBtnView.setX(this.middleThreshold);
        } else if ("20".equals(this.fontSizeText)) {
            this.biggerView.setTextColor(getResources().getColor(R.color.mainColor));
            this.bigView.setTextColor(getResources().getColor(R.color.importTextColor));
            this.normalView.setTextColor(getResources().getColor(R.color.importTextColor));
            this.dragBtnView.setX(this.rightThreshold);
        } else {
            this.normalView.setTextColor(getResources().getColor(R.color.mainColor));
            this.bigView.setTextColor(getResources().getColor(R.color.importTextColor));
            this.biggerView.setTextColor(getResources().getColor(R.color.importTextColor));
            this.dragBtnView.setX(this.leftThreshold);
        }
    }

    private void init() {
        this.fontSizeText = SharedPreferencesUtils.getStringWithDefault(this, "topicSubjectTextSize", "18");
        // Integer.parseInt throws NumberFormatException if the stored string is not a number. A
        // stored "19" gives index 1.
        this.fontSizeIndex = Integer.parseInt(this.fontSizeText) - 18;
        // The thresholds must be set before updateTextColors at the end of this method, because it
        // positions the handle from them.
        this.leftThreshold = 0;
        this.middleThreshold = Dp2Px.convert(this, 127.0F);
        this.rightThreshold = Dp2Px.convert(this, 255.0F);

        // Builds a fresh list of three previews: subject only, subject with body, and subject with
        // body plus one attachment, so the size is seen on several row shapes.
        topics = CollectionUtils.toList(new ExpTopicDto[0]);
        topics.add(createMockTopic(false, false));
        topics.add(createMockTopic(true, false));
        topics.add(createMockTopic(true, true));
        // The list object was replaced after the adapter was attached, so the adapter has to be
        // told to redraw.
        this.adapter.notifyDataSetChanged();

        this.updateTextColors();
    }

    /**
     * Builds a display-only topic. showBody adds a body, showAttach adds one attachment of type
     * image with an empty URL, and both timestamps are set to the current time.
     */
    private ExpTopicDto createMockTopic(boolean showBody, boolean showAttach) {
        ExpAccountDto account = new ExpAccountDto();
        account.setName("demouser");
        ExpArticleDto article = new ExpArticleDto();
        article.setAccount(account);
        article.setStatus(1);
        article.setSubject("演示论坛APP阅读字号示例");
        if (showBody) {
            article.setBody("演示论坛APP阅读字号示例");
        }
        if (showAttach) {
            ExpAttachmentDto attach = new ExpAttachmentDto();
            attach.setCdnUrl("");
            attach.setType("image");
            article.setAttachments(CollectionUtils.singletonList(attach));
        }
        ExpBoardDto board = new ExpBoardDto();
        board.setTitle("职业生涯");

        ExpTopicDto topicDto = new ExpTopicDto();
        topicDto.setAvailables(888);
        topicDto.setLastPostTime(System.currentTimeMillis());
        topicDto.setFlushTime(System.currentTimeMillis());
        topicDto.setArticle(article);
        topicDto.setBoard(board);
        return topicDto;
    }

    private void setupKeyboardListener() {
        // ButterKnife.bind must run first, since every later line uses bound views. The adapter is
        // attached before init so that init's notifyDataSetChanged reaches it.
        ButterKnife.bind(this);
        this.header.setLeftIconClickListener(new BaseHeader.IconClickListener() {
            @Override
            public void onIconClick(int tag, View view) {
                TextSizeChangeActivity.this.goBack();
            }
        });
        this.listView.setAdapter(this.adapter);
        this.listView.setLayoutManager(new LinearLayoutManager(this));
        this.init();
        this.normalView.setOnClickListener(this);
        this.bigView.setOnClickListener(this);
        this.biggerView.setOnClickListener(this);
        // Every down, move, up and cancel on the handle is routed to a step of the drag.
        this.dragBtnView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        TextSizeChangeActivity.this.onDragStart(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        TextSizeChangeActivity.this.onDragMove(event);
                        break;
                    // Release and cancel both snap the handle, so an interrupted drag still ends
                    // on one of the three steps.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        TextSizeChangeActivity.this.registerLayoutListener();
                        break;
                }
                // Returning true consumes the down event, which keeps the later move and up events
                // of the gesture coming to this listener.
                return true;
            }
        });
    }

    // Snaps the dragged handle to the nearest of the three font size steps and saves it
    private void registerLayoutListener() {
        float newX = this.dragX;
        // Worked example, with middle at 254 and right at 510. dragX 100 is below half of 254,
        // giving 0. dragX 200 gives 1. dragX 300 is 46 past middle, less than half the 256 span,
        // giving 1. dragX 400 gives 2. Beyond 510 gives 2, and 0 or less gives 0.
        if (newX <= this.leftThreshold) {
            this.fontSizeIndex = 0;
        } else if (newX > this.leftThreshold && newX <= this.middleThreshold) {
            // Half of middleThreshold is the midpoint of the first span only because leftThreshold
            // is 0.
            if (newX >= this.middleThreshold / 2) {
                this.fontSizeIndex = 1;
                saveFontSize();
                return;
            } else {
                this.fontSizeIndex = 0;
                saveFontSize();
                return;
            }
        } else if (newX > this.middleThreshold && newX <= this.rightThreshold) {
            // The same midpoint rule, measured from the middle step.
            if ((newX - this.middleThreshold) >= (rightThreshold - middleThreshold) / 2) {
                this.fontSizeIndex = 2;
            } else {
                this.fontSizeIndex = 1;
            }
        } else {
            this.fontSizeIndex = 2;
        }
        // Each path reaches saveFontSize exactly once, either here or through the early returns
        // above.
        saveFontSize();
    }

    @Override
    public void onClick(View v) {
        // A tap sets the step directly, and saveFontSize then moves the handle to match it.
        switch (v.getId()) {
            case R.id.font_size_normal:
                this.fontSizeIndex = 0;
                this.saveFontSize();
                break;
            case R.id.font_size_big:
                this.fontSizeIndex = 1;
                this.saveFontSize();
                break;
            case R.id.font_size_bigger:
                this.fontSizeIndex = 2;
                this.saveFontSize();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupKeyboardListener();
    }

    private void onDragStart(MotionEvent event) {
        // event.getX() is relative to the handle, so adding the handle's X gives the touch point
        // in the parent's coordinates.
        this.dragX = dragBtnView.getX() + event.getX();
    }

    private void onDragMove(MotionEvent event) {
        this.dragX = dragBtnView.getX() + event.getX();
        // Moves the handle's left edge to the finger with no bounds applied. On release, positions
        // past either end map to the nearest end step.
        this.dragBtnView.setX(this.dragX);
    }

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Integer requestCode) {
        Intent intent = new Intent(context, TextSizeChangeActivity.class);
        // With a request code, the context must be an Activity or the cast throws
        // ClassCastException. With null, a plain startActivity is used.
        if (requestCode == null) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_text_size_change;
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    /**
     * Renders the mock topics with TopicNoImageItem, TopicOneImageItem and TopicAdItem views, each
     * made non-clickable because the rows are only samples.
     */
    class TopicAdapter extends SafeRefreshAdapter<TopicAdapter.TopicViewHolder> implements TopicCommonItem.ThreadEventListener {

        private static final int TYPE_TEXT = 10;
        private static final int TYPE_ONE_IMAGE = 11;
        private static final int TYPE_MULTI_IMAGE = 12;
        private static final int TYPE_AD = 13;

        @Override
        public RecyclerView getRecyclerView() {
            return listView;
        }

        @Override
        public int getItemCount() {
            return TextSizeChangeActivity.this.topics.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A non-null topic whose type is "3" is an ad. Otherwise 1 or 2 images give
            // TYPE_ONE_IMAGE and 3 or more give TYPE_MULTI_IMAGE. No images, a missing article or
            // a null topic give TYPE_TEXT, e.g. imageCount 2 maps to TYPE_ONE_IMAGE.
            int type = TYPE_TEXT;
            ExpTopicDto topic = TextSizeChangeActivity.this.topics.get(position);
            if (topic != null && "3".equals(topic.getType())) {
                type = TYPE_AD;
            } else if (topic != null) {
                ExpArticleDto article = topic.getArticle();
                int imageCount = 0;
                if (article != null) {
                    imageCount = article.imageCount();
                }
                if (imageCount != 0) {
                    if (imageCount == 1 || imageCount == 2) {
                        type = TYPE_ONE_IMAGE;
                    } else {
                        type = TYPE_MULTI_IMAGE;
                    }
                }
            }
            return type;
        }

        @Override
        public void onBindViewHolder(TopicViewHolder holder, int position) {
            ExpTopicDto topic = TextSizeChangeActivity.this.topics.get(position);
            holder.bind(topic);
        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the four types returned by getItemViewType arrive here, so holder is always
            // assigned. Multi-image rows reuse TopicOneImageItem.
            TopicViewHolder holder = null;
            if (viewType == TYPE_TEXT) {
                TopicNoImageItem item = new TopicNoImageItem(TextSizeChangeActivity.this);
                item.setLikes(true);
                item.setClickable(false);
                holder = new NoImageViewHolder(item);
            } else if (viewType == TYPE_ONE_IMAGE) {
                TopicOneImageItem item = new TopicOneImageItem(TextSizeChangeActivity.this);
                item.setLikes(true);
                item.setClickable(false);
                holder = new OneImageViewHolder(item);
            } else if (viewType == TYPE_MULTI_IMAGE) {
                TopicOneImageItem item = new TopicOneImageItem(TextSizeChangeActivity.this);
                item.setLikes(true);
                item.setClickable(false);
                holder = new OneImageViewHolder(item);
            } else if (viewType == TYPE_AD) {
                TopicAdItem item = new TopicAdItem(TextSizeChangeActivity.this);
                item.setClickable(false);
                holder = new AdViewHolder(item);
            }
            return holder;
        }

        @Override
        public void onEvent(String event, ExpTopicDto topic) {

        }

        /**
         * A common base lets onBindViewHolder bind any row type through one call.
         */
        abstract class TopicViewHolder extends RecyclerView.ViewHolder {
            public TopicViewHolder(View itemView) {
                super(itemView);
            }

            abstract void bind(ExpTopicDto topic);
        }

        class NoImageViewHolder extends TopicViewHolder {
            private TopicNoImageItem item;
            private ExpTopicDto topic;

            public NoImageViewHolder(View itemView) {
                super(itemView);
                this.item = (TopicNoImageItem) itemView;
            }

            @Override
            public void bind(ExpTopicDto topic) {
                this.topic = topic;
                item.setTopic(topic);
            }
        }

        class OneImageViewHolder extends TopicViewHolder {
            private TopicOneImageItem imageItem;
            private ExpTopicDto topic;

            public OneImageViewHolder(View itemView) {
                super(itemView);
                imageItem = (TopicOneImageItem) itemView;
            }

            @Override
            public void bind(ExpTopicDto topic) {
                this.topic = topic;
                imageItem.setTopic(topic);
            }
        }

        class AdViewHolder extends TopicViewHolder {

            private TopicAdItem adView;

            public AdViewHolder(View itemView) {
                super(itemView);
                this.adView = (TopicAdItem) itemView;
            }

            @Override
            void bind(ExpTopicDto topic) {
                // topic is non-null here, because TYPE_AD is only chosen for a non-null topic at
                // the same position.
                this.adView.setAdFeed(topic.getAdFeed());
            }
        }
    }
}
