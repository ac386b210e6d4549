/*
 * Wraps Toast.makeText so callers can show a long-duration toast with one static call.
 */
package com.sdk.a4paradigm.view;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    public static void showToast(Context context, CharSequence charSequence){
        Toast.makeText(context, charSequence, Toast.LENGTH_LONG).show();
    }
}
