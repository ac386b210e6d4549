/*
 * Builds and sizes an interstitial ad view from a bid and sends its tracking requests. The
 * inherited BaseView members supply the inflater, asset image view, touch listener, screen size,
 * handler and the sendTrack and toLoadImage helpers. initView inflates the layout and binds
 * rootContainer and the asset image. setBid with a handler then sizes the container from the
 * asset's height-to-width ratio, starts the image load and attaches the layout. Display, click and
 * deep-link tracking each rewrite the bid's tracker URLs with TrackingUtil.replaceKeyWords and the
 * caller's record map before sending them.
 */
package com.sdk.a4paradigm.view;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sdk.a4paradigm.AdTagManager;
import com.sdk.a4paradigm.R;
import com.sdk.a4paradigm.bean.BidResponse;
import com.sdk.a4paradigm.bean.ClickActionBean;
import com.sdk.a4paradigm.constant.Constants;
import com.sdk.a4paradigm.util.DeviceUtil;
import com.sdk.a4paradigm.util.LogUtil;
import com.sdk.a4paradigm.util.TrackingUtil;
import com.sdk.a4paradigm.util.network.OkHttpCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InterstitialView extends BaseView {

    private Context context;

    private BidResponse.SeatbidBean.BidBean bid;

    public InterstitialView(Context context, boolean isFullWidth) {
        super(context);
        this.context = context;
        // When false, setBid with a handler sizes the container to the express width or two thirds
        // of the screen instead of the full screen width.
        this.isFullWidth = isFullWidth;
    }

    /**
     * Views created from XML keep isFullWidth at its default of true.
     */
    public InterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private View view;

    /**
     * Must run before setBid with a handler, which resizes rootContainer and adds view.
     */
    private void initInterstitialView(){
        view = layoutInflater.inflate(R.layout.interstitial_layout, null);
        findView(view);
    }

    private ImageView closeIv;

    private FrameLayout rootContainer;

    public void findView(View view){
        assetImage = view.findViewById(R.id.asset_iv);
        rootContainer = view.findViewById(R.id.root_container);
        // Touches on the asset image go to the inherited shared listener.
        assetImage.setOnTouchListener(onTouchListener);
    }

    @Override
    public BidResponse.SeatbidBean.BidBean getBid() {
        return bid;
    }

    public int getExpressWidth() {
        return expressWidth;
    }

    public int getGetExpressHeight() {
        return getExpressHeight;
    }

    @Override
    void initView(Context context) {
        initInterstitialView();
    }

    @Override
    public void show() {

    }

    @Override
    protected void sendClickMsg(int what, AdTagManager.UiHandler uiHandler,int width,int height) {
        Message msg = uiHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = width;
        msg.arg2 = height;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void sendClickTracking(BidResponse.SeatbidBean.BidBean bid, HashMap<String,Object> record) {
        // The record must hold ClickActionBean entries under both the down and up keys, or the
        // cast-and-call chain throws NullPointerException. These coordinates are only logged; the
        // URL rewrite below reads the record itself.
        String x1 = ((ClickActionBean)record.get(Constants.KEY_INTERSTITIAL_CLICK_DOWN)).getX()+"";
        String y1 = ((ClickActionBean)record.get(Constants.KEY_INTERSTITIAL_CLICK_DOWN)).getY()+"";
        String x2 = ((ClickActionBean)record.get(Constants.TRAKING_INTERSTITIAL_CLICK_UP)).getX()+"";
        String y2 = ((ClickActionBean)record.get(Constants.TRAKING_INTERSTITIAL_CLICK_UP)).getY()+"";
        LogUtil.e(InterstitialView.class,"sendInterstitalViewClickTracking method:x1--->"+x1+";y1--->"+y1+";x2--->"+x2+";y2----->"+y2);
        // No guard here, unlike deep-link tracking, so the bid, its adm and the click tracker list
        // must all be non-null. An empty list sends nothing.
        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> interstitialClickLinkTrackList = bid.getAdm().getClicktrackers();
        for(BidResponse.SeatbidBean.BidBean.TrackingUrlRule interstitalClickLink : interstitialClickLinkTrackList){
            String orginLink = interstitalClickLink.getUrl();
            // Each tracker is sent separately after its keywords are replaced from the record.
            String sendLink = TrackingUtil.replaceKeyWords(orginLink,record,Constants.AD_TYPE_INTERSTITIAL);
            LogUtil.e(InterstitialView.class,"sendInterstitalClickTrackingOrgin---->"+orginLink);

            sendTrack(context, sendLink, new OkHttpCallback(){
                            @Override
                            public void onFailure(Call call, IOException e) {
                                super.onFailure(call, e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                super.onResponse(call, response);
                                if(response.code() == 200){
                                    LogUtil.e(InterstitialView.class,"sendInterstitalClickTracking---->"+sendLink);
                                }else{
                                    LogUtil.e(InterstitialView.class, "sendInterstitalClickTracking---->"+sendLink);
                                }
                            }
                        }
            );
        }
    }

    @Override
    public void sendDeepLinkTrack(BidResponse.SeatbidBean.BidBean bid, HashMap<String, Object> record) {
        // A missing bid or adm, or a null or empty deep-link tracker list, ends the call without
        // sending anything.
        if(bid == null || bid.getAdm() == null || bid.getAdm().getDeeplinktrackers() == null || bid.getAdm().getDeeplinktrackers().size()<=0)
            return;
        for(BidResponse.SeatbidBean.BidBean.TrackingUrlRule interstitalClickLink : bid.getAdm().getDeeplinktrackers()){
            String orginLink = interstitalClickLink.getUrl();
            String sendLink = TrackingUtil.replaceKeyWords(orginLink,record,Constants.AD_TYPE_INTERSTITIAL);
            // URLs that come out empty after replacement are skipped instead of sent.
            if(!TextUtils.isEmpty(sendLink)){
                sendTrack(context, sendLink, new OkHttpCallback(){
                            @Override
                            public void onFailure(Call call, IOException e) {
                                super.onFailure(call, e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                super.onResponse(call, response);
                            }

                            @Override
                            public void onFinish(String url, String body) {
                                super.onFinish(url, body);

                            }

                        }
                );
            }

        }
    }

    @Override
    public void sendDisplayTrack(BidResponse.SeatbidBean.BidBean bid,HashMap<String,Object> record) {
        // Both timing entries must be in the record, since toString on a missing entry throws
        // NullPointerException. Here they are only logged.
        String reponseTime = record.get(Constants.BID_RESPONSE_TIME).toString();
        String readyTime = record.get(Constants.INTERSTITIAL_READY_TIME).toString();
        LogUtil.e(InterstitialView.class,"reponseTime--->"+reponseTime+";readyTime--->"+readyTime);
        // Every impression tracker is sent with its keywords replaced; the list must be non-null.
        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> interstitialDisplayLinkList = bid.getAdm().getImptrackers();
        for(BidResponse.SeatbidBean.BidBean.TrackingUrlRule interstitialDisplayLink : interstitialDisplayLinkList){
            String orginLink = interstitialDisplayLink.getUrl();
            String sendStr = TrackingUtil.replaceKeyWords(orginLink,record,Constants.AD_TYPE_INTERSTITIAL);
            LogUtil.e(InterstitialView.class,"sendDisplayTracking---->"+sendStr);
            sendTrack(context, sendStr, new OkHttpCallback(){
                            @Override
                            public void onFailure(Call call, IOException e) {
                                super.onFailure(call, e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                super.onResponse(call, response);
                                if(response.code() == 200){
                                    LogUtil.e(InterstitialView.class, "sendDisplayTrackSuccess---->"+url);
                                }else{
                                    LogUtil.e(InterstitialView.class, "sendDisplayTrackFailed---->"+url);
                                }
                            }
                        }
            );
        }
    }

    @Override
    public void sendReadyTime(AdTagManager.UiHandler uiHandler) {
        //发送广告就绪的时间
        Message msg = uiHandler.obtainMessage();
        // obj is a boxed Long holding the current epoch milliseconds.
        msg.what = Constants.MSG_INTERSTITIAL_READY_TIME;
        msg.obj = System.currentTimeMillis();
        uiHandler.sendMessage(msg);
    }

    @Override
    public void setBid(BidResponse.SeatbidBean.BidBean bid) {
        this.bid = bid;
    }

    /**
     * Requested width for non-full-width layouts; setBid with a handler raises any value below 320
     * to 320.
     */
    private int expressWidth;
    public void setExpressWidth(int width) {
            this.expressWidth = width;
    }
    /**
     * Requested height. Sizing only checks whether it is zero; the container height always comes
     * from the width and the asset ratio.
     */
    private int getExpressHeight;

    public void setGetExpressHeight(int getExpressHeight) {
        this.getExpressHeight = getExpressHeight;
    }

    private boolean isFullWidth = true;

    public void setBid(BidResponse.SeatbidBean.BidBean bid, AdTagManager.UiHandler uiHandler) {
        // Clearing first keeps repeated calls from stacking the layout, since addView at the end
        // attaches it again.
        removeAllViews();
        this.bid = bid;

        // Index 0 is the screen width and index 1 the height, stored into the inherited size
        // fields.
        int[] widthORHight = DeviceUtil.getWidthOrHight(context);
        screenWidth = widthORHight[0];
        screenHight = widthORHight[1];
        int srceenWidth = screenWidth;

        //物料高宽
        int assetH = bid.getAdm().getH();
        int assetW = bid.getAdm().getW();
        // Double division, so a 600-wide, 900-high asset gives 1.5. An asset width of 0 gives
        // Infinity rather than an exception.
        double proportion = assetH*1.0/assetW;     //高：宽  即  高除以宽
        this.uiHandler = uiHandler;
        //原始拉伸系数
        double stretching = screenWidth*1.0/assetW; //屏幕宽度除以物料宽度
        LogUtil.e(InterstitialView.class,"assetW--->"+assetW+";assetH---->"+assetH+";proportion--->"+stretching);

        int srceenH = DeviceUtil.getWidthOrHight(context)[1];
        LogUtil.e(InterstitialView.class,"srceenW--->"+srceenWidth+";screenH---->"+srceenH+";proportion---->"+stretching);

        if(!isFullWidth){
            // Zero express width and height both mean no size was requested. With a 1080-pixel
            // screen and ratio 1.5, the width is 1080*2/3 = 720 by integer division and the height
            // (int)(720*1.5) = 1080.
            if(getExpressHeight == 0 && getExpressWidth() == 0 ){
                //全屏尺寸的2/3
                rootContainer.setLayoutParams(new FrameLayout.LayoutParams(screenWidth*2/3,(int) (screenWidth*2/3*proportion)));
            }else{
                //不能小于320
                if(getExpressWidth() < 320){
                    // A requested 300 becomes 320, giving height 480 at ratio 1.5. A nonzero
                    // height with width 0 also lands here and gets width 320.
                    expressWidth = 320;
                }
                // The height follows the possibly raised width, never the requested height.
                rootContainer.setLayoutParams(new FrameLayout.LayoutParams(expressWidth, (int) (getExpressWidth()*proportion)));
            }
        }else{
            //修改自身的宽高
            stretching = 1.0;
            // A 1080-pixel screen and ratio 1.5 give a 1080 by 1620 container; stretching only
            // affects the log line below.
            rootContainer.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth*1.0*proportion)));
        }
        LogUtil.e(InterstitialView.class,"assetImage.show.w--->"+screenWidth*2/3+";assetImage.show.h---->"+(int) (assetH*stretching));

        // The asset URL is only logged here; toLoadImage is given the bid, the asset image view
        // and the handler.
        String adm = bid.getAdm().getAsseturl();
        LogUtil.e(InterstitialView.class,"assetUrl-->"+adm);
        toLoadImage(context,bid,assetImage,uiHandler);
        // Attaches the inflated layout, which needs initView to have run so view is non-null.
        addView(view);
    }
}
