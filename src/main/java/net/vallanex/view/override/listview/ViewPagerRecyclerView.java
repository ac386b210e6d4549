/*
 * A RecyclerView that adds no behaviour; its three constructors only pass through, so it can be
 * inflated with or without a default style attribute.
 */
package net.vallanex.view.override.listview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Base RecyclerView of the load-more lists.
 */
public class ViewPagerRecyclerView extends RecyclerView {

    public ViewPagerRecyclerView(Context context) {
        super(context);
    }

    public ViewPagerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
