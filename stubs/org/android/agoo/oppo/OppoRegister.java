package org.android.agoo.oppo;

import android.content.Context;

/**
 * Stand-in for Umeng push's OPPO channel: registration does nothing, no push comes this way.
 */
public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
    }
}
