/*
 * Hosts the favorites tab, a sliding tab header over a pager of three FavoriteItemFragment pages.
 * onCreateView builds the view once and calls initPages, and later callbacks reach the pages
 * through pagerAdapter, which hands back the same prebuilt fragment instances. As the pager's
 * swipe interceptor it reports whether a page is at its top, and it scrolls that page up when
 * intercepted. Hiding, theme refresh and auto-load requests are all forwarded to the pages.
 */
package net.vallanex.activity.favorite;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.activity.search.SearchActivity;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.common.BaseFragment2;
import net.vallanex.view.header.BaseShadowHeader;
import net.vallanex.view.header.SlidingTabHeader;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.pager.CanInterceptorViewPager;

@TypeMarker
public class FavoriteTabFragment extends BaseFragment2 implements CanInterceptorViewPager.SwipeInterceptor {

    private SlidingTabHeader tabHeader;

    private CanInterceptorViewPager viewPager;

    private String[] titles;

    private FavoriteTabPagerAdapter pagerAdapter;

    private FontIconView iconView;

    private View rootView;

    private String keyword = "";

    public void initPages() {
        // Titles match pages by index, so their order must follow the fragments list below.
        titles = new String[] {"收藏的版面", "收藏的主题", "最近浏览"};

        List<FavoriteItemFragment> fragments = new ArrayList<>();
        fragments.add(new FavoriteBoardFragment());
        fragments.add(new FavoriteListFragment());
        fragments.add(new FavoriteHistoryFragment());

        pagerAdapter = new FavoriteTabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with three pages keeps every page alive in the pager.
        viewPager.setOffscreenPageLimit(3);

        tabHeader.setupViewPager(viewPager);
    }

    @Override
    public void onIntercepted(int position) {
        pagerAdapter.getItem(position).scrollToTop2();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is built only once and reused on later onCreateView calls, so the pager and its
        // pages survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_favorite_tab, container, false);

            tabHeader = (SlidingTabHeader) rootView.findViewById(R.id.header_view);
            iconView = (FontIconView) rootView.findViewById(R.id.iconfont_view);

            tabHeader.setRightIconClickListener(new BaseShadowHeader.ShadowIconClickListener() {
                @Override
                public void onIconClick(int id, View view) {
                    SearchActivity.start(getContext());
                }
            });

            viewPager = (CanInterceptorViewPager) rootView.findViewById(R.id.favorite_pager);
            viewPager.setSwipeInterceptor(this);

            initPages();
        }

        // A reused view may still be attached to its previous container. It is detached first
        // because a view can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) parent.removeView(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Null until onCreateView has run initPages.
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            BaseFragment2 fragment = pagerAdapter.getItem(i);
            if (fragment != null) {
                fragment.onLoadingChanged(!hidden);
            }
        }
    }

    @Override
    public boolean isAutoLoad() {
        // Needs initPages to have run. If the current page is already at its top, it is scrolled
        // to top and false is returned; otherwise true is returned and nothing scrolls.
        boolean isScrolledToTop = pagerAdapter.getItem(viewPager.getCurrentItem()).isScrolledToTop();
        if (isScrolledToTop) {
            pagerAdapter.getItem(viewPager.getCurrentItem()).scrollToTop2();
        }
        return !isScrolledToTop;
    }

    @Override
    public void onRefresh2() {
        Context context = getContext();
        // getContext is null while the fragment is detached, so nothing is refreshed then.
        if (context == null) return;
        tabHeader.refreshTheme();
        iconView.setTextColor(ContextCompat.getColor(context, R.color.mainTextColor));

        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            BaseFragment2 fragment = pagerAdapter.getItem(i);
            if (fragment != null) {
                fragment.onRefreshStateChanged(true);
            }
        }
    }

    // CanInterceptorViewPager.SwipeInterceptor
    @Override
    public boolean shouldIntercept(int position) {
        // True exactly when the page at that position reports being at its top.
        return pagerAdapter.getItem(position).isScrolledToTop();
    }

    /**
     * getItem returns the prebuilt instances from the list rather than creating new ones, which
     * lets other methods call it to reach a live page.
     */
    class FavoriteTabPagerAdapter extends FragmentStatePagerAdapter {

        private List<FavoriteItemFragment> pages;

        public FavoriteTabPagerAdapter(FragmentManager fm, List<FavoriteItemFragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public FavoriteItemFragment getItem(int position) {
            return pages.get(position);
        }
    }
}
