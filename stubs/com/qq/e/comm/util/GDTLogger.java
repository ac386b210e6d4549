package com.qq.e.comm.util;

import android.util.Log;

/**
 * Stand-in for the GDT (Tencent 优量汇) SDK's logger: debug lines go to logcat.
 */
public class GDTLogger {

    private static final String TAG = "GDT";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
