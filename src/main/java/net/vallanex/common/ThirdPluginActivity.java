package net.vallanex.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity base on the fragment library: fragments put into containers, and the one way back out
 * of a page. The back key ends in onBackKeyPressed, which pages override to ask first; goBack
 * leaves the page, and pages override it to do more before leaving.
 */
public abstract class ThirdPluginActivity extends SupportActivity {

    @Override
    public void onBackPressedSupport() {
        onBackKeyPressed();
    }

    public void onBackKeyPressed() {
        goBack();
    }

    public void goBack() {
        finish();
    }

    public void closePage() {
        goBack();
    }

    public void finishPage() {
        goBack();
    }

    public void closeActivity() {
        goBack();
    }

    public void onBackClick() {
        goBack();
    }

    /**
     * Hook for the header's right icon; nothing by default.
     */
    public void onRightIconClick() {
    }

    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public void loadFragment(int containerId, Fragment fragment) {
        addFragment(containerId, fragment);
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    public String logTag() {
        return getLogTag();
    }
}
