/*
 * A rating and comment panel: a button dragged along a track sets an integer score from -5 to 5,
 * shown beside it as a coloured number and an icon. A text field limited to 30 characters shows a
 * running count. The close icon, the reply button and the Enter key report to OptClickListener as
 * TYPE_CLOSE or TYPE_REPLY. getLike then packs the current score and text into an ExpLikeDto.
 */
package net.vallanex.view.trackView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

import net.vallanex.R;
import net.vallanex.callback.text.SimpleTextWatcher;
import net.vallanex.support.expDto.ExpLikeDto;

public class LikePublishView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private View contentView;
    private View closeIcon;
    private View trackView;
    private View dragContainer;
    private View progressTipContainer;
    private View dragButton;
    private TextView scorePayTip;
    private ImageView progressTipIcon;
    private TextView progressTipText;
    private EditText bodyEdit;
    private TextView wordNumberTip;
    private TextView replyButton;

    /**
     * Button position in this layout's coordinates, recomputed on each move.
     */
    private float dragX;
    /**
     * Created on the first getLike call and reused, so the same object is returned and overwritten
     * each time.
     */
    private ExpLikeDto like;
    private OptClickListener optClickListener;

    public static final int TYPE_CLOSE = 1;
    public static final int TYPE_REPLY = 2;

    private static final int MAX_LENGTH = 300;
    private static final String TAG = "LikePublishView";
    private static final int BODY_LENGTH_LIMIT = 30;

    /**
     * Current score from -5 to 5, set by updateDrag; stays 0 until the button is dragged.
     */
    private int score = 0;

    // 给一个长度的最大范围
    private int scoreCount = 10;

    /**
     * Score and text are copied in on every call, so the result reflects the panel at that moment.
     */
    public ExpLikeDto getLike() {
        if (like == null) {
            like = new ExpLikeDto();
        }
        like.setScore(score);
        like.setBody(bodyEdit.getText().toString());
        return like;
    }

    @Override
    public void onClick(View v) {
        // Both clicks only notify the listener; nothing is closed or sent here.
        switch (v.getId()) {
            case R.id.close_icon:
                notifyClose();
                break;
            case R.id.reply_btn:
                notifyReply();
                break;
        }
    }

    public void setOptClickListener(OptClickListener optClickListener) {
        this.optClickListener = optClickListener;
    }

    public static interface OptClickListener {
        public void onOptClick(int type);
    }

    public LikePublishView(Context context) {
        this(context, null);
    }

    public LikePublishView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikePublishView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        // The panel sets its own params: full width, with the height taken from its content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        // With clipping off, children such as the progress tip, which sits 10 dp left of the
        // button, can draw past this layout's bounds.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.context = context;
        // Inflating with this as root attaches the layout to this view and returns this view
        // itself.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.like_push_content_layout, this);
        closeIcon = contentView.findViewById(R.id.close_icon);
        trackView = contentView.findViewById(R.id.track_view);
        dragContainer = contentView.findViewById(R.id.drag_view_container);
        progressTipContainer = contentView.findViewById(R.id.progress_tip_container);
        dragButton = contentView.findViewById(R.id.drag_btn_view);
        progressTipIcon = (ImageView) contentView.findViewById(R.id.progress_tip_icon);
        progressTipText = (TextView) contentView.findViewById(R.id.progress_tip_text);
        bodyEdit = (EditText) contentView.findViewById(R.id.like_body_view);
        wordNumberTip = (TextView) contentView.findViewById(R.id.word_number_tip_view);
        scorePayTip = (TextView) contentView.findViewById(R.id.score_pay_tip_view);
        replyButton = (TextView) contentView.findViewById(R.id.reply_btn);

        closeIcon.setOnClickListener(this);

        replyButton.setOnClickListener(this);


        // Returning true claims the whole gesture so that MOVE and UP events reach the button;
        // CANCEL is handled like UP.
        dragButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        recordDragStart(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateDrag(event);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        onDragRelease();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // The filter caps the text at 30 characters, so the counter reaches at most 30/30 and
        // turns to the error colour only at exactly the limit.
        bodyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(BODY_LENGTH_LIMIT)});
        bodyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNumberTip.setText(String.format("%d/%d字", s.length(), BODY_LENGTH_LIMIT));
                if (s.length() >= BODY_LENGTH_LIMIT) {
                    wordNumberTip.setTextColor(context.getResources().getColor(R.color.errorColor_1));
                } else {
                    wordNumberTip.setTextColor(context.getResources().getColor(R.color.bbb_1));
                }
            }
        });

        bodyEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN sends one reply per press; returning false still lets
                // the field handle the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    notifyReply();
                }
                return false;
            }
        });

    }

    private void recordDragStart(MotionEvent event) {
        // event.getX() is relative to the button, so adding the button's x gives the finger's x in
        // the parent.
        dragX = dragButton.getX() + event.getX();
    }

    /**
     * Positive scores use the positive colour, negative scores the negative colour, and 0 a
     * neutral colour.
     */
    private int scoreColor(int score) {
        int color;
        if (score > 0) {
            color = getResources().getColor(R.color.positive_text_color);
        } else if (score < 0) {
            color = getResources().getColor(R.color.negative_text_color);
        } else {
            color = getResources().getColor(R.color.footerTabColor);
        }
        return color;
    }


    public void reset() {

    }

    private void notifyClose() {
        if (optClickListener != null) {
            optClickListener.onOptClick(TYPE_CLOSE);
        }
    }

    private void notifyReply() {
        if (optClickListener != null) {
            optClickListener.onOptClick(TYPE_REPLY);
        }
    }


    private void onDragRelease() {
    }

    /**
     * The button's left edge follows the finger while inside [0, maxX), where maxX is the track's
     * right edge less half a button. Example: maxX 400 and dragX 300 give round(7.5) = 8, minus 5,
     * a score of 3; dragX 0 gives -5. Outside that range the button stays put and the score is
     * pinned to -5 or 5.
     */
    private void updateDrag(MotionEvent event) {
        dragX = dragButton.getX() + event.getX();
        float maxX = trackView.getX() + trackView.getWidth() - dragButton.getWidth() / 2F;
        if (dragX >= 0 && dragX < maxX) {
            dragButton.setX(dragX);
            // The tip is placed Dp2Px.convert(context, 10) left of the button.
            progressTipContainer.setX(dragX - Dp2Px.convert(context, 10));
            score = Math.round((dragX / maxX) * scoreCount) - 5;
        } else {
            if (dragX < 0) {
                score = -5;
            } else {
                score = 5;
            }
        }

        // The label, colour and icon are refreshed on every move, even when the score has not
        // changed.
        progressTipText.setText(String.format("%d", score));
        progressTipText.setTextColor(scoreColor(score));
        progressTipIcon.setImageResource(scoreIcon(score));

    }

    /**
     * Each score from -5 to 5 has its own drawable; 0 and any other value use the neutral one.
     */
    private int scoreIcon(int score) {
        switch (score) {
            case 1:
                return R.drawable.scroe_1;
            case 2:
                return R.drawable.scroe_2;
            case 3:
                return R.drawable.scroe_3;
            case 4:
                return R.drawable.scroe_4;
            case 5:
                return R.drawable.scroe_5;
            case -1:
                return R.drawable.scroe_n1;
            case -2:
                return R.drawable.scroe_n2;
            case -3:
                return R.drawable.scroe_n3;
            case -4:
                return R.drawable.scroe_n4;
            case -5:
                return R.drawable.scroe_n5;
            default:
                return R.drawable.scroe_0;
        }
    }

}
