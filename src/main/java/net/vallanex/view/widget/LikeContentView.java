/*
 * Shows a score badge over a block of text. The badge text, text color, background and icon follow
 * the sign or value of the score. The text is padded at its start with invisible characters so the
 * visible words begin beside the badge. The layout is inflated from a resource and its child views
 * are looked up once in the constructor. updateScore applies a score and its text.
 */
package net.vallanex.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

import com.bumptech.glide.Glide;

import net.vallanex.R;
import net.vallanex.util.AppUtils;
import net.vallanex.view.override.textview.EllipseTexView;

public class LikeContentView extends FrameLayout {

    private static final int PLACEHOLDER_WIDTH = 48;

    private Context context;

    private ImageView scoreIconView;
    private EllipseTexView scoreView;
    private TextView contentView;

    private int score;
    private String likeContent;

    public LikeContentView(@NonNull Context context) {
        this(context, null);
    }

    public LikeContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.like_content_view, this);
        bindViews();
    }

    private void bindViews() {
        scoreIconView = (ImageView) findViewById(R.id.score_icon_view);
        scoreView = (EllipseTexView) findViewById(R.id.score_view);
        contentView = (TextView) findViewById(R.id.like_content_view);
    }

    /**
     * Gives the score an explicit sign: 3 gives "+3", -2 gives "-2" and 0 gives "0".
     */
    public String formatScore(int score) {
        if (score > 0) {
            return String.format("+%d", score);
        } else if (score < 0) {
            return String.format("-%d", -score);
        }
        return String.valueOf(score);
    }

    /**
     * Positive, negative and zero scores each map to their own color resource.
     */
    public int getScoreTextColor(int score) {
        if (score > 0) {
            return getResources().getColor(R.color.positive_text_color);
        } else if (score < 0) {
            return getResources().getColor(R.color.negative_text_color);
        }
        return getResources().getColor(R.color.footerTabColor);
    }

    public int getScoreBackgroundColor(int score) {
        if (score > 0) {
            return getResources().getColor(R.color.positive_bg_color);
        } else if (score < 0) {
            return getResources().getColor(R.color.negative_bg_color);
        }
        return getResources().getColor(R.color.default_bg_color);
    }

    /**
     * Each score from -5 to 5 except 0 has its own icon; 0 and any value outside that range, such
     * as 7, fall to the zero icon.
     */
    public int getScoreIconRes(int score) {
        switch (score) {
            case -5:
                return R.drawable.scroe_n5;
            case -4:
                return R.drawable.scroe_n4;
            case -3:
                return R.drawable.scroe_n3;
            case -2:
                return R.drawable.scroe_n2;
            case -1:
                return R.drawable.scroe_n1;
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
            default:
                return R.drawable.scroe_0;
        }
    }

    public void updateScore(int score, String likeContent) {
        scoreView.setText(formatScore(score));
        scoreView.setTextColor(getScoreTextColor(score));
        scoreView.setBgColor(getScoreBackgroundColor(score));
        // The icon is set directly first, so it shows even if the method returns early below.
        scoreIconView.setImageResource(getScoreIconRes(score));

        // When the context check fails, the method stops here and leaves the content text
        // unchanged.
        if (AppUtils.isContextNull(context)) {
            return;
        }
        Glide.with(context).load(getScoreIconRes(score)).into(scoreIconView);

        // Pad the start with transparent characters so the text leaves room for the score badge
        float textWidth = contentView.getTextSize();
        // Enough placeholders to cover the badge width. For example, with Dp2Px.convert giving 120 and a
        // text size of 36, ceil(3.33) gives 4 characters.
        int phCount = (int) Math.ceil(Dp2Px.convert(context, 48) / textWidth);
        SpannableStringBuilder sb = new SpannableStringBuilder(likeContent);
        // Inserting at index 0 phCount times puts all the placeholders before the content; for
        // example, 4 placeholders turn "abc" into four placeholder characters followed by "abc".
        for (int i = 0; i < phCount; i++) {
            sb.insert(0, "占");
        }
        ForegroundColorSpan transparent = new ForegroundColorSpan(Color.TRANSPARENT);
        // Only the first phCount characters are colored transparent, so only the placeholders are
        // hidden and the content keeps its color.
        sb.setSpan(transparent, 0, phCount, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setText(sb);
    }
}
