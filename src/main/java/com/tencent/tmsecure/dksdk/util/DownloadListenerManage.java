package com.tencent.tmsecure.dksdk.util;

/**
 * Process-wide singleton that forwards the new-game screen's download events to the listener of
 * the last app ad request. Each forwarder does nothing while no listener is set.
 */
public class DownloadListenerManage {

    private static DownloadListenerManage manager = new DownloadListenerManage();

    private DkAppDownloadListener mListener;

    private DownloadListenerManage() {
    }

    public static DownloadListenerManage getInstance() {
        return manager;
    }

    public void setDownloadListener(DkAppDownloadListener listener) {
        mListener = listener;
    }

    public void onShow(String pkgName, String adType) {
        if (mListener != null) {
            mListener.onShow(pkgName, adType);
        }
    }

    public void onAdClick(String pkgName, String adType) {
        if (mListener != null) {
            mListener.onAdClick(pkgName, adType);
        }
    }

    public void onDownloadFinished(String pkgName, String adType) {
        if (mListener != null) {
            mListener.onDownloadFinished(pkgName, adType);
        }
    }

    public void onInstalled(String pkgName, String adType) {
        if (mListener != null) {
            mListener.onInstalled(pkgName, adType);
        }
    }
}
