/*
 * Callbacks a splash ad reports to its host: the load outcome (empty, success with the ad entity
 * and its view, or a failure message), then display events.
 */
package com.tencent.tmsecure.dksdk.listener;

import android.view.View;

import lib.tmsdk.ad.entity.AdEntity;

public interface SplashInteractionListener {
    void onLoadEmpty();    //加载广告为空

    void onLoadSuccess(AdEntity alias, View view);    //加载成功

    void onLoadFail(String msg);    //加载失败

    void onAdShow();    //显示

    void onAdClicked();    //点击

    void onAdSkip();        //跳过

    void onAdTimeOver();    //跳过到时跳转

    void onAdClose();    //关闭

}
