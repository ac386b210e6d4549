/*
 * Draws one dropdown header: a title TextView followed by an arrow icon, centred in a horizontal
 * row. The stored menu key and the visible text are kept apart. setDisplayText can therefore show
 * a chosen option while getMenu still returns the title used to look the header up. The arrow
 * turns between 0 and 180 degrees over 200 ms.
 */
package net.vallanex.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

import net.vallanex.R;
import net.vallanex.view.icon.FontIconView;

public class DropDownMenu extends LinearLayout {

    private static final int ANIMATION_DURATION = 200;

    private TextView titleView;
    private FontIconView arrowIcon;

    private String menu = "";
    private String text = "";

    private Context context;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setTextColor(context.getResources().getColor(R.color.secondaryColor));

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right margin puts 5 dp of space between the title and the arrow.
        params.rightMargin = Dp2Px.convert(context, 5);
        titleView.setLayoutParams(params);

        arrowIcon = new FontIconView(context);
        arrowIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        arrowIcon.setTextColor(context.getResources().getColor(R.color.secondaryColor));
        arrowIcon.setIconHtml(context.getString(R.string.iconfont_search_arrow));

        addView(titleView);
        addView(arrowIcon);
    }

    /**
     * Animates from 0 to 180 degrees each time, whatever the arrow's current rotation.
     */
    public void rotateArrowUp() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 180);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int degree = (int) animation.getAnimatedValue();
                arrowIcon.setRotation(degree);
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    /**
     * The reverse turn, from 180 back to 0; like rotateArrowUp, it starts from its fixed angle.
     */
    public void rotateArrowDown() {
        ValueAnimator animator = ValueAnimator.ofInt(180, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int degree = (int) animation.getAnimatedValue();
                arrowIcon.setRotation(degree);
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    public String getMenu() {
        return menu;
    }

    public void setDisplayText(String displayText) {
        titleView.setText(displayText);
    }

    /**
     * Sets both the lookup key and the shown text; a later setDisplayText changes only the text.
     */
    public void setMenu(String menu) {
        this.menu = menu;
        titleView.setText(menu);
    }
}
