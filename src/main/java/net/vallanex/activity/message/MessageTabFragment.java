/*
 * Hosts the message screen's four tabs in a ViewPager under a sliding tab header. The pager
 * adapter builds each child on first request and keeps it in a field, so repeated getItem calls
 * return the same instance. Hide and show changes reach every child as onLoadingChanged(!hidden),
 * and a theme refresh re-themes the header and then calls onRefreshStateChanged(true) on every
 * child. MESSAGE_UNREAD_COUNT bus events are passed to the header as a map of integers to flags.
 */
package net.vallanex.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import net.vallanex.R;
import net.vallanex.annotation.TypeMarker;
import net.vallanex.common.BaseFragment2;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;
import net.vallanex.support.expDto.ExpNotifyDto;
import net.vallanex.util.KLog;
import net.vallanex.view.header.SlidingTabHeader;

@TypeMarker
public class MessageTabFragment extends BaseFragment2 implements AppEventListener {
    private View rootView;
    private ViewPager viewPager;
    private SlidingTabHeader tabHeader;
    private MessagePagerAdapter pagerAdapter;
    /**
     * The order matches the cases in getItem, and the array's length sets the page count.
     */
    private String[] tabTitles = new String[]{"收件箱", "回复我的", "Like我的", "@我的"};

    /**
     * Subscribed from the first createView only and removed in onDestroyView.
     */
    private void subscribeUnreadCount() {
        AppEventBus.getInstance().addListener(AppEventBus.MESSAGE_UNREAD_COUNT, this);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Clears any loading indicator whenever this screen is shown.
        hideLoading();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = createView(inflater, container);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        AppEventBus.getInstance().removeListener(AppEventBus.MESSAGE_UNREAD_COUNT, this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KLog.logDebug("显示" + hidden);
        // Before the view exists there is no adapter and no child to notify.
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // getItem builds a child on its first call, so this loop can create tab fragments the
            // pager has not attached yet.
            BaseFragment2 fragment = pagerAdapter.getItem(i);
            if (fragment != null) {
                fragment.onLoadingChanged(!hidden);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KLog.logDebug("-----" + isVisibleToUser);
    }

    @Override
    public void onRefresh2() {
        // Returns early when detached, before the header is touched.
        if (getContext() == null) {
            return;
        }
        tabHeader.refreshTheme();
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            BaseFragment2 fragment = pagerAdapter.getItem(i);
            if (fragment != null) {
                // Children only record the flag here; each applies the theme itself once shown and
                // visible, as ConversationListFragment does in loadIfReady.
                fragment.onRefreshStateChanged(true);
            }
        }
    }

    private View createView(LayoutInflater inflater, ViewGroup container) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message, container, false);
            tabHeader = (SlidingTabHeader) rootView.findViewById(R.id.header_view);
            viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            pagerAdapter = new MessagePagerAdapter(getFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // A limit of 4 covers all three other tabs, so every child stays alive while the user
            // swipes between them.
            viewPager.setOffscreenPageLimit(4);
            tabHeader.setupViewPager(viewPager);
            // Opens on the inbox, which is the conversation list.
            viewPager.setCurrentItem(0);
            subscribeUnreadCount();

        }

        ViewGroup vParent = (ViewGroup) rootView.getParent();
        if (vParent != null) {
            vParent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 设置菜单配置信息
     */
    @Override
    public void onEvent(final Object data) {
        // The payload is cast unchecked to Map<Integer, Boolean>, so any other type posted on this
        // topic throws ClassCastException. Events that arrive before the header exists are
        // dropped.
        if (tabHeader != null) {
            tabHeader.setMsgConfig((Map<Integer, Boolean>) data);
        }
    }

    class MessagePagerAdapter extends FragmentPagerAdapter {
        NotifyFragment2 atFragment;
        NotifyFragment replyFragment;
        NotifyLikeFragment likeFragment;
        ConversationListFragment conversationFragment;

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public BaseFragment2 getItem(int position) {
            switch (position) {
                case 0:
                    if (conversationFragment == null) {
                        conversationFragment = new ConversationListFragment();
                    }
                    return conversationFragment;
                case 1:
                    if (replyFragment == null) {
                        replyFragment = new NotifyFragment();
                    }
                    // The reply type is set on every call, not only when the fragment is first
                    // built.
                    replyFragment.setUserId(ExpNotifyDto.NOTIFY_TYPE_REPLY);
                    return replyFragment;
                case 2:
                    if (likeFragment == null) {
                        likeFragment = new NotifyLikeFragment();
                    }
                    return likeFragment;
                case 3:
                    if (atFragment == null) {
                        atFragment = new NotifyFragment2();
                    }
                    // The at-mention category is likewise set on every call.
                    atFragment.setNotifyCategory(ExpNotifyDto.NOTIFY_TYPE_AT);
                    return atFragment;
                // Positions past the four tabs return null, which the loops above skip.
                default:
                    return null;
            }
        }
    }
}
