/*
 * A FragmentStatePagerAdapter whose pages are typed as NestedScrollFragment. getItem is final and
 * forwards to createItem, so subclasses supply pages only through createItem and
 * NestedScrollingViewPager can cast what it gets back.
 */
package net.vallanex.view.override.pager.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import net.vallanex.common.NestedScrollFragment;

public abstract class NestedScrollPagerAdapter<T extends NestedScrollFragment> extends FragmentStatePagerAdapter {
    public NestedScrollPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    final public T getItem(int position) {
        return createItem(position);
    }

    public abstract T createItem(int position);
}
