/*
 * Parses a single bid from JSON with Gson. It also maps a parsed bid's numeric slot type to one of
 * the ad-type constants in Constants.
 */
package com.sdk.a4paradigm.util;

import com.sdk.a4paradigm.bean.BidResponse;
import com.sdk.a4paradigm.constant.Constants;

import com.google.gson.Gson;

public class ConvertUtil {

    /**
     * 将返回的json 字符串转成对象
     * @param bidJson
     * @return
     */
    public static BidResponse.SeatbidBean.BidBean convertToBidByJsonStr(String bidJson){
        BidResponse.SeatbidBean.BidBean bidBean = null;
        LogUtil.e(ConvertUtil.class,"bidJson-->"+bidJson);
        Gson gson = new Gson();
        // Gson returns null for a null or empty string rather than throwing, but malformed JSON
        // throws a JsonSyntaxException out of this method.
        bidBean = gson.fromJson(bidJson, BidResponse.SeatbidBean.BidBean.class);
        return bidBean;
    }

    /**
     * 获取type
     *
     * @param bid
     * @return
     */
    public static int getType(BidResponse.SeatbidBean.BidBean bid) {
        // Any slot type other than 2, 9, 1, 12 or 3 returns -1. So does a null bid, because the
        // NullPointerException is caught below. For example, slottype 12 gives AD_TYPE_FEED.
        int type = -1;
        try {
            if (bid.getSlottype() == 2) {
                type = Constants.AD_TYPE_BANNER;
            } else if (bid.getSlottype() == 9) {
                type = Constants.AD_TYPE_INTERSTITIAL;
            } else if (bid.getSlottype() == 1) {
                type = Constants.AD_TYPE_SPLASH;
            } else if (bid.getSlottype() == 12) {
                type = Constants.AD_TYPE_FEED;
            } else if (bid.getSlottype() == 3) {
                type = Constants.AD_TYPE_PRE_PASTER;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

}
