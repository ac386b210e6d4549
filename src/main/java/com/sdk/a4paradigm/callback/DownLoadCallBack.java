package com.sdk.a4paradigm.callback;

import com.sdk.a4paradigm.util.LogUtil;
import com.sdk.a4paradigm.util.TrackingUtil;
import com.sdk.a4paradigm.util.network.HttpManager;
import com.sdk.a4paradigm.util.network.OkHttpCallback;
import com.tencent.tmsecure.dksdk.util.DkAppDownloadListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Turns download-ad lifecycle events into GET tracking requests built from the three ids held
 * here. Only click, show, download-finished and installed send anything; the other events are only
 * logged.
 */
public class DownLoadCallBack implements DkAppDownloadListener {
    private String tagId;
    private String meidaId;
    private String appId;

    /**
     * Arguments are taken as media, app, tag, but getStaticUrl receives them as media, tag, app,
     * so keep the two orders apart when editing.
     */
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
    public void onClosed(String s, boolean b, String s1, String s2) {
        LogUtil.e(DownLoadCallBack.class, "onClosed  adType =" + s + " isSucess =" + b + " msg =" + s1 + " taskType =" + s2);
    }

    @Override
    public void onPlayed(String s) {
        LogUtil.e(DownLoadCallBack.class, "onPlayed  adType =" + s);
    }

    /**
     * Here s is logged as the package name and s1 as the ad type, the reverse of how onClosed
     * labels its first argument.
     */
    @Override
    public void onAdClick(String s, String s1) {
        LogUtil.e(DownLoadCallBack.class, "onAdClick  adType =" + s1 + " pkgName=" + s);
        sendTracking(TrackingUtil.getStaticUrl(2, meidaId, tagId, appId));
    }

    @Override
    public void onShow(String s, String s1) {
        LogUtil.e(DownLoadCallBack.class, "onPlayed  adType =" + s);
        sendTracking(TrackingUtil.getStaticUrl(3, meidaId, tagId, appId));
    }

    @Override
    public void onDownloadFinished(String s, String s1) {
        // Two separate requests, codes 5 and 6, are sent; each result is only logged, so one can
        // fail while the other succeeds.
        LogUtil.e(DownLoadCallBack.class, "onDownloadFinished  adType =" + s1 + " pkgName=" + s);
        sendTracking(TrackingUtil.getStaticUrl(5, meidaId, tagId, appId));
        sendTracking(TrackingUtil.getStaticUrl(6, meidaId, tagId, appId));

    }

    @Override
    public void onInstalled(String s, String s1) {
        LogUtil.e(DownLoadCallBack.class, "onInstalled  adType =" + s1 + " pkgName=" + s);
        sendTracking(TrackingUtil.getStaticUrl(7, meidaId, tagId, appId));
    }


    @Override
    public void onAwakened() {
        LogUtil.e(DownLoadCallBack.class, "【 试玩成功 】=");
    }

    @Override
    public void onLoadFail(String s, String s1) {
        LogUtil.e(DownLoadCallBack.class, "onLoadFail  msg =" + s);
    }

    /**
     * Fire-and-forget: the outcome is only written to the log, nothing is retried and the caller
     * is never told.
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
