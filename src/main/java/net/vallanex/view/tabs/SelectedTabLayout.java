/*
 * Extends the sliding tab layout with XML-driven equal spacing, tab padding and left padding for
 * the first tab, and gives the selected tab larger text. The first-tab padding is reapplied after
 * every updateTabStyles and whenever its setter changes it. Text sizes are refreshed on every page
 * scroll, so the larger size follows the current tab.
 */
package net.vallanex.view.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import net.vallanex.R;

public class SelectedTabLayout extends SlidingTabLayout {
    private boolean tabSpaceEqual = false;
    private int tabPadding = -1;
    private int firstPaddingLeft = -1;
    private int extraPadding = -1;

    /**
     * Reads the custom styleable; the two dimension attributes default to -1 when absent, and the
     * TypedArray is recycled before returning.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectedTabLayout);
        tabSpaceEqual = a.getBoolean(R.styleable.SelectedTabLayout_selTabSpaceEqual, false);

        tabPadding = a.getDimensionPixelSize(R.styleable.SelectedTabLayout_selTabPadding, -1);

        firstPaddingLeft = a.getDimensionPixelSize(R.styleable.SelectedTabLayout_selFirstPadding, -1);
        a.recycle();
    }

    /**
     * Looks inside the first child, taken as the LinearLayout that holds the tab views, and pads
     * only its first tab. setPadding replaces all four sides, so that tab loses any top, right or
     * bottom padding. A value of 0 or -1 leaves the tab untouched.
     */
    private void applyFirstPadding() {
        if (getTabCount() > 0 && firstPaddingLeft > 0) {
            if (getChildAt(0) instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) getChildAt(0);
                View child = layout.getChildAt(0);
                child.setPadding(firstPaddingLeft, 0, 0, 0);
            }
        }
    }

    /**
     * The parent restyles the tabs here, so the first-tab padding has to be put back afterwards.
     */
    @Override
    public void updateTabStyles() {
        super.updateTabStyles();
        applyFirstPadding();
    }

    /**
     * 更新文字大小
     */
    protected void updateTabTextSizes() {
        // The selected tab gets 16 sp text and every other tab 14 sp; the one-argument setTextSize
        // takes sp units.
        for (int i = 0; i < getTabCount(); i++) {
            TextView tv = getTitleView(i);
            if (i == getCurrentTab()) {
                tv.setTextSize(16);
            } else {
                tv.setTextSize(14);
            }
        }
    }

    /**
     * Runs on every scroll step, so the larger text moves to the new tab as soon as the current
     * tab changes.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        updateTabTextSizes();
    }

    public void setFirstPaddingLeft(int firstPaddingLeft) {
        this.firstPaddingLeft = firstPaddingLeft;
        applyFirstPadding();
    }

    public void setTabPadding(int tabPadding) {
        this.tabPadding = tabPadding;
        super.setTabPadding(tabPadding);
    }

    @Override
    public void setTabSpaceEqual(boolean equal) {
        this.tabSpaceEqual = equal;
        super.setTabSpaceEqual(equal);
    }

    public SelectedTabLayout(Context context) {
        this(context, null);
    }

    public SelectedTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes runs after super(...) and after the field initializers, so the XML values are
     * not reset to the field defaults. super.setTabSpaceEqual then passes the value read straight
     * to the parent.
     */
    public SelectedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        super.setTabSpaceEqual(tabSpaceEqual);
    }
}
