package com.tencent.tmsecure.dksdk.util;

import lib.tmsdk.ad.entity.AdEntity;

/**
 * Stand-in for the Tencent DK ad SDK's event reporter of the new-game screen. The events would go
 * to the vendor's report server, which the stand-in does not have, so they are dropped.
 */
public class ReportListenerManage {

    private static final ReportListenerManage manager = new ReportListenerManage();

    private ReportListenerManage() {
    }

    public static ReportListenerManage getInstance() {
        return manager;
    }

    public void onShow() {
    }

    public void onAdClick() {
    }

    public void onDown() {
    }

    public void onDownloadFinished(String apkPath) {
    }

    public void onInstalled() {
    }

    public void onAwakened(AdEntity adEntity) {
    }
}
