package net.vallanex.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yanyusong.y_divideritemdecoration.Dp2Px;
import com.yanyusong.y_divideritemdecoration.Y_Divider;

/**
 * Draws divider lines around each RecyclerView child and reserves matching space for them.
 * getItemOffsets and onDrawOver read the same sides from getDivider for the same position, so each
 * drawn line falls within its reserved gap.
 */
public abstract class AbstractDividerDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    private Paint paint;

    public AbstractDividerDecoration(Context context) {
        this.context = context;
        // Stroke style is needed because each divider is an open two-point Path, which a fill
        // paint would not draw. This one Paint is shared, so every draw method sets its color
        // before drawing.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * get divider
     *
     * @param position the View position
     * @return Y_Divider
     */
    public abstract Y_Divider getDivider(int position);

    /**
     * draw bottom divider line
     *
     * @param view      the View
     * @param canvas    Canvas
     * @param dividerColor divider color
     * @param thickness    divider height
     * @param leftMargin   left Margin
     * @param rightMargin  right Margin
     */
    private void drawBottomLine(View view, Canvas canvas, RecyclerView parent, @ColorInt int dividerColor, int thickness, int leftMargin, int rightMargin) {
        // A margin of zero or less stretches the line past the item edge by the thickness; a
        // positive margin insets it instead. With thickness 2, a left margin of 0 gives left =
        // view left - lp left margin - 2, and a left margin of 10 gives view left - lp left margin
        // + 10.
        int lLeftMargin = leftMargin <= 0 ? -thickness : leftMargin;
        int lRightMargin = rightMargin <= 0 ? thickness : -rightMargin;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int left = view.getLeft() - layoutParams.leftMargin+lLeftMargin;
        int right = view.getRight() + layoutParams.rightMargin + lRightMargin;
        // The line is centred thickness / 2 below the item's outer bottom edge, so its stroke
        // fills the bottom gap reserved in getItemOffsets.
        int bottom = view.getBottom() + layoutParams.bottomMargin+thickness / 2;
        paint.setColor(dividerColor);
        paint.setStrokeWidth(thickness);

        Path path = new Path();
        path.moveTo(left, bottom);
        path.lineTo(right, bottom);
        canvas.drawPath(path, paint);
    }

    /**
     * draw left divider line
     *
     * @param view      the View
     * @param canvas    Canvas
     * @param dividerColor divider color
     * @param thickness    divider height
     * @param  topMargin top Margin
     * @param  bottomMargin bottom Margin
     */
    private void drawLeftLine(View view, Canvas canvas, RecyclerView parent, @ColorInt int dividerColor, int thickness, int topMargin, int bottomMargin) {
        // This is the same margin rule along the vertical axis: a non-positive margin extends that
        // end by the thickness.
        int lTopMargin = topMargin <= 0 ? -thickness : topMargin;
        int lBottomMargin = bottomMargin <= 0 ? thickness: -bottomMargin;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int top = view.getTop() - layoutParams.topMargin+lTopMargin;
        int bottom = view.getBottom() + layoutParams.bottomMargin+lBottomMargin;
        // x lies thickness / 2 to the left of the item's outer left edge.
        int left=view.getLeft() - layoutParams.leftMargin-thickness / 2;
        paint.setColor(dividerColor);
        paint.setStrokeWidth(thickness);
        Path path = new Path();
        path.moveTo(left,top);
        path.lineTo(left,bottom);
        canvas.drawPath(path, paint);
    }

    /**
     * draw right divider line
     *
     * @param view      the View
     * @param canvas    Canvas
     * @param dividerColor divider color
     * @param thickness    divider height
     * @param  topMargin top Margin
     * @param  bottomMargin bottom Margin
     */
    private void drawRightLine(View view, Canvas canvas, RecyclerView parent, @ColorInt int dividerColor, int thickness, int topMargin, int bottomMargin) {
        int lTopMargin = topMargin <= 0 ? -thickness : topMargin;
        int lBottomMargin = bottomMargin <= 0 ? thickness : -bottomMargin;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int top = view.getTop() - layoutParams.topMargin+lTopMargin;
        int bottom = view.getBottom() + layoutParams.bottomMargin+lBottomMargin;
        // x lies thickness / 2 to the right of the item's outer right edge.
        int right=view.getRight() + layoutParams.rightMargin+thickness / 2;
        paint.setColor(dividerColor);
        paint.setStrokeWidth(thickness);
        Path path = new Path();
        path.moveTo(right, top);
        path.lineTo(right, bottom);
        canvas.drawPath(path, paint);
    }

    /**
     * draw top divider line
     *
     * @param view      the View
     * @param canvas    Canvas
     * @param dividerColor divider color
     * @param thickness    divider height
     * @param leftMargin   left Margin
     * @param rightMargin  right Margin
     */
    private void drawTopLine(View view, Canvas canvas, RecyclerView parent, @ColorInt int dividerColor, int thickness, int leftMargin, int rightMargin) {
        // This is the same rule as drawBottomLine, with the tests written the other way round.
        int lLeftMargin = leftMargin > 0 ? leftMargin : -thickness;

        int lRightMargin = rightMargin > 0 ? -rightMargin : thickness;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int left = view.getLeft() - layoutParams.leftMargin +lLeftMargin;
        int right =  view.getRight() + layoutParams.rightMargin + lRightMargin;
        // y lies thickness / 2 above the item's outer top edge.
        int top=view.getTop() - layoutParams.topMargin-thickness / 2;
        paint.setColor(dividerColor);
        paint.setStrokeWidth(thickness);

        Path path = new Path();
        path.moveTo(left, top);
        path.lineTo(right, top);
        canvas.drawPath(path, paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams layoutParams=(RecyclerView.LayoutParams) view.getLayoutParams();
        int position=layoutParams.getViewLayoutPosition();
        Y_Divider divider=getDivider(position);
        // Rect.set takes left, top, right, bottom, so the left side line gives the left inset, then
        // the top, right and bottom lines. A side reserves space only when its isHave() is true;
        // otherwise its inset is 0.
        outRect.set((divider.getLeftSideLine().isHave()?Dp2Px.convert(context,divider.getLeftSideLine().getWidthDp()):0),
                (divider.getTopSideLine().isHave()? Dp2Px.convert(context, divider.getTopSideLine().getWidthDp()) : 0),
                (divider.getRightSideLine().isHave() ? Dp2Px.convert(context, divider.getRightSideLine().getWidthDp()) : 0),
                (divider.getBottomSideLine().isHave() ? Dp2Px.convert(context, divider.getBottomSideLine().getWidthDp()) : 0));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // Only attached children are visited. The position comes from the layout params, the same
        // lookup getItemOffsets uses.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child=parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = layoutParams.getViewLayoutPosition();
            Y_Divider divider = getDivider(position);
            if(divider.getLeftSideLine().isHave()){
                int width = Dp2Px.convert(context, divider.getLeftSideLine().getWidthDp());
                int top = Dp2Px.convert(context, divider.getLeftSideLine().getStartPaddingDp());
                int bottom = Dp2Px.convert(context, divider.getLeftSideLine().getEndPaddingDp());
                drawLeftLine(child, c, parent, divider.getLeftSideLine().getColor(), width, top, bottom);
            }
            if (divider.getTopSideLine().isHave()) {
                int height = Dp2Px.convert(context, divider.getTopSideLine().getWidthDp());
                int left = Dp2Px.convert(context, divider.getTopSideLine().getStartPaddingDp());
                int right = Dp2Px.convert(context, divider.getTopSideLine().getEndPaddingDp());
                drawTopLine(child, c, parent, divider.getTopSideLine().getColor(), height, left, right);
            }
            if(divider.getRightSideLine().isHave()){
                int width = Dp2Px.convert(context, divider.getRightSideLine().getWidthDp());
                int top = Dp2Px.convert(context, divider.getRightSideLine().getStartPaddingDp());
                int bottom = Dp2Px.convert(context, divider.getRightSideLine().getEndPaddingDp());
                drawRightLine(child, c, parent, divider.getRightSideLine().getColor(), width, top, bottom);
            }
            if(divider.getBottomSideLine().isHave()){
                int height = Dp2Px.convert(context, divider.getBottomSideLine().getWidthDp());
                int left = Dp2Px.convert(context, divider.getBottomSideLine().getStartPaddingDp());
                int right = Dp2Px.convert(context, divider.getBottomSideLine().getEndPaddingDp());
                drawBottomLine(child, c, parent, divider.getBottomSideLine().getColor(), height, left, right);
            }
        }
    }
}
