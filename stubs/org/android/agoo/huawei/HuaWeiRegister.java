package org.android.agoo.huawei;

import android.app.Application;

/**
 * Stand-in for Umeng push's Huawei channel: registration does nothing, no push comes this way.
 */
public class HuaWeiRegister {

    public static void register(Application application) {
    }
}
