package com.tencent.tmsecure.dksdk.listener;

/**
 * Process-wide singleton that forwards the trial-play completion to the listener set with the last
 * turntable request. onAwakened does nothing while no listener is set.
 */
public class TrialPlayListenerManage {

    private static TrialPlayListenerManage manager = new TrialPlayListenerManage();

    private TrialPlayloadListener mListener;

    private TrialPlayListenerManage() {
    }

    public static TrialPlayListenerManage getInstance() {
        return manager;
    }

    public void setTrialPlayListener(TrialPlayloadListener listener) {
        mListener = listener;
    }

    public void onAwakened() {
        if (mListener != null) {
            mListener.onAwaken();
        }
    }
}
