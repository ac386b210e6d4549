package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Stand-in for the GDT (Tencent 优量汇) SDK's self-rendered native ad loader: every load answers
 * onNoAD on the main thread.
 */
public class NativeAD {

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void setCategories(List<String> categories) {
    }

    /**
     * The count is ignored; the SDK asks for up to that many ads.
     */
    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
            }
        });
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError adError);

        void onADStatusChanged(NativeADDataRef nativeADDataRef);

        void onADError(NativeADDataRef nativeADDataRef, AdError adError);
    }
}
