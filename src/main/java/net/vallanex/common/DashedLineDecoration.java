/*
 * RecyclerView decoration that asks the subclass's getDivider for each item's Y_Divider, reserves
 * space on the sides that have a line, and strokes dashed lines into that space after the children
 * are drawn. getItemOffsets and onDrawOver both convert the divider's dp values to pixels with
 * Dp2Px. Each per-side draw method turns the start and end padding into the line's endpoints. One
 * Paint is shared by all draws and its color and dash pattern are overwritten line by line, so the
 * order of the side draws in onDrawOver decides the bottom line's pattern.
 */
package net.vallanex.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yanyusong.y_divideritemdecoration.Dp2Px;
import com.yanyusong.y_divideritemdecoration.Y_Divider;

/**
 * RecycleView的虚线分割
 */
public abstract class DashedLineDecoration extends RecyclerView.ItemDecoration {

    /**
     * Shared by every draw call; its color is reset for each line, and its path effect is replaced
     * by the top, left and right draws but not by the bottom one.
     */
    private Paint paint;
    private Context context;

    /**
     * Gets divider.
     *
     * @param itemPosition the item position
     * @return the divider
     */
    public abstract Y_Divider getDivider(int itemPosition);

    /**
     * Starts the paint with a 10-on, 10-off dash at phase 5; the stroke width is never set, so
     * lines are drawn at the paint's default width and dividerThickness only positions them.
     */
    public DashedLineDecoration(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔样式为虚线
        paint.setPathEffect(new DashPathEffect(new float[]{10,10,10,10}, 5));

    }

    private void drawTopLine(View child, Canvas c, RecyclerView parent,
                             @ColorInt int dividerColor, int dividerThickness,
                             int leftSpace, int rightSpace) {
        // A non-positive left padding becomes -thickness, which extends the line past the child's
        // left edge; a positive right padding is negated to pull the end inward, while a
        // non-positive one extends the end by thickness. Example: left 0, right 100, thickness 2
        // and paddings 0 and 10 give x from -2 to 90.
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
        // The line sits at the outer edge of the strip that getItemOffsets reserved above the
        // child: top 50, no margin and thickness 3 give y 47.
        final int offsetY = child.getTop() - params.topMargin - dividerThickness;
        paint.setColor(dividerColor);
        Path dashedPath = new Path();
        dashedPath.moveTo(startX,offsetY);
        dashedPath.lineTo(endX,offsetY);
        // Replaces the dash pattern with 8 on, 8 off, and that pattern stays on the shared paint
        // for later draws.
        DashPathEffect pathEffect = new DashPathEffect(new float[] { 8, 8, 8, 8 },0);
        paint.setPathEffect(pathEffect);
        c.drawPath(dashedPath,paint);
    }

    private void drawBottomLine(View child, Canvas c, RecyclerView parent,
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
        // Mirrors the top line below the child: bottom 80, margin 0 and thickness 3 give y 83, the
        // far edge of the reserved strip.
        final int offsetY = child.getBottom() + params.bottomMargin + dividerThickness;
        // No path effect is set here, so the dash is whatever the shared paint last held: the
        // constructor's 10/10 pattern until a top, left or right line has been drawn, and 8/8
        // after that.
        paint.setColor(dividerColor);
        Path dashedPath = new Path();
        dashedPath.moveTo(startX,offsetY);
        dashedPath.lineTo(endX,offsetY);
        c.drawPath(dashedPath,paint);
    }

    private void drawLeftLine(View child, Canvas c, RecyclerView parent,
                              @ColorInt int dividerColor, int dividerThickness,
                              int topSpace, int bottomSpace) {
        // Vertical lines use the start padding for the top end and the end padding for the bottom
        // end, with the same sign rules as the horizontal x padding.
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
        // Placed one thickness outside the child's left margin, at the outer edge of the strip
        // reserved on the left.
        final int offsetX = child.getLeft() - params.leftMargin - dividerThickness;
        paint.setColor(dividerColor);
        Path dashedPath = new Path();
        dashedPath.moveTo(offsetX,topY);
        dashedPath.lineTo(offsetX,bottomY);
        DashPathEffect pathEffect = new DashPathEffect(new float[] { 8, 8, 8, 8 },0);
        paint.setPathEffect(pathEffect);
        c.drawPath(dashedPath,paint);
    }

    private void drawRightLine(View child, Canvas c, RecyclerView parent,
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
        // Placed one thickness beyond the child's right margin, at the outer edge of the strip
        // reserved on the right.
        final int offsetX = child.getRight() + params.rightMargin + dividerThickness;
        paint.setColor(dividerColor);
        Path dashedPath = new Path();
        dashedPath.moveTo(offsetX,topY);
        dashedPath.lineTo(offsetX,bottomY);
        DashPathEffect pathEffect = new DashPathEffect(new float[] { 8, 8, 8, 8 },0);
        paint.setPathEffect(pathEffect);
        c.drawPath(dashedPath,paint);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves, for each side, the divider width in pixels when that side has a line and 0
        // otherwise; the position comes from the layout params, so getDivider must return a
        // non-null divider for every position that is laid out.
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

        // Runs after the children are drawn, so the dashes appear on top of them; only attached
        // children are visited, and getDivider is called again for each one on every frame.
        final int itemCount = parent.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int childPosition = params.getViewLayoutPosition();
            final Y_Divider dividerItem = getDivider(childPosition);

            // Sides are drawn left, top, right, bottom; because the bottom draw keeps the previous
            // dash effect, this order decides its pattern.
            if (dividerItem.getLeftSideLine().isHave()) {

                drawLeftLine(child, c, parent,
                        dividerItem.getLeftSideLine().getColor(),
                        Dp2Px.convert(context,
                                dividerItem.getLeftSideLine().getWidthDp()),
                        Dp2Px.convert(context,
                                dividerItem.getLeftSideLine().getStartPaddingDp()),
                        Dp2Px.convert(context,
                                dividerItem.getLeftSideLine().getEndPaddingDp()));
            }
            if (dividerItem.getTopSideLine().isHave()) {

                drawTopLine(child, c, parent,
                        dividerItem.getTopSideLine().getColor(),
                        Dp2Px.convert(context,
                                dividerItem.getTopSideLine().getWidthDp()),
                        Dp2Px.convert(context,
                                dividerItem.getTopSideLine().getStartPaddingDp()),
                        Dp2Px.convert(context,
                                dividerItem.getTopSideLine().getEndPaddingDp()));
            }
            if (dividerItem.getRightSideLine().isHave()) {

                drawRightLine(child, c, parent,
                        dividerItem.getRightSideLine().getColor(),
                        Dp2Px.convert(context,
                                dividerItem.getRightSideLine().getWidthDp()),
                        Dp2Px.convert(context,
                                dividerItem.getRightSideLine().getStartPaddingDp()),
                        Dp2Px.convert(context,
                                dividerItem.getRightSideLine().getEndPaddingDp()));
            }
            if (dividerItem.getBottomSideLine().isHave()) {

                drawBottomLine(child, c, parent,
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
