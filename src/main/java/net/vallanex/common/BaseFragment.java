/*
 * Base fragment on SupportFragment that forwards toasts and login to the hosting BaseActivity and
 * exposes the App singleton and its RequestManager; onFragmentVisible is an empty hook for
 * subclasses.
 */
package net.vallanex.common;

import android.app.Activity;

import com.bumptech.glide.RequestManager;

import java.io.Serializable;

import me.yokeyword.fragmentation.SupportFragment;

import net.vallanex.activity.index.IndexActivity;
import net.vallanex.application.App;

public class BaseFragment extends SupportFragment implements Serializable {

    /**
     * Does nothing while detached, when getActivity() returns null.
     */
    protected void showLongToast(String str) {
        if (getBaseActivity() != null) {
            getBaseActivity().showLongToast(str);
        }
    }

    protected void showShortToast(String str) {
        if (getBaseActivity() != null) {
            getBaseActivity().showShortToast(str);
        }
    }

    public App getApp() {
        return App.getInstance();
    }

    /**
     * Throws ClassCastException if the host is not a BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected String getFragmentName() {
        return getClass().getName();
    }

    public RequestManager getPresenter() {
        return App.getInstance().getNavigator();
    }

    /**
     * Unlike the toast helpers this has no null check, so calling it while detached throws
     * NullPointerException.
     */
    public void goToLogin() {
        getBaseActivity().goToLogin();
    }

    /**
     * fragment返回事件
     */
    @Override
    public boolean onBackPressedSupport() {
        // With more than one child back-stack entry, this calls popChild(). Otherwise IndexActivity
        // handles root back and any other host finishes. The event is always reported as handled.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            popChild();
        } else {
            // _mActivity is the host reference kept by SupportFragment; finishing it closes the
            // whole screen.
            Activity activity = this._mActivity;
            if (activity instanceof IndexActivity) {
                ((IndexActivity) activity).onBackKeyPressed();
            } else {
                activity.finish();
            }
        }
        return true;
    }

    public void onFragmentVisible() {

    }
}
