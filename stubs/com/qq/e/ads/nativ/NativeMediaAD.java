/*
 * Makes no ad request, unlike the GDT SDK: the context, appId and posId are dropped, and
 * setMaxVideoDuration and the load count have no effect.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Stand-in for the GDT (Tencent 优量汇) SDK's native video ad loader: every load answers onNoAD on
 * the main thread.
 */
public class NativeMediaAD {

    private final NativeMediaADListener listener;

    public NativeMediaAD(Context context, String appId, String posId, NativeMediaADListener listener) {
        this.listener = listener;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
            }
        });
    }

    public interface NativeMediaADListener {
        void onADLoaded(List<NativeMediaADData> list);

        void onNoAD(AdError adError);

        void onADError(NativeMediaADData nativeMediaADData, AdError adError);

        void onADClicked(NativeMediaADData nativeMediaADData);

        void onADExposure(NativeMediaADData nativeMediaADData);

        void onADStatusChanged(NativeMediaADData nativeMediaADData);

        void onADVideoLoaded(NativeMediaADData nativeMediaADData);
    }
}
