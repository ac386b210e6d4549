package org.android.agoo.xiaomi;

import android.content.Context;

/**
 * Stand-in for Umeng push's Xiaomi channel: registration does nothing, no push comes this way.
 */
public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
    }
}
