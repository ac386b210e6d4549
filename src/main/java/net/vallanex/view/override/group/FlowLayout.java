/*
 * Arranges children in wrapping rows. onMeasure sizes each visible child with its margins, starts
 * a new row where the running width would pass the content width, and reports the widest row and
 * the sum of the row heights. onLayout repeats the same walk to place each child, so both must
 * break rows by the same rule, or children land outside the measured size. Both skip GONE
 * children. The layout-params overrides give every child the MarginLayoutParams that both walks
 * cast to.
 */
package net.vallanex.view.override.group;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.vallanex.R;

/**
 * Lays its children out left to right, starting a new row when the next child doesn't fit.
 * Children keep their margins.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds an item showing text, with the given margins around it.
     */
    public RelativeLayout createItemView(String text, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // The item is only built here; the caller must add it to the layout.
        FlowText item = new FlowText(getContext(), text);
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        item.setLayoutParams(params);
        return item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the content width the rows may fill, and it only limits them when the width mode
        // is bounded.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so every child stays in one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // The rowWidth > 0 test means a child that is first in its row never breaks, so a
            // child wider than maxWidth sits alone in its row instead of leaving an empty row. For
            // example, with maxWidth 300 and three children each 120 wide with margins, the third
            // gives 360 > 300 and starts row two, so usedWidth is 240.
            if (bounded && rowWidth > 0 && rowWidth + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                totalHeight += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // The last row is never closed inside the loop, so it is counted here. With no visible
        // children, both values stay 0 and only the padding is reported.
        usedWidth = Math.max(usedWidth, rowWidth);
        totalHeight += rowHeight;
        // resolveSize takes the spec size under EXACTLY and caps the wanted size at it under
        // AT_MOST.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // l and r are in the parent's coordinates, so the content's right edge is worked out
        // relative to this view.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // This matches the onMeasure rule: a child at the start of a row is never moved down,
            // and the others wrap when their right margin edge would pass maxRight.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            // Each child is placed at its measured size inside its margins; the margins only move
            // x along and add to the row height.
            int left = x + params.leftMargin;
            int top = y + params.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    /**
     * These four overrides make every child carry MarginLayoutParams, whether it was added from
     * XML, in code with no params, or with plain params. The casts in onMeasure and onLayout
     * depend on this.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * One item of the flow: its text in a padded box.
     */
    public static class FlowText extends RelativeLayout {

        /**
         * The text is kept so getText can return it without reading the inner TextView.
         */
        private final String text;

        public FlowText(Context context, String text) {
            super(context);
            this.text = text;
            TextView textView = new TextView(context);
            // The padding is 12 dp across and 6 dp down, turned into pixels for the current
            // density; the int cast drops any fraction.
            int horizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            int vertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            textView.setPadding(horizontal, vertical, horizontal, vertical);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));
            textView.setSingleLine(true);
            textView.setText(text);
            addView(textView);
        }

        public String getText() {
            return text;
        }
    }
}
