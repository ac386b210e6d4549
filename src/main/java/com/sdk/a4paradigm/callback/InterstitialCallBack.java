/*
 * Reports how an interstitial load ended: the materials with their view, or an error record.
 */
package com.sdk.a4paradigm.callback;

import android.view.View;

import com.sdk.a4paradigm.bean.ErroInfo;

public interface InterstitialCallBack
{
	public void onReady(Object materials, View view);
	public void OnErro(ErroInfo erroInfo);
}
