package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Pangle (Bytedance open ad) SDK's ad loader: every load answers the listener's
 * onError with NO_AD on the main thread.
 */
public class TTAdNative {

    /**
     * The code every stand-in request reports: no ad to fill the slot.
     */
    public static final int NO_AD = 20001;

    TTAdNative() {
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        answerNoAd(listener);
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        answerNoAd(listener);
    }

    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        answerNoAd(listener);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        answerNoAd(listener);
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        answerNoAd(listener);
    }

    private void answerNoAd(final ErrorListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, "no ad");
            }
        });
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
