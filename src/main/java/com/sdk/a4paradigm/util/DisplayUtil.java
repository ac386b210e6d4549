package com.sdk.a4paradigm.util;

import android.content.Context;

/**
 * dp/px conversion by the screen density, rounded to the nearest pixel or dp.
 */
public final class DisplayUtil {

    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
