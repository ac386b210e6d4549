/*
 * Listens to splash ad events from an external ad SDK and logs each one. Two events also send a
 * tracking GET: a successful load reports code 3, and a click reports code 2. TrackingUtil builds
 * each URL from the media, tag and app ids, which are fixed at construction and have no setters.
 * Every other event is only logged.
 */
package com.sdk.a4paradigm.callback;

import android.view.View;

import com.sdk.a4paradigm.util.LogUtil;
import com.sdk.a4paradigm.util.TrackingUtil;
import com.sdk.a4paradigm.util.network.HttpManager;
import com.sdk.a4paradigm.util.network.OkHttpCallback;
import com.tencent.tmsecure.dksdk.listener.SplashInteractionListener;

import lib.tmsdk.ad.entity.AdEntity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class SplashInteractionCallBack implements SplashInteractionListener
{
	
	private String meidaId;
	private String appId;
	private String tagId;
	
	public SplashInteractionCallBack(String meidaId,String appId,String tagId)
	{
		this.meidaId=meidaId;
		this.appId=appId;
		this.tagId=tagId;
	}
	
	@Override
	public void onLoadSuccess(AdEntity adEntity, View view) {
		LogUtil.e(SplashInteractionCallBack.class,"onLoadSuccess----->"+"展示");
		// Code 3 is sent as soon as the load succeeds; onAdShow below sends nothing.
		sendTracking(TrackingUtil.getStaticUrl(3, meidaId, tagId, appId));
	}

	@Override
	public void onLoadFail(String s) {
		LogUtil.e(SplashInteractionCallBack.class,"onLoadFail----->");

	}

	@Override
	public void onLoadEmpty() {
		LogUtil.e(SplashInteractionCallBack.class,"onLoadEmpty----->");

	}

	@Override
	public void onAdShow() {
		LogUtil.e(SplashInteractionCallBack.class,"onAdShow----->");
	}

	@Override
	public void onAdSkip() {
		LogUtil.e(SplashInteractionCallBack.class,"onAdSkip----->");

	}

	@Override
	public void onAdClose() {
		LogUtil.e(SplashInteractionCallBack.class,"onAdClose----->");

	}

	@Override
	public void onAdClicked() {
		LogUtil.e(SplashInteractionCallBack.class,"onAdClicked----->点击");

		sendTracking(TrackingUtil.getStaticUrl(2, meidaId, tagId, appId));

	}

	@Override
	public void onAdTimeOver() {
		LogUtil.e(SplashInteractionCallBack.class,"onAdTimeOver----->");
	}

	/**
	 * 上报
	 */
	private void sendTracking(final String clickUrl) {
		// The callback runs the base OkHttpCallback handler before logging the URL. A failed
		// report is not retried here and is not passed back to the event method.
		HttpManager.get(clickUrl, new OkHttpCallback() {
			@Override
			public void onFailure(Call call, IOException e) {
				super.onFailure(call, e);
				LogUtil.d(SplashInteractionCallBack.class, "sendTrakingFailed----》" + clickUrl);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				super.onResponse(call, response);
				LogUtil.d(SplashInteractionCallBack.class, "sendTrakingSuccess----》" + clickUrl);
			}
		});
	}

}
