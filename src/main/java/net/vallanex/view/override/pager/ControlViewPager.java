/*
 * A ViewPager whose user swiping can be switched off, either through the pagerScrollable XML
 * attribute (default true) or through setScrollable. When it is off, both touch hooks return
 * false, so the pager neither takes gestures from its children nor handles them itself.
 * setCurrentItem is not overridden, so pages can still change from code.
 */
package net.vallanex.view.override.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.vallanex.R;

/**
 * viewpager控制类
 */
public class ControlViewPager extends ViewPager {
    // 是否允许滑动
    private boolean scrollable;

    private void initAttributes(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        // The flag is read once at construction, and the TypedArray is recycled right after.
        TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.ControlViewPager);
        scrollable = attr.getBoolean(R.styleable.ControlViewPager_pagerScrollable, true);
        attr.recycle();
    }

    public ControlViewPager(@NonNull Context context) {
        this(context, null);
    }

    public ControlViewPager(@NonNull Context context, @Nullable  AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is read on every event, so changing it mid-gesture applies from the next event
        // delivered.
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isScrollable() {
        return scrollable;
    }
}
