/*
 * Makes RecyclerView.smoothScrollToPosition run a LinearSmoothScroller whose duration stops
 * growing for long distances. Each call builds a new scroller, takes its direction from this
 * layout manager's computeScrollVectorForPosition, sets the target position and starts it through
 * startSmoothScroll.
 */
package net.vallanex.view.override.manager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 特殊的LinearLayoutManager
 *
 * 增加了平滑滑动的速度
 */
public class FastScrollLinearLayoutManager extends LinearLayoutManager {

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public FastScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return super.calculateSpeedPerPixel(displayMetrics);
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // Any distance above 3000 pixels is timed as 3000. For example, a 9000-pixel jump
                // gets the same duration as a 3000-pixel one, while 1200 pixels is still timed as
                // 1200.
                return super.calculateTimeForScrolling(dx > 3000 ? 3000 : dx);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Uses the enclosing LinearLayoutManager's vector, which takes its orientation and
                // reverseLayout setting into account.
                return FastScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
