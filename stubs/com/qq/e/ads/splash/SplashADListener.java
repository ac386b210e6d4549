package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT (Tencent 优量汇) SDK's splash ad listener. onADLoaded has an empty default
 * because not every caller implements it.
 */
public interface SplashADListener {

    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    default void onADLoaded(long expireTimestamp) {
    }
}
