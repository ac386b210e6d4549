package com.sdk.a4paradigm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an ad's deep link in the app that handles it.
 */
public final class DeepLinkUtil {

    /**
     * False for an empty link or when no installed app handles it; then nothing is started.
     */
    public static boolean openDeepLink(Context context, String deeplinkUri) {
        if (TextUtils.isEmpty(deeplinkUri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
