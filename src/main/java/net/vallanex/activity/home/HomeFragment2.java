/*
 * Builds the home screen: a search header with a logo icon on the left and an icon layout on the
 * right, plus a frame that hosts one HomeTabFragment child. Header interactions go to their own
 * targets. A tap on the header scrolls the child's current page to the top, the search click opens
 * SearchActivity, right icon 0 opens SectionListActivity, and any left icon posts
 * "homeToTopClick". Visibility changes, float-button requests and onRefresh2 are passed on to the
 * child. The root view is built once, kept across onCreateView calls and detached from any earlier
 * parent before it is returned.
 */
package net.vallanex.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.vallanex.R;
import net.vallanex.activity.search.SearchActivity;
import net.vallanex.activity.section.SectionListActivity;
import net.vallanex.common.BaseFragment2;
import net.vallanex.event.AppEventBus;
import net.vallanex.color.ScrollListenerBus;
import net.vallanex.util.CollectionUtils;
import net.vallanex.view.header.BaseHeader;
import net.vallanex.view.header.SearchViewHeader;
import net.vallanex.view.icon.LogoIconView;

public class HomeFragment2 extends BaseFragment2 {
    private LayoutInflater inflater;
    private View rootView;
    private SearchViewHeader searchHeader;
    private ViewGroup container;
    private LinearLayout contentLayout;

    private HomeTabFragment homeTabFragment;
    private FrameLayout fragmentFrame;
    /**
     * Acts only when the clicked view carries the search header's id. createContentView attaches
     * this listener to that header.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.homeSearchViewHeader) {
                onSearchHeaderClick();
            }
        }
    };
    private ImageView leftImage;
    private TextView titleText;
    private ImageView rightImage;

    /**
     * Does nothing until onCreateView has set homeTabFragment.
     */
    private void onSearchHeaderClick() {
        if (homeTabFragment != null) {
            homeTabFragment.scrollCurrentPageToTop();
        }
    }
    /**
     * 打开搜索页面
     */
    private void openSearch() {
        SearchActivity.start(getActivity());
    }
    /**
     * Delegates to the child fragment; it is a no-op before onCreateView has set homeTabFragment.
     */
    public void showFloatButton() {
        if (homeTabFragment != null) {
            homeTabFragment.showFloatButton();
        }

    }

    public void hideFloatButton(){
        if (homeTabFragment != null) {
            homeTabFragment.hideFloatButton();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // createContentView inflates through this field, so it must be stored before that call.
        this.inflater = inflater;
        // Setup runs only on the first call; later calls return the cached rootView unchanged.
        if (rootView == null) {
            createContentView(container);
            homeTabFragment = findFragment(HomeTabFragment.class);
            // A new HomeTabFragment is created and passed to loadRootFragment only when
            // findFragment returns null, so a child that is already returned is reused rather than
            // added a second time.
            if (homeTabFragment == null) {
                homeTabFragment = new HomeTabFragment();
                loadRootFragment(R.id.fragment_home_framelayout, homeTabFragment);
            }
        }
        return rootView;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (homeTabFragment == null) {
            return;
        }
        // Inverts the flag, so the child receives true when this fragment becomes shown.
        homeTabFragment.onLoadingChanged(!hidden);
    }

    @Override
    public void onRefresh2() {
        Context context = getContext();
        // Returns early while no Context is available, before any theme resource is read.
        if (context == null) {
            return;
        }
        contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.mainBackgroundColor));
        searchHeader.refreshTheme();
        // A fresh LogoIconView is built and registered under "headerChange" so the newly themed
        // icon replaces the left view. The right layout is also reset to the single icon-text
        // layout.
        LogoIconView view = new LogoIconView(getContext());
        ScrollListenerBus.getInstance().addListener("headerChange", view);
        searchHeader.setLeftLayoutView(CollectionUtils.singletonList(view));
        searchHeader.setRightLayout(CollectionUtils.singletonList(R.layout.header_view_smple_icon_text));
        if (homeTabFragment == null) {
            return;
        }
        homeTabFragment.onRefresh2();
    }
    /**
     * Requires the inflater field to be set already, which onCreateView does. Views are inflated
     * and wired only while rootView is null.
     */
    public View createContentView(ViewGroup container) {
        this.container = container;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            searchHeader = (SearchViewHeader) rootView.findViewById(R.id.homeSearchViewHeader);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.fragment_all);

            searchHeader.setOnClickListener(headerClickListener);

            searchHeader.setSearchClickListener(new SearchViewHeader.SearchClickListener() {
                @Override
                public void onClick(View search) {
                    openSearch();
                }
            });
            LogoIconView view = new LogoIconView(getContext());
            ScrollListenerBus.getInstance().addListener("headerChange", view);
            searchHeader.setLeftLayoutView(CollectionUtils.singletonList(view));
            searchHeader.setRightIconClickListener(new BaseHeader.IconClickListener() {
                @Override
                public void onIconClick(int index, View view) {
                    // Only the first right icon (index 0) does anything; any other index is
                    // ignored.
                    if (0 == index) {
                        Intent intent = new Intent(getContext(), SectionListActivity.class);
                        startActivity(intent);
                    }
                }
            });
            searchHeader.setLeftIconClickListener(new BaseHeader.IconClickListener() {
                @Override
                public void onIconClick(int index, View view) {
                    // Posts the event with data true whatever left icon index was tapped.
                    AppEventBus.getInstance().postEventWithData("homeToTopClick", true);
                }
            });

            fragmentFrame = (FrameLayout) rootView.findViewById(R.id.fragment_home_framelayout);
        }
        // A View can have only one parent, so the cached root is removed from its previous
        // container before being handed back to be attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
