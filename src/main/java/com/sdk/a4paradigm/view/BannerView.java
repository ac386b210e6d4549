/*
 * Renders a banner ad as a full-width image with a small label in its bottom-right corner, and
 * reports the ad's events. initView runs from the BaseView constructor, builds both child views
 * and reads the screen width. setBid then sizes the image to that width, attaches both children
 * and starts the image load, and BaseView calls sendReadyTime once the load completes. The
 * tracking methods take a map of runtime values, substitute them into each tracker URL and send it
 * as a GET through sendTrack.
 */
package com.sdk.a4paradigm.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdk.a4paradigm.AdTagManager;
import com.sdk.a4paradigm.bean.BidResponse;
import com.sdk.a4paradigm.bean.ClickActionBean;
import com.sdk.a4paradigm.constant.Constants;
import com.sdk.a4paradigm.util.DeviceUtil;
import com.sdk.a4paradigm.util.DisplayUtil;
import com.sdk.a4paradigm.util.LogUtil;
import com.sdk.a4paradigm.util.TrackingUtil;
import com.sdk.a4paradigm.util.network.OkHttpCallback;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import pl.droidsonroids.gif.GifImageView;

public class BannerView extends BaseView {

    /**
     * Label shown over the image. It is created in initBannerLayout and attached by setBid with
     * bottom-right gravity.
     */
    private TextView iconText;

    /**
     * Set in initBannerLayout and used for every tracking request and every screen size lookup.
     * Like iconText, it is assigned during the superclass constructor. Neither field may get an
     * initializer, because it would run after that constructor and overwrite the value.
     */
    private Context context;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Runs from BaseView's constructor through initView, before BannerView's own constructor body.
     * It only creates and configures views; none are attached until setBid.
     */
    private void initBannerLayout(Context context) {

        this.context = context;
        //设置当前View,也就是根布局的宽高
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // assetImage is the BaseView field. Its height here is provisional, and setBid replaces
        // these params with a size computed from the ad.
        assetImage = new GifImageView(context);
        assetImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //显示一个icon，让用户知道当前广告位有广告要展示
        iconText = new TextView(context);
        iconText.setTextSize(DisplayUtil.px2dip(context, 18));
        iconText.setText("广告");
        iconText.setTextColor(Color.WHITE);
        // These params carry a 2 dp right margin, but setBid adds the label with its own params,
        // so this margin is not in the attached layout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DisplayUtil.dip2px(context, 2), 0);
        int dp1 = DisplayUtil.dip2px(context, 1);
        iconText.setPadding(dp1 + 8, dp1, dp1 + 8, dp1);
        iconText.setLayoutParams(layoutParams);

        // Index 0 is the width that setBid uses to scale the image; the height at index 1 is only
        // logged.
        screenWidth = DeviceUtil.getWidthOrHight(context)[0];
        int screenH = DeviceUtil.getWidthOrHight(context)[1];
        LogUtil.e(BannerView.class, "srceenW--->" + screenWidth + ";screenH---->" + screenH);
    }

    @Override
    public void initView(Context context) {
        initBannerLayout(context);
    }

    @Override
    public void sendClickMsg(int msg, AdTagManager.UiHandler uiHandler, int x, int y) {
        // msg holds the down or up code chosen by BaseView for banners. arg1
        // and arg2 carry x and y in view pixels.
        Message message = uiHandler.obtainMessage();
        message.what = msg;
        message.arg1 = x;
        message.arg2 = y;
        uiHandler.sendMessage(message);
    }

