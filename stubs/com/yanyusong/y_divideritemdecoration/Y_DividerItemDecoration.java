// Stand-in for Y_DividerItemDecoration 2.0 (com.yanyusong.y_divideritemdecoration, not on Maven Central):
// a RecyclerView decoration that reserves and fills, around each item, the side lines that
// getDivider(position) asks for.
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final Paint paint;

    public Y_DividerItemDecoration(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public abstract Y_Divider getDivider(int itemPosition);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Y_Divider divider = getDivider(lp.getViewLayoutPosition());
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;

            Y_SideLine line = divider.getLeftSideLine();
            if (line.isHave()) {
                int width = Dp2Px.convert(context, line.getWidthDp());
                drawRect(c, line, left - width, top + Dp2Px.convert(context, line.getStartPaddingDp()),
                        left, bottom - Dp2Px.convert(context, line.getEndPaddingDp()));
            }
            line = divider.getTopSideLine();
            if (line.isHave()) {
                int width = Dp2Px.convert(context, line.getWidthDp());
                drawRect(c, line, left + Dp2Px.convert(context, line.getStartPaddingDp()), top - width,
                        right - Dp2Px.convert(context, line.getEndPaddingDp()), top);
            }
            line = divider.getRightSideLine();
            if (line.isHave()) {
                int width = Dp2Px.convert(context, line.getWidthDp());
                drawRect(c, line, right, top + Dp2Px.convert(context, line.getStartPaddingDp()),
                        right + width, bottom - Dp2Px.convert(context, line.getEndPaddingDp()));
            }
            line = divider.getBottomSideLine();
            if (line.isHave()) {
                int width = Dp2Px.convert(context, line.getWidthDp());
                drawRect(c, line, left + Dp2Px.convert(context, line.getStartPaddingDp()), bottom,
                        right - Dp2Px.convert(context, line.getEndPaddingDp()), bottom + width);
            }
        }
    }

    private void drawRect(Canvas c, Y_SideLine line, int left, int top, int right, int bottom) {
        paint.setColor(line.getColor());
        c.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        Y_Divider divider = getDivider(position);
        outRect.set(width(divider.getLeftSideLine()), width(divider.getTopSideLine()),
                width(divider.getRightSideLine()), width(divider.getBottomSideLine()));
    }

    private int width(Y_SideLine line) {
        return line.isHave() ? Dp2Px.convert(context, line.getWidthDp()) : 0;
    }
}
