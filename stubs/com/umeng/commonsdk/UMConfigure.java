/*
 * Stand-in for Umeng's common SDK (analytics start-up). The served AAR's bytecode can't be loaded on the JVM host
 * (no stack map frames), and an analytics service is not rebuilt: start-up succeeds and nothing is collected.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
