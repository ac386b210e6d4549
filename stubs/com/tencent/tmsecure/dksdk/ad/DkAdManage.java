package com.tencent.tmsecure.dksdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tmsecure.dksdk.listener.TrialPlayListenerManage;
import com.tencent.tmsecure.dksdk.listener.TrialPlayloadListener;
import com.tencent.tmsecure.dksdk.util.DkAppDownloadListener;
import com.tencent.tmsecure.dksdk.util.DownloadListenerManage;

/**
 * Stand-in for the Tencent DK ad SDK's app ad loader (rewarded video, turntable): the listeners are
 * registered with the SDK's relays, and every request answers onLoadFail on the main thread.
 */
public class DkAdManage {

    public DkAdManage(Context context) {
    }

    public void loadTmAdById(String channelId, int adType, DkAppDownloadListener listener) {
        answerNoAd(adType, listener);
    }

    public void toTurntable(String channelId, int adType, DkAppDownloadListener listener, boolean showDialog) {
        answerNoAd(adType, listener);
    }

    public void setPlayGameMsg(TrialPlayloadListener listener, int playNumber, String coinName, int transmitTime, String coinNum) {
        TrialPlayListenerManage.getInstance().setTrialPlayListener(listener);
    }

    private void answerNoAd(final int adType, final DkAppDownloadListener listener) {
        DownloadListenerManage.getInstance().setDownloadListener(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadFail("no ad", String.valueOf(adType));
            }
        });
    }
}
