package com.tencent.tmsecure.dksdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tmsecure.dksdk.listener.SplashInteractionListener;
import com.tencent.tmsecure.dksdk.listener.SplashListenerManage;

/**
 * Stand-in for the Tencent DK ad SDK's splash/banner/plaque ad loader: the listener is registered
 * with SplashListenerManage as the SDK does, and every load answers onLoadEmpty on the main thread.
 */
public class DkSplashAdManage {

    public DkSplashAdManage(Context context, String position) {
    }

    public void loadSplashAd(String channelId, int adType, SplashInteractionListener listener) {
        SplashListenerManage.getInstance().setDownStateListener(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SplashListenerManage.getInstance().onLoadEmpty();
            }
        });
    }
}
