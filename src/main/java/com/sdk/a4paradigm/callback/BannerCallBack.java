/*
 * Reports how a banner load ended: a ready ad view, or an error record.
 */
package com.sdk.a4paradigm.callback;

import android.view.View;

import com.sdk.a4paradigm.bean.ErroInfo;

public interface BannerCallBack
{
	public void onReady(View adView);
	public void OnErro(ErroInfo erroInfo);
}
