/*
 * RecyclerView decoration that fills solid colored rectangles into the space it reserves around
 * each item, using the Y_Divider that the subclass's getDivider returns for the item's position.
 * getItemOffsets reserves each present side's width in pixels. For each attached child, onDrawOver
 * then draws one rectangle per present side, as deep as that width, so each rectangle fills its
 * reserved strip exactly. All dp values go through Dp2Px, and a single Paint is shared, with only
 * its color changed per rectangle.
 */
package net.vallanex.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yanyusong.y_divideritemdecoration.Dp2Px;
import com.yanyusong.y_divideritemdecoration.Y_Divider;

/**
 * 在recycleview中添加一个上下左右的填充色rect
 * 如果要添加虚线划线，请使用一个DashedLineDecoration
 */
public abstract class SolidRectDecoration extends RecyclerView.ItemDecoration {

    /**
     * Uses FILL_AND_STROKE and no path effect, so the drawing order of the sides matters only
     * where rectangles overlap.
     */
    private Paint paint;
    private Context context;

    public SolidRectDecoration(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Gets divider.
     *
     * @param itemPosition the item position
     * @return the divider
     */
    public abstract Y_Divider getDivider(int itemPosition);

    private void drawTopRect(View child, Canvas c, RecyclerView parent,
                             @ColorInt int dividerColor, int dividerThickness,
                             int leftSpace, int rightSpace) {
        // A non-positive left padding widens the rect by thickness to the left; a positive right
        // padding pulls the right end in, while a non-positive one widens it by thickness.
        // Example: left 0, right 200, thickness 4 and paddings 16 and 0 give x from 16 to 204.
        if (leftSpace <= 0) {
            leftSpace = -dividerThickness;
        }
        if (rightSpace <= 0) {
            rightSpace = dividerThickness;
        } else {
            rightSpace = -rightSpace;
        }

        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int startX = child.getLeft() - params.leftMargin + leftSpace;
        final int endX = child.getRight() + params.rightMargin + rightSpace;
        // The rect runs from one thickness above the child's top margin down to that margin, the
        // strip getItemOffsets reserved: top 60, margin 0 and thickness 4 give y 56 to 60.
        final int offsetY = child.getTop() - params.topMargin;
        paint.setColor(dividerColor);
        c.drawRect(startX, offsetY - dividerThickness, endX, offsetY, paint);
    }

    private void drawBottomRect(View child, Canvas c, RecyclerView parent,
                                @ColorInt int dividerColor, int dividerThickness,
                                int leftSpace, int rightSpace) {
        if (leftSpace <= 0) {
            leftSpace = -dividerThickness;
        }
        if (rightSpace <= 0) {
            rightSpace = dividerThickness;
        } else {
            rightSpace = -rightSpace;
        }

        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int startX = child.getLeft() - params.leftMargin + leftSpace;
        final int endX = child.getRight() + params.rightMargin + rightSpace;
        // Starts at the child's bottom margin and extends one thickness downward into the strip
        // reserved below.
        final int offsetY = child.getBottom() + params.bottomMargin;
        paint.setColor(dividerColor);
        c.drawRect(startX, offsetY, endX, offsetY + dividerThickness, paint);
    }

    private void drawLeftRect(View child, Canvas c, RecyclerView parent,
                              @ColorInt int dividerColor, int dividerThickness,
                              int topSpace, int bottomSpace) {
        // For vertical rects the start padding trims the top and the end padding trims the bottom,
        // with the same sign rules as the horizontal sides.
        if (topSpace <= 0) {
            topSpace = -dividerThickness;
        }
        if (bottomSpace <= 0) {
            bottomSpace = dividerThickness;
        } else {
            bottomSpace = -bottomSpace;
        }

        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int topY = child.getTop() - params.topMargin + topSpace;
        final int bottomY = child.getBottom() + params.bottomMargin + bottomSpace;
        // The right edge sits on the child's left margin and the rect grows one thickness to the
        // left.
        final int offsetX = child.getLeft() - params.leftMargin;
        paint.setColor(dividerColor);
        c.drawRect(offsetX - dividerThickness, topY, offsetX, bottomY, paint);
    }

    private void drawRightRect(View child, Canvas c, RecyclerView parent,
                               @ColorInt int dividerColor, int dividerThickness,
                               int topSpace, int bottomSpace) {

        if (topSpace <= 0) {
            topSpace = -dividerThickness;
        }
        if (bottomSpace <= 0) {
            bottomSpace = dividerThickness;
        } else {
            bottomSpace = -bottomSpace;
        }

        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int topY = child.getTop() - params.topMargin + topSpace;
        final int bottomY = child.getBottom() + params.bottomMargin + bottomSpace;
        // The left edge sits on the child's right margin and the rect grows one thickness to the
        // right.
        final int offsetX = child.getRight() + params.rightMargin;
        paint.setColor(dividerColor);
        c.drawRect(offsetX, topY, offsetX + dividerThickness, bottomY, paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves, for each side, the divider width in pixels, or 0 for a side without a line;
        // getDivider must return non-null for every position that is laid out.
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int childPosition = params.getViewLayoutPosition();
        final Y_Divider dividerItem = getDivider(childPosition);
        outRect.set(
                dividerItem.getLeftSideLine().isHave() ? (
                        Dp2Px.convert(context,
                                dividerItem.getLeftSideLine().getWidthDp())) : 0,
                dividerItem.getTopSideLine().isHave() ? (
                        Dp2Px.convert(context,
                                dividerItem.getTopSideLine().getWidthDp())) : 0,
                dividerItem.getRightSideLine().isHave() ? (
                        Dp2Px.convert(context,
                                dividerItem.getRightSideLine().getWidthDp())) : 0,
                dividerItem.getBottomSideLine().isHave() ? (
                        Dp2Px.convert(context,
                                dividerItem.getBottomSideLine().getWidthDp())) : 0
        );

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // Visits only attached children and calls getDivider again for each one on every frame;
        // because it draws after the children, the rects cover any child content that reaches into
        // the gaps.
        final int itemCount = parent.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int childPosition = params.getViewLayoutPosition();
            final Y_Divider dividerItem = getDivider(childPosition);

            // Sides are drawn left, top, right, bottom; with non-positive paddings the rects reach
            // past the corners, so where two meet, the color of the side drawn later covers the
            // earlier one.
            if (dividerItem.getLeftSideLine().isHave()) {

                drawLeftRect(child, c, parent,
                        dividerItem.getLeftSideLine().getColor(),
                        Dp2Px.convert(context,
                                dividerItem.getLeftSideLine().getWidthDp()),
                        Dp2Px.convert(context,
                                dividerItem.getLeftSideLine().getStartPaddingDp()),
                        Dp2Px.convert(context,
                                dividerItem.getLeftSideLine().getEndPaddingDp()));
            }
            if (dividerItem.getTopSideLine().isHave()) {

                drawTopRect(child, c, parent,
                        dividerItem.getTopSideLine().getColor(),
                        Dp2Px.convert(context,
                                dividerItem.getTopSideLine().getWidthDp()),
                        Dp2Px.convert(context,
                                dividerItem.getTopSideLine().getStartPaddingDp()),
                        Dp2Px.convert(context,
                                dividerItem.getTopSideLine().getEndPaddingDp()));
            }
            if (dividerItem.getRightSideLine().isHave()) {

                drawRightRect(child, c, parent,
                        dividerItem.getRightSideLine().getColor(),
                        Dp2Px.convert(context,
                                dividerItem.getRightSideLine().getWidthDp()),
                        Dp2Px.convert(context,
                                dividerItem.getRightSideLine().getStartPaddingDp()),
                        Dp2Px.convert(context,
                                dividerItem.getRightSideLine().getEndPaddingDp()));
            }
            if (dividerItem.getBottomSideLine().isHave()) {

                drawBottomRect(child, c, parent,
                        dividerItem.getBottomSideLine().getColor(),
                        Dp2Px.convert(context,
                                dividerItem.getBottomSideLine().getWidthDp()),
                        Dp2Px.convert(context,
                                dividerItem.getBottomSideLine().getStartPaddingDp()),
                        Dp2Px.convert(context,
                                dividerItem.getBottomSideLine().getEndPaddingDp()));
            }
        }
    }
}
