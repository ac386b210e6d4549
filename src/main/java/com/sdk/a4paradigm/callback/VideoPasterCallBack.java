/*
 * Reports a video paster load: the loaded object, materials with a URL, or an error record.
 */
package com.sdk.a4paradigm.callback;

import com.sdk.a4paradigm.bean.ErroInfo;

public interface VideoPasterCallBack
{
	public void onADVideoLoaded(Object mObject);
	public void onMaterialsReady(Object mObject, String url);
	public void OnErro(ErroInfo erroInfo);
}
