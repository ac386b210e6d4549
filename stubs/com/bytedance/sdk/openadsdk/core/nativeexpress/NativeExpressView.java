package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Pangle (Bytedance open ad) SDK's express ad view, only as the type the callers
 * test views against. The stand-in loader never fills a request, so no instance is ever made.
 */
public class NativeExpressView extends FrameLayout {

    public NativeExpressView(Context context) {
        super(context);
    }
}
