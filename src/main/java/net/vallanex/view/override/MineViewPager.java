/*
 * A ViewPager that adds no behaviour of its own; its two constructors only pass through, so it can
 * be built in code or inflated from XML.
 */
package net.vallanex.view.override;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the photo preview screen.
 */
public class MineViewPager extends ViewPager {

    public MineViewPager(Context context) {
        super(context);
    }

    public MineViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
