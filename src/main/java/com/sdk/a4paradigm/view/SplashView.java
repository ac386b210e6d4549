/*
 * Builds a full-screen splash ad from two child views, an image view for the ad asset and a skip
 * label, which initView creates and setBid attaches around an optional inflated layout. setBid
 * then starts an asynchronous asset load. When the load completes, the image is set from the disk
 * cache and a one-second countdown task updates the label. Progress goes to the UiHandler stored
 * by setBid as timestamped messages. The tracking methods fill each tracker URL of the bid from a
 * caller-supplied data map and send it. setBid relies on the views and screen size set up by
 * initView, so it must run after it.
 */
package com.sdk.a4paradigm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.a4paradigm.AdTagManager;
import com.sdk.a4paradigm.R;
import com.sdk.a4paradigm.bean.BidResponse;
import com.sdk.a4paradigm.bean.ClickActionBean;
import com.sdk.a4paradigm.constant.Constants;
import com.sdk.a4paradigm.tools.ShowPriorityTask;
import com.sdk.a4paradigm.util.DeviceUtil;
import com.sdk.a4paradigm.util.DisplayUtil;
import com.sdk.a4paradigm.util.LogUtil;
import com.sdk.a4paradigm.util.TrackingUtil;
import com.sdk.a4paradigm.util.network.OkHttpCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

import pl.droidsonroids.gif.GifImageView;

/**
 * Splash ad view: shows the bid's asset with a skip label counting down, and reports to the
 * UiHandler with MSG_SPLASH_READY_TIME, MSG_SPLASH_FINISH (countdown finished) and
 * MSG_SPLASH_SKIP.
 */
public class SplashView extends BaseView implements View.OnClickListener {


