package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * Stand-in for the GDT (Tencent 优量汇) SDK's native express ad view. The stand-in NativeExpressAD
 * never loads an ad, so no instance is ever handed out.
 */
public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
