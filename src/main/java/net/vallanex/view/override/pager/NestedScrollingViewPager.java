/*
 * A ViewPager that acts as a nested scrolling child by handing every NestedScrollingChild2 call to
 * the fragment on the current page. The fragment is looked up through the adapter on each call,
 * which is why setAdapter only accepts a NestedScrollPagerAdapter. Swipe interception and listener
 * handling come from CanInterceptorViewPager.
 */
package net.vallanex.view.override.pager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import net.vallanex.common.NestedScrollFragment;
import net.vallanex.util.Preconditions;
import net.vallanex.view.override.pager.adapter.NestedScrollPagerAdapter;

public class NestedScrollingViewPager extends CanInterceptorViewPager implements NestedScrollingChild2 {
    public NestedScrollingViewPager(@NonNull Context context) {
        super(context);
    }

    public NestedScrollingViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the adapter's existing item at the current index and needs an adapter to be set first.
     */
    private NestedScrollFragment getCurrentNestedScrollItem() {
        NestedScrollPagerAdapter adapter = getNestedScrollPagerAdapter();
        // startUpdate and finishUpdate bracket the lookup as ViewPager does.
        // FragmentStatePagerAdapter returns the fragment it already holds for this position;
        // otherwise it creates one via getItem and adds it in a transaction that finishUpdate
        // commits.
        adapter.startUpdate(this);
        Object item = adapter.instantiateItem(this, getCurrentItem());
        adapter.finishUpdate(this);
        // The cast holds because NestedScrollPagerAdapter.getItem only produces
        // NestedScrollFragment instances.
        return (NestedScrollFragment) item;
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable  int[] offsetInWindow, int type) {
        return getCurrentNestedScrollItem().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        return getCurrentNestedScrollItem().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    public NestedScrollPagerAdapter getNestedScrollPagerAdapter() {
        // Unchecked cast that relies on setAdapter's type check. Before any adapter is set,
        // getAdapter returns null, and so does this method.
        return (NestedScrollPagerAdapter) getAdapter();
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return getCurrentNestedScrollItem().hasNestedScrollingParent(type);
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        // A null adapter also fails this instanceof test.
        Preconditions.checkArgument((adapter instanceof NestedScrollPagerAdapter),
                "adapter 必须是 NestedScrollPagerAdapter 或其子类");
        super.setAdapter(adapter);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        // Each call resolves the current page afresh, so after a page change, later nested scroll
        // calls go to the new page's fragment.
        return getCurrentNestedScrollItem().startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        getCurrentNestedScrollItem().stopNestedScroll(type);
    }
}
