/*
 * Builds one horizontal row, centred as a group, from a description text, a state text and an
 * arrow icon. expand hides the description, switches the state text and turns the arrow from 0 to
 * 180 degrees over 100 ms. collapse shows the description again, restores the state text and turns
 * the arrow back. setColor and setDescribe style the children, and any of these calls may be made
 * at any time after construction.
 */
package net.vallanex.view.override.listview.expand;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

import net.vallanex.R;
import net.vallanex.view.icon.FontIconView;

public class ExpandItemView extends LinearLayout {
    private Context context;
    private TextView describeText;
    private TextView stateText;
    private FontIconView arrowIcon;
    /**
     * Length of the arrow rotation in milliseconds.
     */
    private static final int ANIMATION_DURATION = 100;
    private static final String EXPAND_TEXT = "展开";
    private static final String COLLAPSE_TEXT = "收起";

    public ExpandItemView(Context context) {
        super(context);
        this.context = context;
        // Full width, height of the content.
        this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Centres the three children as one group.
        this.setGravity(Gravity.CENTER);
        // describe
        describeText = new TextView(context);
        // Margin params are set first, then read back through a cast so the right margin can be
        // filled in.
        describeText.setLayoutParams(new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ViewGroup.MarginLayoutParams describeParams = (MarginLayoutParams) describeText.getLayoutParams();
        // Converts 5 dp to pixels for the gap between the description and the state text.
        describeParams.rightMargin = Dp2Px.convert(this.context, 5);
        // setTextSize with a plain float uses sp units, so this is 12 sp.
        describeText.setTextSize(12);
        // expand
        stateText = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stateText.setText(EXPAND_TEXT);
        stateText.setTextSize(12);
        stateText.setLayoutParams(params);
        // arrow
        arrowIcon = new FontIconView(context);
        ViewGroup.MarginLayoutParams arrowParams = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Converts 4 dp to pixels for the gap between the state text and the arrow.
        arrowParams.leftMargin = Dp2Px.convert(this.context, 4);
        // The icon's text is read from a string resource.
        arrowIcon.setText(this.context.getResources().getString(R.string.iconfont_search_arrow));
        arrowIcon.setTextSize(8);
        arrowIcon.setLayoutParams(arrowParams);
        // addView
        this.addView(describeText);
        this.addView(stateText);
        this.addView(arrowIcon);
    }

    public void setColor(@ColorInt int textColor) {
        describeText.setTextColor(textColor);
        stateText.setTextColor(textColor);
        arrowIcon.setTextColor(textColor);
    }

    public void setDescribe(String describe) {
        describeText.setText(describe);
    }

    public void expand() {
        // Always runs from 0 to 180 whatever the arrow's current rotation, and each frame writes
        // the value as the icon's rotation in degrees.
        ValueAnimator animator = ValueAnimator.ofInt(0, 180);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int deg = (Integer) animation.getAnimatedValue();
                arrowIcon.setRotation(deg);
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
        // The text changes happen at once, while the arrow is still turning.
        describeText.setVisibility(GONE);
        stateText.setText(COLLAPSE_TEXT);
    }

    public void collapse() {
        // The reverse of expand: the arrow turns from 180 back to 0 and the description shows
        // again.
        ValueAnimator animator = ValueAnimator.ofInt(180, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int deg = (Integer) animation.getAnimatedValue();
                arrowIcon.setRotation(deg);
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
        describeText.setVisibility(VISIBLE);
        stateText.setText(EXPAND_TEXT);
    }
}
