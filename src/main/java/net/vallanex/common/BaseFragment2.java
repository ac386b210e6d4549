/*
 * Base fragment that keeps a visibility flag, set only by setUserVisibleHint, and reacts to three
 * app-wide events through AppEventBus listeners registered in the constructor. Those listeners and
 * refreshIfVisible act only while the flag is true. When they act, they call the overridable hooks
 * scrollToTop, onVisibilityChanged and loadData, which do nothing here. Message, navigation and
 * dialog calls go to the host activity cast to BaseActivity, and most of them first check that the
 * fragment is attached. onDestroyView also clears the support Fragment's child fragment manager by
 * reflection.
 */
package net.vallanex.common;

import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;
import net.vallanex.application.App;
import net.vallanex.event.AppEventBus;
import net.vallanex.event.AppEventListener;

public class BaseFragment2 extends SupportFragment implements Serializable {

    /**
     * Set only in setUserVisibleHint and false until the first hint arrives, so the event
     * listeners and refreshIfVisible do nothing before then.
     */
    private boolean visible;

    /**
     * 是否自动加载的标志。
     */
    public boolean isAutoLoad() {
        return true;
    }

    public void onFirstVisible() {

    }

    /**
     * 界面显示或者隐藏变化的时候调用
     */
    protected void onVisibilityChanged() {

    }

    /**
     * 加载数据
     */
    public void loadData() {

    }

    /**
     * 如果当前页面显示的时候则执行刷新
     */
    public void refreshIfVisible() {
        if (isUserVisible()) {
            loadData();
        }
    }

    /**
     * 是否正在刷新中
     */
    public void onRefreshStateChanged(boolean isRefreshing) {

    }

    public void showLoading() {
        getBaseActivity().goToLogin();
    }

    public void hideLoading() {
        if (getBaseActivity() != null) {
            getBaseActivity().loadUnreadCount();
        }
    }

    public void onRefresh2() {
    }

    /**
     * 数据加载变化
     */
    public void onLoadingChanged(boolean loading) {

    }

    /**
     * 显示信息
     */
    protected void showMessage(String msg) {
        if (getBaseActivity() != null) {
            getBaseActivity().showLongToast(msg);
        }
    }

    /**
     * 显示错误信息
     */
    protected void showError(String msg) {
        if (getBaseActivity() != null) {
            getBaseActivity().showShortToast(msg);
        }
    }

    /**
     * 界面状态发生变化
     */
    protected void onStateMapChanged(Map<Integer, Boolean> stateMap) {

    }

    /***
     * 滚动到顶部
     */
    public void scrollToTop() {

    }

    /**
     * 界面显示时调用
     */
    public void onShow() {

    }

    /**
     * 返回：离开宿主页面
     */
    public void goBack() {
        if (getBaseActivity() != null) {
            getBaseActivity().goBack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 通过反射清除子FragmentManager的引用
        try {
            // Clears the support Fragment's private child manager field once the view is gone, so
            // a later getChildFragmentManager call builds a new manager instead of reusing the old
            // one; if the library in use has no such field, the checked exception is rethrown
            // unchecked and the teardown crashes.
            Field cdf = Fragment.class.getDeclaredField("mChildFragmentManager");
            cdf.setAccessible(true);
            cdf.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public BaseFragment2() {
        super();
        // Each instance registers its three listeners at construction; the first two cast the
        // event parameter to Boolean and unbox it, so a null or non-Boolean parameter throws.
        AppEventBus.getInstance().addListener("homeToTopClick", new AppEventListener() {
            @Override
            public void onEvent(Object param) {
                if ((Boolean) param && isUserVisible()) {
                    scrollToTop();
                }
            }
        });
        AppEventBus.getInstance().addListener(AppEventBus.HOME_FRAGMENT_SHOW, new AppEventListener() {

            @Override
            public void onEvent(Object param) {
                Boolean flag = (Boolean) param;
                if (flag && isUserVisible()) {
                    onVisibilityChanged();
                }
            }
        });
        AppEventBus.getInstance().addListener(AppEventBus.HEADER_NAV_CHANGE, new AppEventListener() {

            @Override
            public void onEvent(Object param) {
                if (isUserVisible()) {
                    onVisibilityChanged();
                }
            }
        });
    }

    protected void hideKeyboard() {
        if (getBaseActivity() != null) {
            getBaseActivity().dismissLoadingDialog();
        }
    }

    public App getApp() {
        return App.getInstance();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is stored before onVisibilityChanged runs so that overrides already see the new
        // isUserVisible value; the library's own hint handling runs last.
        visible = isVisibleToUser;
        onVisibilityChanged();
        super.setUserVisibleHint(isVisibleToUser);
    }

    public BaseActivity getBaseActivity() {
        // Returns null while the fragment is detached, and the cast throws ClassCastException if
        // the host is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    protected String getFragmentName() {
        return getClass().getName();
    }

    protected boolean isUserVisible() {
        return visible;
    }

    protected void refreshActivity() {
        if (getBaseActivity() != null) {
            getBaseActivity().showLoadingDialogAfterDelay();;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }
}
