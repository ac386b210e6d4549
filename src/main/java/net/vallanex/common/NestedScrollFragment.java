/*
 * Fragment base that makes itself a NestedScrollingChild2 by forwarding every nested-scroll call
 * to the child returned by the subclass's getNestedScrollingChild. Both the typed and the untyped
 * overloads are forwarded this way. The getter is called again on each forwarded call rather than
 * cached, so it may return a different child over time but must not return null while any of these
 * methods can be invoked. Return values and the consumed and offsetInWindow arrays pass through
 * unchanged.
 */
package net.vallanex.common;

import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild2;

public abstract class NestedScrollFragment extends BaseFragment2 implements NestedScrollingChild2 {

    /**
     * Called by every forwarded method; the returned view receives the calls and decides their
     * results.
     */
    public abstract NestedScrollingChild2 getNestedScrollingChild();

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getNestedScrollingChild().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getNestedScrollingChild().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow, int type) {
        // Overloads with a type argument pass the touch or fling type through unchanged, and the
        // untyped ones below go to the child's untyped overloads, leaving the default type to the
        // child.
        return getNestedScrollingChild().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        return getNestedScrollingChild().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return getNestedScrollingChild().hasNestedScrollingParent(type);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getNestedScrollingChild().isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Enabling or disabling affects only the child, since this fragment keeps no nested-scroll
        // state of its own.
        getNestedScrollingChild().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return getNestedScrollingChild().startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        getNestedScrollingChild().stopNestedScroll(type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return getNestedScrollingChild().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return getNestedScrollingChild().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getNestedScrollingChild().hasNestedScrollingParent();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getNestedScrollingChild().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getNestedScrollingChild().stopNestedScroll();
    }
}
