package net.vallanex.util;

import android.widget.Toast;

import net.vallanex.application.App;

public class ToastUtil {

    /**
     * Shows the message as a short toast and logs it under the tag.
     */
    public static void show(String tag, String message) {
        Logger.logInfo(tag, message);
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void log(String tag, String format, Object... args) {
        Logger.logDebug(tag, format, args);
    }
}