    @Override
    public void sendClickTracking(BidResponse.SeatbidBean.BidBean bid, HashMap<String, Object> dynamicParams) {

        // Both click entries must be in the map as ClickActionBean objects, one for the press and
        // one for the release. Their coordinates are only logged here; substitution into URLs is
        // left to TrackingUtil with the whole map.
        ClickActionBean dwon = (ClickActionBean) (dynamicParams.get(Constants.KEY_BANNER_CLICK_DOWN));
        String x1 = dwon.getX() + "";
        String y1 = dwon.getY() + "";
        ClickActionBean up = (ClickActionBean) (dynamicParams.get(Constants.KEY_BANNER_CLICK_UP));
        String x2 = up.getX() + "";
        String y2 = up.getY() + "";
        LogUtil.e(BannerView.class, "sendBannerClickTracking method:x1--->" + x1 + ";y1--->" + y1 + ";x2--->" + x2 + ";y2-----" +
                ">" + y2);

        // Sends one GET per click tracker, each with its own substituted URL. The callbacks only
        // log the status, and nothing here retries a failed tracker.
        for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule tracking : bid.getAdm().getClicktrackers()) {

            final String clickUrlOrign = tracking.getUrl();

            final String handledClickUrl = TrackingUtil.replaceKeyWords(clickUrlOrign, dynamicParams, Constants.AD_TYPE_BANNER);
            LogUtil.e(BannerView.class, "sendBannerClickTrackingOrgin----" +
                    ">" + clickUrlOrign);
            sendTrack(context, handledClickUrl, new OkHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    if (response.code() == 200) {
                        LogUtil.e(BannerView.class, "sendBannerClickTracking---->" + handledClickUrl);
                    } else {
                        LogUtil.e(BannerView.class, "sendBannerClickTracking----" +
                                ">" + handledClickUrl);
                    }
                }
            });
        }

    }

    @Override
    public void sendDeepLinkTrack(BidResponse.SeatbidBean.BidBean bid, HashMap<String, Object> dynamicParams) {

        // Unlike the click and display methods, this one returns without any request when the bid,
        // its markup or the tracker list is missing or empty.
        if (bid == null || bid.getAdm() == null) {
            return;
        }
        if (bid.getAdm().getDeeplinktrackers() == null || bid.getAdm().getDeeplinktrackers().size() <= 0) {
            return;
        }
        for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule deepLinkClick : bid.getAdm().getDeeplinktrackers
                ()) {
            final String deepLinkUrl = deepLinkClick.getUrl();

            final String handledDeepLinkUrl = TrackingUtil.replaceKeyWords(deepLinkUrl, dynamicParams, Constants.AD_TYPE_BANNER);

            // A tracker whose URL is empty or null after substitution is skipped rather than
            // requested.
            if (TextUtils.isEmpty(handledDeepLinkUrl)) {
                continue;
            }
            // The callback adds nothing to OkHttpCallback's own handling.
            sendTrack(context, handledDeepLinkUrl, new OkHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                }

                @Override
                public void onFinish(String response, String exception) {
                    super.onFinish(response, exception);
                }
            });
        }


    }

    @Override
    public void sendDisplayTrack(BidResponse.SeatbidBean.BidBean bid, HashMap<String, Object> dynamicParams) {
        // Both timing entries must be present and non-null, since toString is called on them
        // directly. They are only logged here.
        String reponseTime = dynamicParams.get(Constants.BID_RESPONSE_TIME).toString();
        String readyTime = dynamicParams.get(Constants.BANNER_READY_TIME).toString();
        LogUtil.e(BannerView.class, "reponseTime--->" + reponseTime + ";readyTime--->" + readyTime);
        // Each impression tracker is substituted and requested separately.
        for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule tracking : bid.getAdm().getImptrackers()) {

            final String displayurl = TrackingUtil.replaceKeyWords(tracking.getUrl(), dynamicParams, Constants.AD_TYPE_BANNER);
            LogUtil.e(BannerView.class, "sendDisplayTracking---->" + displayurl);
            sendTrack(context, displayurl, new OkHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    if (response.code() == 200) {
                        LogUtil.e(BannerView.class, "sendDisplayTrackSuccess---->" + url);
                    } else {
                        LogUtil.e(BannerView.class, "sendDisplayTrackFailed---->" + url);
                    }
                }
            });
            // The touch listener is attached here, once per impression tracker. The banner
            // therefore reacts to touches only after display tracking has run with at least one
            // tracker.
            setOnTouchListener(onTouchListener);
        }
    }

    @Override
    public void sendReadyTime(AdTagManager.UiHandler uiHandler) {
        Message message = uiHandler.obtainMessage();
        // The creative is ready; obj carries the wall-clock time in milliseconds.
        message.what = Constants.MSG_BANNER_READY_TIME;
        message.obj = System.currentTimeMillis();
        uiHandler.sendMessage(message);
    }

    /**
     * Empty: the banner's views are attached by setBid and the image arrives through the load it
     * starts.
     */
    @Override
    public void show() {

    }

    /**
     * Stores the bid and handler that later messages and tracking rely on, then lays out the
     * children from the ad's declared size.
     */
    public void setBid(BidResponse.SeatbidBean.BidBean bid, AdTagManager.UiHandler handler) {

        this.bid = bid;
        final int assetH = bid.getAdm().getH();
        final int assetW = bid.getAdm().getW();
        this.uiHandler = handler;
        //1.首先计算图片平铺展示到当前屏幕上的宽高
        //2.更新图片的宽高
        //3.同时设置右下角广告两个字的位置。
        double proportion = screenWidth * 1.0 / assetW;
        LogUtil.e(BannerView.class, "assetW--->" + assetW + ";assetH---->" + assetH + ";proportion--->" + proportion);
        int screenH = DeviceUtil.getWidthOrHight(context)[1];
        LogUtil.e(BannerView.class, "srceenW--->" + screenWidth + ";screenH---->" + screenH + ";proportion---->" + proportion);
        // Scales the height by the same factor as the width to keep the aspect ratio. For example,
        // a 640 by 100 asset on a 1080 px wide screen gives proportion 1.6875 and a height of 168,
        // since the cast truncates 168.75.
        assetImage.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (assetH * proportion)));
        LogUtil.e(BannerView.class, "assetImage.show.w--->" + screenWidth + ";assetImage.show.h----" +
                ">" + (int) (assetH * proportion));
        // Clearing first keeps repeated calls from stacking children. The image goes in at index
        // 0, so the label, added after it, is drawn on top.
        removeAllViews();
        addView(assetImage, 0);

        FrameLayout.LayoutParams layoutParams =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.RIGHT | Gravity.BOTTOM;
        addView(iconText,layoutParams);
        String assetUrl = bid.getAdm().getAsseturl();
        LogUtil.e(BannerView.class, "assetUrl-->" + assetUrl);
        // The load is asynchronous, and sendReadyTime runs only after the image has loaded, using
        // the handler stored above.
        toLoadImage(context, bid, assetImage, uiHandler);
    }
}
