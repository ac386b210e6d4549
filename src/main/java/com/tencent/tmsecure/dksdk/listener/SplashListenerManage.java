/*
 * Process-wide relay for splash ad events. Code calls the methods of the single instance, and each
 * call is passed on to the registered SplashInteractionListener, or dropped when none is set.
 */
package com.tencent.tmsecure.dksdk.listener;

import android.view.View;

import lib.tmsdk.ad.entity.AdEntity;

public class SplashListenerManage {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SplashListenerManage manager = new SplashListenerManage();

    /**
     * Only one listener is held: setting a new one replaces the previous one, and setting null
     * silences every forward below.
     */
    public SplashInteractionListener mListener;

    private SplashListenerManage() {
    }

    public static SplashListenerManage getInstance() {
        return manager;
    }

    public void onLoadEmpty() {
        if (mListener != null) {
            mListener.onLoadEmpty();
        }
    }

    public void onLoadSuccess(AdEntity alias, View view) {
        if (mListener != null) {
            mListener.onLoadSuccess(alias, view);
        }
    }

    public void onLoadFail(String msg) {
        if (mListener != null) {
            mListener.onLoadFail(msg);
        }
    }

    public void onAdShow() {
        if (mListener != null) {
            mListener.onAdShow();
        }
    }

    public void onAdClicked() {
        if (mListener != null) {
            mListener.onAdClicked();
        }
    }

    public void onAdSkip() {
        if (mListener != null) {
            mListener.onAdSkip();
        }
    }

    public void onAdClose() {
        if (mListener != null) {
            mListener.onAdClose();
        }
    }

    public void setDownStateListener(SplashInteractionListener listener) {
        mListener = listener;
    }
}
