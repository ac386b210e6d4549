/*
 * Pages the tab host can query for top position and scroll up.
 */
package net.vallanex.activity.favorite;

import net.vallanex.common.BaseFragment2;

public abstract class FavoriteItemFragment extends BaseFragment2 {

    public abstract boolean isScrolledToTop();

    public abstract void scrollToTop2();

}