    private TextView iconText;
    private Context context;
    /**
     * Seconds before MSG_SPLASH_FINISH is sent. The label built at layout time shows this value;
     * a later setCount only shows up on the next countdown tick.
     */
    private int count = 6; //开屏展示时间
    /**
     * Layout resource that setBid inflates beneath the asset; the value -1 selects the branch
     * where the asset alone fills the screen.
     */
    private int resourceId;
    private ShowPriorityTask task;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashView(Context context) {
        super(context);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Empty: the ad appears through setBid and the image load, not through this call.
     */
    @Override
    public void show() {

    }

    /**
     * Creates the two child views but adds neither; setBid attaches them. Index 0 of
     * getWidthOrHight is taken as width and index 1 as height.
     */
    private void initSplashLayout(Context context) {
        this.context = context;
        this.screenWidth = DeviceUtil.getWidthOrHight(context)[0];
        this.screenHight = DeviceUtil.getWidthOrHight(context)[1];

        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        assetImage = new GifImageView(context);

        assetImage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        iconText = new TextView(context);
        iconText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // px2dip turns 45 px into a dp value for the current density, and setTextSize(float) then
        // reads that number as sp.
        iconText.setTextSize(DisplayUtil.px2dip(context, 45));
        iconText.setText("跳过(" + count + ")");
        iconText.setTextColor(Color.WHITE);
        iconText.setBackgroundColor(Color.BLACK);

        this.screenHight = DeviceUtil.getWidthOrHight(context)[1];
        int srceenW = this.screenWidth;

        int screenH = DeviceUtil.getWidthOrHight(context)[1];

        LogUtil.e(SplashView.class, "srceenW--->" + srceenW + ";screenH---->" + screenH);
        FrameLayout.LayoutParams FrameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The label is measured with no size limit before the 15 px padding is applied, so
        // getMeasuredWidth does not include that padding.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        iconText.measure(w, h);

        iconText.setPadding(15, 15, 15, 15);

        int left = screenWidth - (iconText.getMeasuredWidth() + iconText.getPaddingLeft() + iconText.getPaddingLeft());

        LogUtil.e(SplashView.class, "setMargins-left--->" + left);
        // These params last only until setBid adds the label with its own params: top-right
        // gravity, 30 dp from the top and 3 dp from the right.
        FrameLayoutParams.setMargins(DisplayUtil.dip2px(context, 3), DisplayUtil.dip2px(context, 0), DisplayUtil.dip2px(context, 3), 0);
        iconText.setLayoutParams(FrameLayoutParams);
        // Replaces the plain black background set above with the skip drawable.
        iconText.setBackgroundResource(R.drawable.skip_drawable);
        setOnTouchListener(onTouchListener); // 设置触摸监听器
        // onClick compares against this same id to recognise the skip label.
        iconText.setId(0x1111aaa);
        iconText.setOnClickListener(this);

    }

    @Override
    void initView(Context context) {
        initSplashLayout(context);
    }

    /**
     * Called only from the countdown task, on the tick after the label has reached 0.
     */
    private void sendFinishMsg(AdTagManager.UiHandler handler) {
        Message message = handler.obtainMessage();
        // obj carries the send time in epoch milliseconds; sendSkipMsg and
        // sendReadyTime follow the same pattern.
        message.what = Constants.MSG_SPLASH_FINISH;
        message.obj = System.currentTimeMillis();
        handler.sendMessage(message);
    }

    /**
     * Called from onClick; the receiver tells a skip from a natural finish only by the what code.
     */
    private void sendSkipMsg(AdTagManager.UiHandler handler) {
        Message message = handler.obtainMessage();
        message.what = Constants.MSG_SPLASH_SKIP;
        message.obj = System.currentTimeMillis();
        handler.sendMessage(message);
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Must be set before setBid, which reads it to choose between the two layouts.
     */
    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The ready message and the countdown start only in onLoadingComplete. On failure or cancel
     * the callbacks are empty, so no MSG_SPLASH_READY_TIME or MSG_SPLASH_FINISH is sent.
     */
    private void toLoadImage(final BidResponse.SeatbidBean.BidBean bidBean, final AdTagManager.UiHandler uiHandler) {
        // This URL is both the load key and, in onLoadingComplete, the key for the disk-cache
        // lookup.
        String asseturl = bidBean.getAdm().getAsseturl();
        // Loading is asynchronous, so this method returns before any listener callback runs.
        ImageLoader.getInstance().displayImage(asseturl, assetImage, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                LogUtil.e(SplashView.class, "onLoadingComplete--->" + imageUri);
                // The view is given the path from getDiskCache() for this URI, not the loadedImage bitmap.
                String imageUriDiskPath = ImageLoader.getInstance().getDiskCache().get(imageUri).getPath();

                LogUtil.e(SplashView.class, "imageUriDiskPath--->" + imageUriDiskPath);
                assetImage.setScaleType(ImageView.ScaleType.FIT_XY);
                //fix 7.0
                if (Build.VERSION.SDK_INT >= 24) {
                    // The authority is the package name plus ".fileprovider", so the host app must
                    // declare a FileProvider with that authority; getUriForFile throws
                    // IllegalArgumentException if the cache file lies outside the provider's
                    // configured paths.
                    String authority = context.getPackageName() + ".fileprovider";
                    File outFile = new File(imageUriDiskPath);
                    Uri contentUri = FileProvider.getUriForFile(context, authority, outFile);
                    assetImage.setImageURI(contentUri);
                } else {
                    // A plain file path parses to a URI without a scheme, which ImageView then
                    // opens as a file path.
                    assetImage.setImageURI(Uri.parse(imageUriDiskPath));
                }
                int w = assetImage.getWidth();
                int h = assetImage.getHeight();
                int vis = assetImage.getVisibility();
                LogUtil.e(SplashView.class, "assetImage.show.w--->" + w + ";assetImage.show.h---->" + h + ";assetImage.vis--->" + vis);
                // The ready message is sent before the countdown is scheduled, so this view never
                // sends MSG_SPLASH_FINISH before MSG_SPLASH_READY_TIME.
                sendReadyTime(uiHandler);
                final Timer timer = new Timer();

                // Stored in the field so onClick can stop it. A skip before loading completes
                // finds it null and only sends MSG_SPLASH_SKIP.
                task = new ShowPriorityTask(uiHandler, timer) {
                    @Override
                    public void doTask() {
                        if (count > 0) {
                            count--;
                            iconText.setText("跳过(" + count + ")");
                        } else {
                            // The task is destroyed before the finish message goes out.
                            destroy();
                            sendFinishMsg(uiHandler);
                            LogUtil.e(SplashView.class, "activity 销毁---->");
                        }
                    }
                };
                // The first tick runs at once, so with count 6 the label drops to 5 straight away.
                // Ticks at 0 to 5 s bring it to 0, and the tick at about 6 s sends
                // MSG_SPLASH_FINISH. A count of 0 or less finishes on the first tick.
                timer.schedule(task, 0, 1 * 1000);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Rebuilds all children on each call. removeAllViews clears them, then the optional layout,
     * the asset and finally the skip label are added. FrameLayout draws later children on top, so
     * the label stays visible over the image.
     */
    public void setBid(BidResponse.SeatbidBean.BidBean bid, final AdTagManager.UiHandler uiHandler) {
        this.bid = bid;
        bid.getAdm().getH();
        bid.getAdm().getW();

        this.uiHandler = uiHandler;
        int w1 = assetImage.getWidth();
        int h1 = assetImage.getHeight();
        LogUtil.e(SplashView.class, "assetImage.show.w--->" + w1 + ";assetImage.show.h---->" + h1);

        removeAllViews();

        if (resourceId != -1) {
            View contentLayoutLayoutInflater = layoutInflater.inflate(resourceId, null);
            addView(contentLayoutLayoutInflater);

            ViewGroup.LayoutParams assetImageLayoutParams = assetImage.getLayoutParams();
            // The params object is edited in place and used when addView attaches the image. For
            // example, a 1920 px screen height gives 1536 px, with the asset at the top-left over
            // the inflated layout.
            assetImageLayoutParams.height = (int) (screenHight * 0.8);
            assetImage.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(assetImage);
        } else {
            // Sizes the image to the full screen; addView then gives it FILL_PARENT params, which
            // replace these.
            assetImage.setLayoutParams(new LayoutParams(screenWidth, screenHight));
            assetImage.getLayoutParams().height = screenHight;
            assetImage.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(assetImage, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        }

        FrameLayout.LayoutParams FrameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the label to the top-right corner, 30 dp down and 3 dp in from the right edge.
        FrameLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        FrameLayoutParams.setMargins(DisplayUtil.dip2px(context, 0), DisplayUtil.dip2px(context, 30), DisplayUtil.dip2px(context, 3), 0);

        addView(iconText, FrameLayoutParams);

        String assetUrl = bid.getAdm().getAsseturl();
        LogUtil.e(SplashView.class, "assetUrl-->" + assetUrl);
        // The load starts only after the views are attached, so the asset is already in the
        // hierarchy when onLoadingComplete sets its image.
        toLoadImage(bid, uiHandler);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view that uses this listener do nothing.
        if (v.getId() == 0x1111aaa) {

            // Stopping the countdown first keeps a MSG_SPLASH_FINISH from following the skip.
            if (task != null) {
                task.destroy();
            }
            sendSkipMsg(uiHandler);
        }
    }

    @Override
    protected void sendReadyTime(AdTagManager.UiHandler handler) {
        Message message = handler.obtainMessage();
        message.what = Constants.MSG_SPLASH_READY_TIME;
        message.obj = System.currentTimeMillis();
        handler.sendMessage(message);
    }

    @Override
    protected void sendClickMsg(int msgType, AdTagManager.UiHandler handler, int x, int y) {
        Message clickMessage = handler.obtainMessage();
        clickMessage.what = msgType;
        clickMessage.arg1 = x;
        clickMessage.arg2 = y;
        handler.sendMessage(clickMessage);
    }

    @Override
    public void sendDisplayTrack(BidResponse.SeatbidBean.BidBean bidBean, HashMap<String, Object> dataMap) {

        String responseTime = dataMap.get(Constants.BID_RESPONSE_TIME).toString();
        String readyTime = dataMap.get(Constants.SPLASH_READY_TIME).toString();

        LogUtil.e(SplashView.class, "reponseTime--->" + responseTime + ";readyTime--->" + readyTime);

        for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule track : bidBean.getAdm().getImptrackers()) {
            final String url = track.getUrl();
            String handledUrl = TrackingUtil.replaceKeyWords(url, dataMap, Constants.AD_TYPE_SPLASH);
            LogUtil.e(SplashView.class, "sendDisplayTracking---->" + handledUrl);
            sendTrack(context, handledUrl, new OkHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    // Only status 200 counts as success; any other code, including another 2xx, is
                    // logged as failed.
                    if (response.code() == 200) {
                        // Inside the anonymous class, this is the callback, so the logged url is
                        // OkHttpCallback's own field, not the local variable.
                        LogUtil.e(SplashView.class, "sendDisplayTrackSuccess---->" + this.url);
                    } else {
                        LogUtil.e(SplashView.class, "sendDisplayTrackFailed---->" + this.url);
                    }

                }
            });
            this.setOnTouchListener(onTouchListener);
        }
    }

    @Override
    public void sendClickTracking(BidResponse.SeatbidBean.BidBean bidBean, HashMap<String, Object> dataMap) {

        ClickActionBean downClickActionBean = (ClickActionBean) dataMap.get(Constants.KEY_SPLASH_CLICK_DOWN);
        String x1 = downClickActionBean.getX() + "";
        String y1 = downClickActionBean.getY() + "";

        ClickActionBean upClickActionBean = (ClickActionBean) dataMap.get(Constants.KEY_SPLASH__CLICK_UP);
        String x2 = upClickActionBean.getX() + "";
        String y2 = upClickActionBean.getY() + "";

        LogUtil.e(SplashView.class, "sendSplashClickTracking method:x1--->" + x1 + ";y1--->" + y1 + ";x2--->" + x2 + ";y2----->" + y2);
        for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule track : bidBean.getAdm().getClicktrackers()) {
            final String sendSplashClickTrackingOrgin = track.getUrl();
            final String handledClickUrl = TrackingUtil.replaceKeyWords(sendSplashClickTrackingOrgin, dataMap, Constants.AD_TYPE_SPLASH);
            LogUtil.e(SplashView.class, "sendSplashClickTrackingOrgin---->" + sendSplashClickTrackingOrgin);
            sendTrack(context, handledClickUrl, new OkHttpCallback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    if (response.code() == 200) {
                        LogUtil.e(SplashView.class, "sendSplashClickTracking---->" + "onResponseSuc" + handledClickUrl);
                    } else {
                        LogUtil.e(SplashView.class, "sendSplashClickTracking---->" + "onResponseFailed" + handledClickUrl);
                    }

                }
            });
        }
    }

    @Override
    public void sendDeepLinkTrack(BidResponse.SeatbidBean.BidBean bidBean, HashMap<String, Object> dataMap) {

        if (bidBean != null && bidBean.getAdm() != null && bidBean.getAdm().getDeeplinktrackers() != null && bidBean.getAdm().getDeeplinktrackers().size() > 0) {

            for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule track : bidBean.getAdm().getDeeplinktrackers()) {
                final String deeplinkTrackOrgin = track.getUrl();
                final String handledDeeplinkUrl = TrackingUtil.replaceKeyWords(deeplinkTrackOrgin, dataMap, Constants.AD_TYPE_SPLASH);
                if (!TextUtils.isEmpty(handledDeeplinkUrl)) {
                    sendTrack(context, handledDeeplinkUrl, new OkHttpCallback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            super.onFailure(call, e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);


                        }

                        @Override
                        public void onFinish(String url, String result) {
                            super.onFinish(url, result);

                        }
                    });
                }

            }
        }
    }

}
