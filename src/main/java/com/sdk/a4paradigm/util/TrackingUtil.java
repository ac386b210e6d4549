/*
 * Builds tracking URLs and fills the macro placeholders in ad tracking URLs. getStaticUrl rewrites
 * a fixed monitor template with the caller's values, while replaceKeyWords gathers response time,
 * ready time and click down and up coordinates from a shared map, keyed by ad type, then applies
 * replaceDisplayTracking and, when all four coordinates are known, replaceClickTracking.
 */
package com.sdk.a4paradigm.util;

import android.text.TextUtils;

import com.sdk.a4paradigm.bean.ClickActionBean;
import com.sdk.a4paradigm.constant.Constants;

import java.util.HashMap;

/**
 * 监控管理
 * 1、静态监控
 * 2、点击导致的动态监控
 * 3、加载导致的动态监控数据
 */
public class TrackingUtil {
    /**
     * Each sample query pair in the template is swapped, by a literal regex match, for the same
     * key with the given value, so m4 "7" turns "m4=455490" into "m4=7"; because replaceAll is
     * used, a "$" or "\" in a value is read as a replacement escape.
     */
    public static String getStaticUrl(int requestType, String mb, String m4, String m0){
        return "https://{domain}/devdecodemedia/sdk/monitor.php?m4=455490&a8=2&m0=40028&mb=1023"
                .replaceAll("\\{domain\\}", "tracking.example")
                .replaceAll("m4=455490", "m4="+m4)
                .replaceAll("a8=2", "a8="+requestType)
                .replaceAll("m0=40028", "m0="+m0)
                .replaceAll("mb=1023", "mb="+mb);
    }
    public static String replaceClickTracking(String url, String xd, String yd, String xu, String yu){
        return url.replaceAll("__DOWN_X__", xd)
                .replaceAll("__DOWN_Y__", yd)
                .replaceAll("__UP_X__", xu)
                .replaceAll("__UP_Y__", yu);
    }
    public static String replaceDisplayTracking(String url, String responseTime, String readyTime){
        return url.replaceAll("__RESPONSE_TIME__", responseTime)
                .replaceAll("__READY_TIME__", readyTime);
    }
    /**
     * Placeholders are filled in order, display times first and then click coordinates; the map
     * must hold ClickActionBean values under the click keys, or the casts fail.
     */
    public static String replaceKeyWords(String origin, HashMap<String, Object> map, int adType){
        //如果没有任何占位，则直接退出
        if(!origin.contains("__RESPONSE_TIME__")
                && !origin.contains("__READY_TIME__")
                && !origin.contains("__DOWN_X__")
                && !origin.contains("__DOWN_Y__")
                && !origin.contains("__UP_X__")
                && !origin.contains("__UP_Y__"))
            return origin;
        String url = origin;
        // A missing or empty response time becomes the current time in milliseconds.
        String responseTime = map.get(Constants.BID_RESPONSE_TIME)==null?"":map.get(Constants.BID_RESPONSE_TIME).toString();
        if(TextUtils.isEmpty(responseTime))
            responseTime = "" + System.currentTimeMillis();
        //map中没有readytime时会得到字符null
        String readyTime = "";
        // An ad type matching none of the five branches leaves readyTime empty, and that empty
        // value is substituted as is.
        if(adType == Constants.AD_TYPE_BANNER){
            readyTime = ""+map.get(Constants.BANNER_READY_TIME);
        }else if(adType == Constants.AD_TYPE_INTERSTITIAL){
            readyTime = ""+map.get(Constants.INTERSTITIAL_READY_TIME);
        }else if(adType == Constants.AD_TYPE_SPLASH){
            readyTime = ""+map.get(Constants.SPLASH_READY_TIME);
        }else if(adType == Constants.AD_TYPE_FEED){
            readyTime = ""+map.get(Constants.NATIVE_READY_TIME);
        }else if(adType == Constants.AD_TYPE_PRE_PASTER){
            readyTime = ""+map.get(Constants.PRE_PASTER_AD_READY_TIME);
        }
        // responseTime is never empty here, so only a "null" ready time is replaced, with now plus
        // 3000 ms; if now is 1000, it becomes 4000.
        if(TextUtils.isEmpty(responseTime) || "null".equals(readyTime))
            readyTime = ""+(System.currentTimeMillis()+3000);
        url = replaceDisplayTracking(url, responseTime, readyTime);
        //点击坐标
        ClickActionBean bean = null;
        if(adType == Constants.AD_TYPE_BANNER){
            bean = (ClickActionBean) map.get(Constants.KEY_BANNER_CLICK_DOWN);
        }else if(adType == Constants.AD_TYPE_INTERSTITIAL){
            bean = (ClickActionBean) map.get(Constants.KEY_INTERSTITIAL_CLICK_DOWN);
        }else if(adType == Constants.AD_TYPE_SPLASH){
            bean = (ClickActionBean)map.get(Constants.KEY_SPLASH_CLICK_DOWN);
        }else if(adType == Constants.AD_TYPE_FEED){
            bean = (ClickActionBean)map.get(Constants.KEY_NATIVE_CLICK_DOWN);
        }else if(adType == Constants.AD_TYPE_PRE_PASTER){
            bean = (ClickActionBean)map.get(Constants.KEY_PRE_PASTER_VIDEO_CLICK_DOWN);
        }
        // Coordinates stay empty unless the matching ClickActionBean is in the map.
        String xd = "";
        String yd = "";
        String xu = "";
        String yu = "";
        if(bean != null){
            xd = ""+bean.getX();
            yd = ""+bean.getY();
        }

        // bean is reassigned here, so a missing up entry leaves the up coordinates empty even when
        // a down entry was found.
        if(adType == Constants.AD_TYPE_BANNER){
            bean = (ClickActionBean)map.get(Constants.KEY_BANNER_CLICK_UP);
        }else if(adType == Constants.AD_TYPE_INTERSTITIAL){
            bean = (ClickActionBean) map.get(Constants.TRAKING_INTERSTITIAL_CLICK_UP);
        }else if(adType == Constants.AD_TYPE_SPLASH){
            bean = (ClickActionBean)map.get(Constants.KEY_SPLASH__CLICK_UP);
        }else if(adType == Constants.AD_TYPE_FEED){
            bean = (ClickActionBean)map.get(Constants.KEY_NATIVE__CLICK_UP);
        }else if(adType == Constants.AD_TYPE_PRE_PASTER){
            bean = (ClickActionBean)map.get(Constants.KEY_PRE_PASTER_VIDEO_CLICK_UP);
        }
        if(bean != null) {
            xu = "" + bean.getX();
            yu = "" + bean.getY();
        }
        // Click placeholders are replaced only when both down and up events were found, e.g. down
        // (10, 20) and up (12, 22); otherwise they remain in the URL.
        if (!TextUtils.isEmpty(xd) && !TextUtils.isEmpty(yd) &&
                !TextUtils.isEmpty(xu) && !TextUtils.isEmpty(yu))
            url = replaceClickTracking(url, xd, yd, xu, yu);
        return url;
    }
}
