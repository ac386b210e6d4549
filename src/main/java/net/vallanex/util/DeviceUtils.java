package net.vallanex.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import net.vallanex.application.App;

public class DeviceUtils {

    /**
     * Screens at least this many times taller than wide count as full-screen (edge-to-edge) ones.
     */
    private static final float FULL_SCREEN_RATIO = 1.97f;

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device id, or "" when READ_PHONE_STATE is not granted or the device has none.
     */
    public static String getImei(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager == null ? null : telephonyManager.getDeviceId();
        return imei == null ? "" : imei;
    }

    /**
     * The app's drawable of that name, or 0 when there is none.
     */
    public static int getResId(String name) {
        App app = App.getInstance();
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    /**
     * Whether the whole screen, bars included, is at least 1.97 times taller than wide (an
     * 18:9 or longer display).
     */
    public static boolean isFullScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && (float) longSide / shortSide >= FULL_SCREEN_RATIO;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
