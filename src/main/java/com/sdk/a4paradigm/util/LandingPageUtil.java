/*
 * Opens an ad's landing page either in the SDK's own LandingPageWebViewActivity or in the system
 * browser. Both paths take the URL from a different part of the bid depending on slot type, and do
 * nothing when it is empty. The in-app path also passes the bid as JSON and the caller's cache map
 * as Intent extras.
 */
package com.sdk.a4paradigm.util;

import com.sdk.a4paradigm.constant.Constants;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sdk.a4paradigm.LandingPageWebViewActivity;
import com.sdk.a4paradigm.bean.BidResponse;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 打开落地页的工具类
 */
public class LandingPageUtil {
    /**
     * 跳转 自有落地页
     *
     * @param cacheMap
     * @param bidBean  广告bean
     */
    public static void openLandPageBySelf(Context context, HashMap<String, Object> cacheMap, BidResponse.SeatbidBean.BidBean bidBean) {
        String landPageUrl = "";
        // Slot types 2, 9 and 1 read adm, 12 reads the native link and 3 reads the video creative.
        // Any other type leaves the URL empty and nothing opens. The matching sub-object must be
        // present or a NullPointerException is thrown.
        if (bidBean.getSlottype() == 2 || bidBean.getSlottype() == 9 || bidBean.getSlottype() == 1) {
            landPageUrl = bidBean.getAdm().getLandingpage();
        } else if (bidBean.getSlottype() == 12) {
            landPageUrl = bidBean.getAdmnative().getLink().getUrl();
        } else if (bidBean.getSlottype() == 3) {
            landPageUrl = bidBean.getAdmvideo().getLandingpage();
        }
        if (!TextUtils.isEmpty(landPageUrl)) {
            // The whole bid is sent as a JSON string. cacheMap is a HashMap, which is
            // Serializable, so its values must also be serializable for the intent to be
            // delivered.
            toStartLoadingPage(context, landPageUrl, new Gson().toJson(bidBean).toString(), cacheMap);
        }
    }

    /**
     * 跳转系统浏览器
     *
     * @param bidBean
     */
    public static void openLandPageBySystem(Context context, BidResponse.SeatbidBean.BidBean bidBean) {
        String landPageUrl = "";
        if (bidBean.getSlottype() == 2 || bidBean.getSlottype() == 9 || bidBean.getSlottype() == 1) {
            landPageUrl = bidBean.getAdm().getLandingpage();
        } else if (bidBean.getSlottype() == 12) {
            landPageUrl = bidBean.getAdmnative().getLink().getUrl();
        } else if (bidBean.getSlottype() == 3) {
            landPageUrl = bidBean.getAdmvideo().getLandingpage();
        }
        if (!TextUtils.isEmpty(landPageUrl)) {
            openUrlBySystem(context, landPageUrl);
        }
    }


    /**
     * 使用系统浏览器打开
     *
     * @param context
     * @param url
     */
    public static void openUrlBySystem(Context context, String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // If no installed app can handle the URL, ActivityNotFoundException is thrown to the
        // caller.
        context.startActivity(intent);
    }

    /**
     * 开启落地页页面
     */
    public static void toStartLoadingPage(Context context, String url, String bidJson, HashMap<String, Object> cacheMap) {
        Intent intent = new Intent(context, LandingPageWebViewActivity.class);
        intent.putExtra(Constants.KEY_LANDINGPAGE_URL, url);
        intent.putExtra(Constants.KEY_BID_JSON, bidJson);
        intent.putExtra(Constants.KEY_CACHE_MAP, cacheMap);
        // The URL, bid JSON and cache map are read by the activity under the Constants keys set
        // above.
        context.startActivity(intent);
    }
}
