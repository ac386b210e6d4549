/*
 * Reads the active network from ConnectivityManager and reduces it to a small int class, which
 * getNetType then turns into the connection type string. The two are meant to be chained as
 * getNetType(getNetworkClass(context)). isNetworkAvailable and getNetworkClass both go through
 * activeNetwork, so a missing ConnectivityManager counts the same as having no active network.
 */
package com.sdk.a4paradigm.util;

import com.sdk.a4paradigm.constant.Constants;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state for the ad request: whether any network is up, and its class ("wifi", "2G", "3G",
 * "4G" or "unknown") for the request's connection type.
 */
public final class NetWorkUtil {

    /**
     * These are the int classes that getNetworkClass returns and getNetType accepts. Class 0 also
     * stands for "not connected", so the class alone cannot tell being offline from an unlisted
     * mobile subtype.
     */
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_CLASS_2_G = 2;
    public static final int NETWORK_CLASS_3_G = 3;
    public static final int NETWORK_CLASS_4_G = 4;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkClass(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An absent or disconnected network returns UNKNOWN before its type is read, so a Wi-Fi
        // network that is not connected never reports as WIFI.
        if (info == null || !info.isConnected()) {
            return NETWORK_CLASS_UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Every connected type other than Wi-Fi is classified by its telephony subtype, and any
        // subtype not listed here falls to UNKNOWN. For example, NETWORK_TYPE_HSPAP gives 3, and
        // getNetType then returns Constants.NET_TYPE_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * A class of 0, or any int outside 1 to 4, gives the literal "unknown" rather than a Constants
     * value.
     */
    public static String getNetType(int networkClass) {
        switch (networkClass) {
            case NETWORK_WIFI:
                return Constants.NET_TYPE_WIFI;
            case NETWORK_CLASS_2_G:
                return Constants.NET_TYPE_2G;
            case NETWORK_CLASS_3_G:
                return Constants.NET_TYPE_3G;
            case NETWORK_CLASS_4_G:
                return Constants.NET_TYPE_4G;
            default:
                return "unknown";
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager is treated like having no active network, so callers never have to handle
        // it.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
