/*
 * Splits horizontalSpace among the cells of each row and adds verticalSpace above each row after
 * the first, through getItemOffsets. onDraw then fills those gaps and draws a hairline in each
 * one. Row and column come only from the adapter position and spanCount, so items must fill the
 * grid in order, one span each.
 */
package net.vallanex.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a grid of spanCount columns: horizontalSpace (px) between columns and verticalSpace
 * (px) between rows, none on the outer edges. The gaps are painted in spaceColor, with a 1 px
 * divider line of lineColor along the middle of each gap.
 */
public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final int spanCount;
    private final Paint spacePaint = new Paint();
    private final Paint linePaint = new Paint();

    public RecyclerDividerDecoration(Context context, int spaceColor, int horizontalSpace, int verticalSpace,
                                     int lineColor, int spanCount) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.spanCount = spanCount;
        spacePaint.setColor(spaceColor);
        linePaint.setColor(lineColor);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        // Each cell gives up the same width, so the columns stay equal.
        outRect.left = column * horizontalSpace / spanCount;
        // For example, with horizontalSpace 30 and spanCount 3: column 0 gets left 0 and right 20,
        // column 1 gets left 10 and right 10, and column 2 gets left 20 and right 0. Each cell
        // loses 20, and each gap, one cell's right plus the next cell's left, adds up to 30.
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        // The first spanCount positions form the top row, which gets no top gap.
        outRect.top = position >= spanCount ? verticalSpace : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // Each cell except those in the last column fills its right-hand gap, horizontalSpace
            // wide as getItemOffsets makes it, with a 1 px line at the gap's middle.
            if (position % spanCount != spanCount - 1) {
                int left = child.getRight();
                int right = left + horizontalSpace;
                c.drawRect(left, child.getTop(), right, child.getBottom(), spacePaint);
                int middle = (left + right) / 2;
                c.drawRect(middle, child.getTop(), middle + 1, child.getBottom(), linePaint);
            }
            // Each cell below the first row fills the gap above it. The fill runs horizontalSpace
            // past the cell's right edge, so it also covers the crossing with the column gap.
            if (position >= spanCount) {
                int bottom = child.getTop();
                int top = bottom - verticalSpace;
                c.drawRect(child.getLeft(), top, child.getRight() + horizontalSpace, bottom, spacePaint);
                int middle = (top + bottom) / 2;
                c.drawRect(child.getLeft(), middle, child.getRight() + horizontalSpace, middle + 1, linePaint);
            }
        }
    }
}
