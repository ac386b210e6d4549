package com.tencent.tmsecure.dksdk.util;

/**
 * Events of the DK SDK's app (download) ads: shown, clicked, downloaded, installed, played,
 * awakened, closed, or failed to load. DownloadListenerManage relays the new-game screen's events
 * to the listener registered with it.
 */
public interface DkAppDownloadListener {

    void onShow(String pkgName, String adType);

    void onAdClick(String pkgName, String adType);

    void onDownloadFinished(String pkgName, String adType);

    void onInstalled(String pkgName, String adType);

    void onPlayed(String adType);

    void onAwakened();

    void onClosed(String adType, boolean isSuccess, String msg, String taskType);

    void onLoadFail(String msg, String adType);
}
