/*
 * Variant of the sliding tab header that splits the screen width evenly between tabs, using its
 * own layout. After the parent wires the pager, it sets a fixed per-tab width in dp and removes
 * tab padding.
 */
package net.vallanex.view.header;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.flyco.tablayout.SlidingTabLayout;

import net.vallanex.R;

/**
 * Space Equal Sliding Tab Header
 */
public class SpaceEqualSlidingTabHeader extends SlidingTabHeader {

    private SlidingTabLayout equalTabLayout;

    public SpaceEqualSlidingTabHeader(Context context) {
        super(context);
    }

    public SpaceEqualSlidingTabHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.header_view_sliding_tab_space_equal;
    }

    @Override
    protected void onViewsBound() {
        super.onViewsBound();

        // Same id the parent looks up, so this refers to the same SlidingTabLayout the parent
        // binds.
        equalTabLayout = (SlidingTabLayout) findViewById(R.id.tab_list);
    }

    @Override
    public void setupViewPager(ViewPager pager) {
        super.setupViewPager(pager);

        // setup SlidingTabLayout
        final int juicyTabCount = pager.getAdapter().getCount();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts the screen width to dp, then divides by the page count: a 1080px screen at
        // density 3 is 360dp, so 4 pages give 90dp tabs.
        float tabWidth = (float) dm.widthPixels / dm.density / (float)juicyTabCount;//dp

        equalTabLayout.setTabWidth(tabWidth);
        // Padding is zeroed so the computed widths add up to exactly the screen width.
        equalTabLayout.setTabPadding(0f);
    }
}
