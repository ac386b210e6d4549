/*
 * Static helpers that read device, OS, network and SIM details such as Android ID, IMEI, IMSI,
 * Wi-Fi MAC, carrier, WebView user agent and screen size. Several helpers choose their path by API
 * level: getMac sends levels below 23, exactly 23, and 24 upward to three different MAC lookups,
 * and getImeiALL answers with the Android ID from 29 up. Reads that need READ_PHONE_STATE go
 * through a permission request that needs an Activity and writes its result into a one-element
 * array from the callback. getOperators and getSimOperator(Context, int) both lead into that path
 * through getSubscriberId.
 */
package com.sdk.a4paradigm.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import com.pelvinia.permissions.OnPermission;
import com.pelvinia.permissions.XXPermissions;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {

    /**
     * 获取Android Id
     */
    public static String getAndroidId(Context mContext) {
        // The context must be non-null, and the value comes straight from the content resolver
        // with no fallback.
        String andiroId = Settings.System.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return andiroId;
    }

    /**
     * 获取手机厂商
     */
    public static String getDeviceBrand() {
        String deviceBrand = Build.BRAND;
        return deviceBrand;
    }

    /**
     * 获取imei
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        if (tm != null) {
            // Null is returned only when no telephony service exists. Without READ_PHONE_STATE the
            // platform throws SecurityException, which is not caught here.
            imei = tm.getDeviceId();
        }
        return imei;
    }

    /**
     * 同时兼容Android Q版本权限适配获取imei
     */
    public static String getImeiALL(Context context) {
        // A one-element array lets the anonymous permission callback write the result, because
        // captured locals must be effectively final.
        String[] imei = {""};
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // From API 29 the IMEI lookup is skipped and the Android ID is returned in its place.
        if (Build.VERSION.SDK_INT >= 29) {//10.0及以上
            String andiroId = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return andiroId;
        } else if (Build.VERSION.SDK_INT >= 23) {//非10.0.验证权限
            // The context must be an Activity or the cast throws ClassCastException. The value
            // returned is whatever imei[0] holds when request returns.
            XXPermissions.with((Activity) context).constantRequest().permission(Manifest.permission.READ_PHONE_STATE).request(new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                    imei[0] = getIMEI(context);
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {

                }
            });
        } else {//6.0以下.直接调用
            // Below API 23 permissions are granted at install time, so getIMEI is called without a
            // runtime request.
            imei[0] = getIMEI(context);
        }
        return imei[0];
    }

    /**
     * 获取IMSI号
     */

    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        if (tm != null) {
            // This reads the IMSI of the default subscription; null means no telephony service.
            imsi = tm.getSubscriberId();
        }
        return imsi;
    }

    /**
     * 获取Mac地址
     */

    public static String getMac(Context context) {
        // The three checks cover every API level: below 23 uses WifiManager, exactly 23 enumerates
        // interfaces for wlan0, and 24 and above walk the full interface list.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 23) {
            return getMacDefault(context);
        }

        if (sdkVersion >= 23 && sdkVersion < 24) {
            return getMacOn6();
        }

        if (Build.VERSION.SDK_INT >= 24) {
            return getMacFromHardware();
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getMacDefault(Context context) {
        if (context == null) {
            return "";
        }

        // The manager is not null-checked. A null manager makes getConnectionInfo throw inside the
        // try, the exception is caught, and the method returns null.
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return null;
        }
        String mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            // Locale.ENGLISH keeps the hex letters from being changed by locale-specific case
            // rules.
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }


    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, in any letter case, is read; the first match
                // decides the result.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, with negative bytes
                    // printed unsigned. Bytes 0x0A and 0xFF give "0A:FF:", and the trailing colon
                    // is then removed to give "0A:FF".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This fixed value is returned when no wlan0 interface exists or an exception is thrown. A
        // wlan0 interface with a null address gives "" instead.
        return "02:00:00:00:00:00";

    }

    public static String getMacOn6() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface nif = enumeration.nextElement();
                if ("wlan0".equals(nif.getName())) {
                    byte[] macBytes = nif.getHardwareAddress();
                    // A null or empty address skips formatting, so the loop continues and the
                    // method can end with null.
                    if (macBytes != null && macBytes.length != 0) {
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            res1.append(String.format("%02X:", b));
                        }

                        if (res1.length() > 0) {
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        return res1.toString();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Null is returned when no wlan0 interface has a non-empty address or a SocketException
        // occurs.
        return null;
    }

    public static String getMacAddress() {
        String macSerial = null;
        String str = "";
        try {
            // Runs cat in a child process and keeps the first line read, trimmed. The result is
            // null if there was no output or an IOException occurred.
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            while (null != str) {
                str = input.readLine();
                if (null != str) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return macSerial;
    }

    /**
     * 获取运营商
     */
    public static int getOperators(Context context) {
        // Takes the IMSI for subscription id 0 and matches its first five digits, the mobile
        // country and network code. 46000 or 46002 gives 1, 46001 gives 2, 46003 gives 3, and any
        // other prefix, null or empty gives 0. For example, 460011234567890 gives 2.
        String operator = getSubscriberId(0, context);
        int ispType;
        if (operator != null && !operator.equals("")) {
            //移动
            if (operator.startsWith("46000") || operator.startsWith("46002")) {
                ispType = 1;
            } else if (operator.startsWith("46001")) {
                //联通
                ispType = 2;
            } else if (operator.startsWith("46003")) {
                //电信
                ispType = 3;
            } else {
                ispType = 0;
            }
        } else {
            ispType = 0;
        }
        return ispType;
    }

    /**
     * 获取设备名称
     */
    public static String getSystemModel() {
        String deviceModel = Build.MODEL;
        return deviceModel;
    }

    /**
     * 获取系统版本
     */

    public static String getSystemVersion() {
        String systemVersion = Build.VERSION.RELEASE;
        return systemVersion;
    }

    /**
     * 获取系统语言
     */
    public static String getSystemLanguage() {
        String systemLanguage = Locale.getDefault().getLanguage();
        return systemLanguage;
    }

    /**
     * 获取系统当前语言列表
     */

    public static Locale[] getSystemLanguageList() {
        Locale[] locales = Locale.getAvailableLocales();
        return locales;
    }

    /**
     * 获取随机UUID
     */

    public static String getUUID() {
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }

    /**
     * 获取WebView ua
     */

    public static String getWebUa(Context context) {
        // A new WebView is built just to read its default user agent, so this needs a thread that
        // can create views, normally the main thread.
        String webUa = new WebView(context).getSettings().getUserAgentString();
        return webUa;
    }

    /**
     * 获取屏幕高宽
     */

    public static int[] getWidthOrHight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The result is {width, height} in pixels from the default display; the two values swap
        // when the orientation changes.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return new int[]{width, height};
    }

    private static String getSubscribeIdWithPermission(int subId, Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String subscribeID = null;
        try {
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            // getSubscriberId(int) is taken by reflection above API 21 and getSubscriberId(long)
            // at exactly 21. Below 21 neither branch runs and null is returned, and any reflection
            // or permission failure is caught and also gives null.
            if (Build.VERSION.SDK_INT > 21) {
                Method method3 = clazz.getMethod("getSubscriberId", int.class);
                subscribeID = (String) method3.invoke(manager, subId);
            } else if (Build.VERSION.SDK_INT == 21) {
                Method method2 = clazz.getMethod("getSubscriberId", long.class);
                subscribeID = (String) method2.invoke(manager, (long) subId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i(DeviceUtil.class, "IMSI==" + subscribeID);
        return subscribeID;
    }

    /**
     * 获取IMSI
     *
     * @param subId
     * @param context
     * @return
     */
    public static String getSubscriberId(final int subId, final Context context) {
        String[] imsi = new String[1];
        // This uses the same one-element array pattern as getImeiALL. The context must be an
        // Activity, and imsi[0] is null unless hasPermission has run by the time request returns.
        XXPermissions.with((Activity) context).constantRequest().permission(Manifest.permission.READ_PHONE_STATE).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                imsi[0] = getSubscribeIdWithPermission(subId, context);
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {

            }
        });
        return imsi[0];
    }

    /**
     * 获取SIM卡运营商
     *
     * @param context
     * @return
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The manager is not null-checked. The platform returns the SIM's MCC+MNC digits as a
        // string.
        return tm.getSimOperator();
    }




    public static String getSimOperator(Context context, int slotId) {
        // A subscription id of -1 means no active SIM in that slot, so null is returned. Otherwise
        // the value returned is the IMSI from getSubscriberId, or null when it is empty.
        int subid = getSubscriptionId(context, slotId);
        if (subid == -1) return null;

        String imsi = getSubscriberId(subid, context);
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        return null;
    }

    public static int getSubscriptionId(Context context, int slotIndex) {
        int subid = -1;
        try {
            // Every call goes through reflection on SubscriptionManager, and any failure is logged
            // and leaves subid at -1.
            Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
            Method method = null;
            if (Build.VERSION.SDK_INT >= 24) {
                // The getter name depends on the API level: 24 and above use
                // getDefaultDataSubscriptionId, lower levels use getDefaultDataSubId.
                method = clazz.getDeclaredMethod("getDefaultDataSubscriptionId");
            } else {
                method = clazz.getDeclaredMethod("getDefaultDataSubId");
            }
            method.setAccessible(true);
            // Passing the Class as the receiver works because the method is static, so the
            // receiver argument is ignored.
            int defaultdataSubId = (Integer) method.invoke(clazz);

            method = clazz.getDeclaredMethod("from", Context.class);
            method.setAccessible(true);
            Object SubscriptionManager = method.invoke(clazz, context);

            method = clazz.getDeclaredMethod("getActiveSubscriptionInfoForSimSlotIndex", int.class);
            method.setAccessible(true);
            Object subInfo = method.invoke(SubscriptionManager, slotIndex);
            Class<?> Info = Class.forName("android.telephony.SubscriptionInfo");// 获取SubscriptionInfo类
            // A null info means no active subscription in slotIndex, so subid stays -1.
            if (subInfo != null) {
                method = Info.getMethod("getSubscriptionId");// 获取subId
                method.setAccessible(true);
                subid = (Integer) method.invoke(subInfo);
            }

            LogUtil.i(DeviceUtil.class, "slotId=" + slotIndex + ", subid=" + subid);
        } catch (Exception e) {
            LogUtil.i(DeviceUtil.class, String.valueOf(e.getLocalizedMessage()));
        }

        return subid;
    }
}
