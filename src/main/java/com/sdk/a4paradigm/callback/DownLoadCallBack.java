/*
 * Listens to download-ad lifecycle events from an external ad SDK and logs each one. For click,
 * show, download-finished and install, it also sends an HTTP GET to a tracking URL. TrackingUtil
 * builds that URL from an event code plus the media, tag and app ids held in the fields. Those ids
 * are fixed at construction except tagId, which has a setter, so changing it affects only reports
 * sent afterwards. Close, play, awaken and load-failure events are only logged.
 */
package com.sdk.a4paradigm.callback;

import com.sdk.a4paradigm.util.LogUtil;
import com.sdk.a4paradigm.util.TrackingUtil;
import com.sdk.a4paradigm.util.network.HttpManager;
import com.sdk.a4paradigm.util.network.OkHttpCallback;
import com.tencent.tmsecure.dksdk.util.DkAppDownloadListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class DownLoadCallBack implements DkAppDownloadListener {
    private String tagId;
    private String meidaId;
    private String appId;

    public DownLoadCallBack(String meidaId, String appId, String tagId) {
        this.meidaId = meidaId;
        this.appId = appId;
        this.tagId = tagId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    @Override
    public void onClosed(String adType, boolean isSuccess, String msg, String taskType) {
        LogUtil.e(DownLoadCallBack.class, "onClosed  adType =" + adType + " isSucess =" + isSuccess + " msg =" + msg + " taskType =" + taskType);
    }

    @Override
    public void onPlayed(String adType) {
        LogUtil.e(DownLoadCallBack.class, "onPlayed  adType =" + adType);
    }

    @Override
    public void onAdClick(String pkgName, String adType) {
        LogUtil.e(DownLoadCallBack.class, "onAdClick  adType =" + adType + " pkgName=" + pkgName);
        // A click reports event code 2. The URL is built at call time, so it carries whatever
        // tagId is current.
        sendTracking(TrackingUtil.getStaticUrl(2, meidaId, tagId, appId));
    }

    @Override
    public void onShow(String pkgName, String adType) {
        LogUtil.e(DownLoadCallBack.class, "onPlayed  adType =" + pkgName);
        sendTracking(TrackingUtil.getStaticUrl(3, meidaId, tagId, appId));
    }

    @Override
    public void onDownloadFinished(String pkgName, String adType) {
        LogUtil.e(DownLoadCallBack.class, "onDownloadFinished  adType =" + adType + " pkgName=" + pkgName);
        sendTracking(TrackingUtil.getStaticUrl(5, meidaId, tagId, appId));
        // One finished download sends two separate reports, codes 5 and 6, each as its own
        // request.
        sendTracking(TrackingUtil.getStaticUrl(6, meidaId, tagId, appId));

    }

    @Override
    public void onInstalled(String pkgName, String adType) {
        LogUtil.e(DownLoadCallBack.class, "onInstalled  adType =" + adType + " pkgName=" + pkgName);
        sendTracking(TrackingUtil.getStaticUrl(7, meidaId, tagId, appId));
    }


    @Override
    public void onAwakened() {
        LogUtil.e(DownLoadCallBack.class, "【 试玩成功 】=");
    }

    @Override
    public void onLoadFail(String msg, String adType) {
        LogUtil.e(DownLoadCallBack.class, "onLoadFail  msg =" + msg);
    }

    /**
     * Issues the GET with a callback that runs the base OkHttpCallback handler first and then logs
     * the URL. This method does not retry a failed report and returns nothing to the caller.
     */
    private void sendTracking(final String clickUrl) {
        HttpManager.get(clickUrl, new OkHttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                LogUtil.d(DownLoadCallBack.class, "sendTrakingFailed----》" + clickUrl);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                super.onResponse(call, response);
                LogUtil.d(DownLoadCallBack.class, "sendTrakingSuccess----》" + clickUrl);
            }
        });
    }

}
