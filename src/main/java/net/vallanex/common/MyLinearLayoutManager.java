/*
 * LinearLayoutManager whose measure step sizes the RecyclerView to the width spec's size and the
 * height of the item at position 0, without calling super.onMeasure.
 */
package net.vallanex.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.vallanex.util.CollectionUtils;

public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Measurement happens only while scrapped views exist; otherwise no dimension is set in
        // this pass.
        if (CollectionUtils.isNotEmpty(recycler.getScrapList())) {
            View view = recycler.getViewForPosition(0);
            state.getTargetScrollPosition();
            if (view != null) {
                measureChild(view, widthSpec, heightSpec);
                // E.g. a 1080 px width spec and a 200 px first item give 1080 x 200 whatever the
                // item count.
                setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), view.getMeasuredHeight());
            }
        }
    }

}
