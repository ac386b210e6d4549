// Stand-in for FlycoTabLayout 2.1 (com.flyco.tablayout:FlycoTabLayout_Lib, not on Maven Central; the
// served 3.0.0 takes AndroidX pagers): a scrollable tab strip bound to a ViewPager. Each tab is inflated
// from R.layout.layout_tab (TextView R.id.tv_tab_title, MsgView R.id.rtv_msg_tip); a tab click moves the
// pager, a page change moves the selection and the indicator. updateTabStyles() is protected so that
// subclasses can restyle the tabs after it.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.Arrays;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ArrayList<String> titles;
    private OnTabSelectListener listener;
    private int tabCount;
    private int currentTab;
    private float currentPositionOffset;

    private float tabPadding;
    private boolean tabSpaceEqual;
    private float tabWidth;
    private float textSize;
    private int textSelectColor = 0xFF333333;
    private int textUnselectColor = 0xFF999999;
    private float indicatorHeight;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setMinimumHeight(dp2px(44));
        addView(tabsContainer);
        tabPadding = dp2px(20);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        indicatorHeight = dp2px(2);
        indicatorPaint.setColor(textSelectColor);
    }

    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        this.viewPager = vp;
        this.viewPager.removeOnPageChangeListener(this);
        this.viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        if (titles == null || titles.length == 0 || titles.length != vp.getAdapter().getCount()) {
            throw new IllegalStateException("Titles length must be the same as the page count !");
        }
        this.titles = new ArrayList<>(Arrays.asList(titles));
        setViewPager(vp);
    }

    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity fa, ArrayList<Fragment> fragments) {
        vp.setAdapter(new InnerPagerAdapter(fa.getSupportFragmentManager(), fragments, titles));
        setViewPager(vp, titles);
    }

    /** Rebuilds the tabs from the titles or from the adapter's page titles. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = titles == null ? viewPager.getAdapter().getCount() : titles.size();
        currentTab = Math.min(viewPager.getCurrentItem(), Math.max(tabCount - 1, 0));
        for (int i = 0; i < tabCount; i++) {
            View tabView = View.inflate(getContext(), R.layout.layout_tab, null);
            CharSequence title = titles == null ? viewPager.getAdapter().getPageTitle(i) : titles.get(i);
            ((TextView) tabView.findViewById(R.id.tv_tab_title)).setText(title);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = tabsContainer.indexOfChild(v);
                    if (position == -1) {
                        return;
                    }
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            tabsContainer.addView(tabView, i);
        }
        updateTabStyles();
    }

    protected void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View tabView = tabsContainer.getChildAt(i);
            LinearLayout.LayoutParams lp;
            if (tabSpaceEqual) {
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            } else if (tabWidth > 0) {
                lp = new LinearLayout.LayoutParams((int) tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            tabView.setLayoutParams(lp);
            tabView.setPadding((int) tabPadding, 0, (int) tabPadding, 0);
            TextView title = getTitleView(i);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            title.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabCount; i++) {
            getTitleView(i).setTextColor(i == position ? textSelectColor : textUnselectColor);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        currentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Keeps the current tab, with the scroll offset, in the middle of the strip. */
    private void scrollToCurrentTab() {
        if (tabCount <= 0 || currentTab >= tabCount) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentTab);
        int offset = (int) (currentPositionOffset * tab.getWidth());
        scrollTo(tab.getLeft() + offset + tab.getWidth() / 2 - getWidth() / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount <= 0 || currentTab >= tabCount) {
            return;
        }
        View current = tabsContainer.getChildAt(currentTab);
        float left = current.getLeft();
        float right = current.getRight();
        if (currentPositionOffset > 0 && currentTab < tabCount - 1) {
            View next = tabsContainer.getChildAt(currentTab + 1);
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        int height = getHeight();
        canvas.drawRect(getPaddingLeft() + left + tabPadding, height - indicatorHeight,
                getPaddingLeft() + right - tabPadding, height, indicatorPaint);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabCount;
    }

    public TextView getTitleView(int tab) {
        return (TextView) tabsContainer.getChildAt(tab).findViewById(R.id.tv_tab_title);
    }

    public MsgView getMsgView(int position) {
        if (position >= tabCount) {
            position = tabCount - 1;
        }
        return (MsgView) tabsContainer.getChildAt(position).findViewById(R.id.rtv_msg_tip);
    }

    /** Shows the tab's badge: a small dot when num is 0 or less, the number otherwise. */
    public void showMsg(int position, int num) {
        MsgView tip = getMsgView(position);
        if (tip == null) {
            return;
        }
        tip.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = tip.getLayoutParams();
        if (num <= 0) {
            tip.setText("");
            lp.width = dp2px(5);
            lp.height = dp2px(5);
        } else {
            tip.setText(String.valueOf(num));
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        tip.setLayoutParams(lp);
    }

    public void hideMsg(int position) {
        MsgView tip = getMsgView(position);
        if (tip != null) {
            tip.setVisibility(View.GONE);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Padding on each side of a tab, in dp. */
    public void setTabPadding(float tabPadding) {
        this.tabPadding = dp2px(tabPadding);
        updateTabStyles();
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
        updateTabStyles();
    }

    /** Fixed tab width in dp; 0 or less lets each tab wrap its title. */
    public void setTabWidth(float tabWidth) {
        this.tabWidth = dp2px(tabWidth);
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabStyles();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabStyles();
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class InnerPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> fragments;
        private final String[] titles;

        InnerPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
