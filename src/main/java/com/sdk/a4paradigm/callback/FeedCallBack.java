/*
 * Reports how a feed load ended: the loaded materials as an untyped list, an error record, or a
 * closed express view.
 */
package com.sdk.a4paradigm.callback;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.sdk.a4paradigm.bean.ErroInfo;

import java.util.List;

public interface FeedCallBack
{
	public void onMaterialsReady(List<Object> list);
	public void OnErro(ErroInfo erroInfo);
	public void onClose(NativeExpressADView adView);
}
