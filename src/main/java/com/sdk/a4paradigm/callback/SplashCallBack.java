/*
 * Reports a splash ad's life: its ready view, an error, a finish, or a skip.
 */
package com.sdk.a4paradigm.callback;

import android.view.View;

import com.sdk.a4paradigm.bean.ErroInfo;

public interface SplashCallBack
{
	public void onReady(View view);
	public void OnErro(ErroInfo erroInfo);
	public void OnFinish();
	public void onSkip();
}
