/*
 * Keeps a sliding tab layout's title backgrounds transparent by clearing each one whenever the tab
 * styles are updated; scroll handling is left to the parent.
 */
package net.vallanex.view.tabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.flyco.tablayout.SlidingTabLayout;

public class TransTabLayout extends SlidingTabLayout {


    public TransTabLayout(Context context) {
        this(context, null);
    }

    @Override
    public void updateTabStyles() {
        super.updateTabStyles();
        // Runs after super.updateTabStyles(), so the transparent background replaces any background set there.
        for (int i = 0; i < getTabCount(); i++) {
            getTitleView(i).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Only delegates to the parent; unlike SelectedTabLayout, nothing is restyled on scroll.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public TransTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
