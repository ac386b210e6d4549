// Stand-in for FlycoTabLayout 2.1 (com.flyco.tablayout:FlycoTabLayout_Lib, not on Maven Central):
// the tab click callback of SlidingTabLayout.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** A tab other than the current one was clicked; the pager has moved to it. */
    void onTabSelect(int position);

    /** The current tab was clicked again. */
    void onTabReselect(int position);
}
