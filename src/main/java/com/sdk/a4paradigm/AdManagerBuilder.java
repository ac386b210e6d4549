/*
 * Sends ad requests to several ad SDKs through one chained builder object. Callers create it with
 * createAdManagerBuilder, attach an AdTagManager with builderAdTagManager, then call
 * initAdTagManger to pass the Context and media tag id, and register callbacks before making
 * requests. The typed request methods only set an ad type on the AdTagManager and hand off to its
 * requestIpAndAd. The DK methods first look up a channel id over HTTP, store it on the main
 * looper, then load through DkAdManage or DkSplashAdManage, gated on the static mBresult from
 * TMinit.
 */
package com.sdk.a4paradigm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;
import com.qq.e.ads.cfg.VideoOption;
import com.sdk.a4paradigm.bean.DisplayStrategy;
import com.sdk.a4paradigm.bean.GetChannelBean;
import com.sdk.a4paradigm.callback.BannerCallBack;
import com.sdk.a4paradigm.callback.DownLoadCallBack;
import com.sdk.a4paradigm.callback.FeedCallBack;
import com.sdk.a4paradigm.callback.GetChannelCallBack;
import com.sdk.a4paradigm.callback.InterstitialCallBack;
import com.sdk.a4paradigm.callback.SplashCallBack;
import com.sdk.a4paradigm.callback.SplashInteractionCallBack;
import com.sdk.a4paradigm.callback.TrialPlayloadCallBack;
import com.sdk.a4paradigm.callback.VideoPasterCallBack;
import com.sdk.a4paradigm.constant.Constants;
import com.sdk.a4paradigm.util.DisplayUtil;
import com.sdk.a4paradigm.util.LogUtil;
import com.sdk.a4paradigm.util.network.HttpManager;
import com.sdk.a4paradigm.util.network.OkHttpCallback;
import com.sdk.a4paradigm.view.GdtSelfRenderView;
import com.sdk.a4paradigm.view.InterstitialDialog;
import com.sdk.a4paradigm.view.InterstitialView;
import com.tencent.tmsecure.dksdk.ad.DkAdManage;
import com.tencent.tmsecure.dksdk.ad.DkSplashAdManage;

import com.google.gson.Gson;
import lib.tmsdk.ServerAddressProvider;
import lib.tmsdk.TMSdkManager;
import lib.tmsdk.ad.entity.AdEntity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class AdManagerBuilder {
    /**
     * Set by initAdTagManger, requestChannelIdByTagId and TMinit, and the last of these to run
     * wins; it is used to build dialogs, views and the DK managers, so one of them must run before
     * any display or DK call.
     */
    private Context context;
    /**
     * Created in initManis from the holder's ad manager, using the context field.
     */
    private TTAdNative mTTAdNative;
    /**
     * Null until builderAdTagManager runs; while it is null most setters and request methods
     * return without doing anything.
     */
    private AdTagManager adTagManager;

    /**
     * Empty until a channel lookup succeeds. requestPlaue, requestSplash(String, …) and
     * requestBanner(String, …) skip the lookup once it is non-empty, so a later call with a
     * different tag id reuses the first channel.
     */
    private String channelId = "";

    /**
     * 是否已初始化tmsdk
     */
    private boolean isInit = false;
    public String appId;
    /**
     * 视频插屏广告是否显示
     */
    private boolean isVideoInterstitalShow = false;
    public String meidaId;
    /**
     * Holds the dialog currently shown by showInterstitialView, which dismisses it before it
     * creates a new one, so only one is open at a time.
     */
    public InterstitialDialog interstitialDialog;
    /**
     * Static, so all instances share it; it is bound to the main looper and needed for a 200
     * response in requestChannelIdByTagId to be processed.
     */
    private static Handler mainHandler;
    private static Looper mainLooper = Looper.getMainLooper();
    private String gdtAppId;
    private String gdtTagId;

    /**
     * Replaced with a new instance on every motivation, app or turntable request.
     */
    public DkAdManage adManage;
    /**
     * Replaced with a new instance on every plque, splash or banner request made through
     * toRequestBannerAd.
     */
    public DkSplashAdManage dkSplashAdManage;

    private String chuanshanjiaAppId;
    private String codeId;
    private int expressIntertirialWidth, expressIntertirialHeight;


    /**
     * tencent mitas tmsdk 初始化的结果
     */
    static volatile boolean mBresult = false;

    /**
     * Returned to TMSdkManager by the ServerAddressProvider in TMinit.
     */
    private static final String TCP_SERVER = "mazu.3g.qq.com";

    private String manisAppId;
    private String manisTagId;

    /**
     * Media tag id passed to requestIpAndAd by every AdTagManager request method; set by
     * initAdTagManger or setSelfTid.
     */
    private String selfTid;
    /**
     * Obtained from HttpManager.getInstance with the context just before the static
     * HttpManager.get call in requestChannelIdByTagId.
     */
    private HttpManager httpManager;
    private VideoOption videoOption;

    /**
     * Each call rebuilds the shared static handler on the main looper, so every handler it makes
     * posts to the same thread.
     */
    public static AdManagerBuilder createAdManagerBuilder() {
        AdManagerBuilder adManagerBuilder = new AdManagerBuilder();
        mainHandler = new Handler(mainLooper);
        return adManagerBuilder;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setVideoInterstitalShow(boolean videoInterstitalShow) {
        isVideoInterstitalShow = videoInterstitalShow;
    }

    public boolean isVideoInterstitalShow() {
        return isVideoInterstitalShow;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public TTAdNative getmTTAdNative() {
        return mTTAdNative;
    }

    public void setmTTAdNative(TTAdNative mTTAdNative) {
        this.mTTAdNative = mTTAdNative;
    }

    public AdTagManager getAdTagManager() {
        return adTagManager;
    }

    public void setAdTagManager(AdTagManager adTagManager) {
        this.adTagManager = adTagManager;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public void setGdtAppId(String gdtAppId) {
        this.gdtAppId = gdtAppId;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getManisAppId() {
        return manisAppId;
    }

    public void setManisAppId(String manisAppId) {
        this.manisAppId = manisAppId;
    }

    public String getGdtTagId() {
        return gdtTagId;
    }

    public void setGdtTagId(String gdtTagId) {
        this.gdtTagId = gdtTagId;
    }

    public int getExpressIntertirialWidth() {
        return expressIntertirialWidth;
    }

    public void setExpressIntertirialWidth(int expressIntertirialWidth) {
        this.expressIntertirialWidth = expressIntertirialWidth;
    }

    public int getExpressIntertirialHeight() {
        return expressIntertirialHeight;
    }

    public void setExpressIntertirialHeight(int expressIntertirialHeight) {
        this.expressIntertirialHeight = expressIntertirialHeight;
    }

    public AdManagerBuilder setMeidaId(String meidaId) {
        this.meidaId = meidaId;
        return this;
    }

    public AdManagerBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public AdManagerBuilder setExpressWidthAndHeight(int width, int height) {
        this.expressIntertirialWidth = width;
        this.expressIntertirialHeight = height;
        return this;
    }

    /**
     * 设置 广点通视频广告的配置
     *
     * @return
     */
    public AdManagerBuilder setVideoOption(VideoOption videoOption) {
        // Needs builderAdTagManager to have run first, because the option is also forwarded to the
        // AdTagManager here without a null check.
        this.videoOption = videoOption;
        adTagManager.setVideoOption(videoOption);
        return this;
    }

    /**
     * 初始化
     *
     * @return
     */
    public AdManagerBuilder initGdt(String appId, String tagId) {
        // The ids are stored even when there is no AdTagManager, but the GDT display strategy
        // (third argument 1) is only appended when one exists. Because it is appended, the order
        // of the init calls sets the order of the list.
        this.gdtTagId = tagId;
        this.gdtAppId = appId;
        if (adTagManager != null) {
            adTagManager.getDisplayStrategiesList().add(new DisplayStrategy(Constants.SDK_PLATFORM_GDT, "dev", 1));
        }
        return this;
    }

    public void setSelfTid(String selfTid) {
        this.selfTid = selfTid;
    }

    public String getSelfTid() {
        return selfTid;
    }

    /**
     * 初始化
     *
     * @return
     */
    public AdManagerBuilder initManis(String TTAppID, String TTAppName, String appCodeId) {
        // Needs the context field to be set, normally by initAdTagManger, because
        // getApplicationContext is called on it. The holder must be initialised before get() can
        // create the TTAdNative.
        AdLocationManager.TTAdManagerHolder.init(context.getApplicationContext(), TTAppID, TTAppName);
        this.manisAppId = TTAppID;
        mTTAdNative = AdLocationManager.TTAdManagerHolder.get().createAdNative(context);
        codeId = appCodeId;
        // Appends the Manis display strategy, built with 2, after any entries already in the list.
        if (adTagManager != null)
            adTagManager.getDisplayStrategiesList().add(new DisplayStrategy(Constants.SDK_PLATFORM_Manis, "dev", 2));

        return this;
    }

    /**
     * 初始化
     */
    public AdManagerBuilder builderAdTagManager() {
        // Each call makes a fresh AdTagManager and drops the previous one along with its
        // callbacks. The back-reference lets the manager reach this builder.
        adTagManager = new AdTagManager();
        String message = "builderAdTagManager()--->" + adTagManager;
        adTagManager.setAdManagerBuilder(this);
        return this;
    }

    public AdManagerBuilder initAdTagManger(Context context, String providerMediaTid) {
        // With no AdTagManager, even the context and tag id are not stored, so builderAdTagManager
        // has to come first.
        if (adTagManager != null) {
            this.context = context;
            this.selfTid = providerMediaTid;
            adTagManager.init(context, providerMediaTid);
        }
        return this;
    }

    public AdManagerBuilder setVideoPauseTag(boolean isPause) {

        if (adTagManager != null) {
            adTagManager.setVideoTag(isPause);
        }
        return this;
    }

    /**
     * 信息流广告 获得 RecycleView ItemView 的事件event
     *
     * @param viewContainer
     * @return
     */
    public AdManagerBuilder setOnTouchListenerForFeedAd(ViewGroup viewContainer) {
        if (viewContainer != null && adTagManager != null) {
            // Only direct children of the container are registered; views nested deeper inside
            // those children are not.
            for (int i = 0; i < viewContainer.getChildCount(); i++) {
                View itemView = viewContainer.getChildAt(i);
                adTagManager.setOnTouchListenerForNativeAd(itemView);
                String message = "setOnTouchListenerForFeedAd()-》inner-->adTagManager--->" + adTagManager;
            }

        }
        return this;
    }

    /**
     * 信息流广告 获得 RecycleView ItemView 的事件event
     *
     * @param touchTarget
     * @return
     */
    public AdManagerBuilder setOnTouchListenerForFeedAd(View touchTarget) {
        if (touchTarget != null) {
            if (adTagManager != null) {
                adTagManager.setOnTouchListenerForNativeAd(touchTarget);
            }
        }
        return this;
    }

    public AdManagerBuilder onDestory() {
        // Only the AdTagManager is torn down; the builder keeps its ids, channel and context.
        if (adTagManager != null) {
            adTagManager.destory();
        }
        return this;
    }

    /**
     * 插屏广告接口
     */
    public AdManagerBuilder requestIntertitial(boolean isVideo) {
        if (adTagManager != null) {
            // Resets the showing flag before a new request. Interstitial, splash and banner
            // requests do this, but feed and paster requests do not.
            adTagManager.setShowing(false);
            adTagManager.setAdType(Constants.AD_TYPE_INTERSTITIAL);
            // The isVideo argument is stored in the manager's isInterstitialFull field before the
            // request goes out.
            adTagManager.isInterstitialFull = isVideo;
            adTagManager.requestIpAndAd("https://sspapi.example/devdecodemedia/get_ip.php", selfTid);
        }
        return this;
    }

    /**
     * 开屏广告接口
     */
    public AdManagerBuilder requestSplash(int layoutId) {
        if (adTagManager != null) {
            adTagManager.setShowing(false);
            adTagManager.setAdType(Constants.AD_TYPE_SPLASH);
            // The background layout id is stored before the request so that it is already set when
            // the response is handled.
            adTagManager.setSplashBackGroundLayoutId(layoutId);
            adTagManager.requestIpAndAd("https://sspapi.example/devdecodemedia/get_ip.php", selfTid);
        }
        return this;
    }

    /**
     * 横幅广告
     */
    public AdManagerBuilder requestBanner() {
        if (adTagManager != null) {
            adTagManager.setShowing(false);
            adTagManager.setAdType(Constants.AD_TYPE_BANNER);
            adTagManager.requestIpAndAd("https://sspapi.example/devdecodemedia/get_ip.php", selfTid);
        }
        return this;
    }

    /**
     * 前置贴片广告
     */
    public AdManagerBuilder loadPrePosterAd() {
        if (adTagManager != null) {
            // Unlike the interstitial, splash and banner requests, this one leaves the showing
            // flag unchanged.
            adTagManager.setAdType(Constants.AD_TYPE_PRE_PASTER);
            adTagManager.requestIpAndAd("https://sspapi.example/devdecodemedia/get_ip.php", selfTid);
        }
        return this;
    }

    /**
     * 设置横幅广告 回调 的监听
     */
    public AdManagerBuilder setBannerListener(BannerCallBack callback) {

        // Null callbacks are ignored here and in the other listener setters, so passing null
        // cannot clear a callback that is already registered.
        if (adTagManager != null && callback != null) {
            adTagManager.setAdBannerFlowCallBack(callback);
        }
        return this;
    }

    /**
     * 设置视频贴片广告 回调 的监听
     */
    public AdManagerBuilder setVideoPasterCallBack(VideoPasterCallBack callback) {
        if (adTagManager != null && callback != null) {
            adTagManager.setVideoPasterCallBack(callback);
        }
        return this;
    }


    /**
     * 设置开屏广告回调的监听
     */
    public AdManagerBuilder setSpalshListener(SplashCallBack callback) {
        if (adTagManager != null && callback != null) {
            adTagManager.setSplashCallBack(callback);
        }
        return this;
    }

    /**
     * 设置插屏广告回调的监听
     */
    public AdManagerBuilder setInterstitalListener(InterstitialCallBack callback) {
        if (adTagManager != null && callback != null) {
            adTagManager.setInterstitialCallBack(callback);
        }
        return this;
    }

    /**
     * 设置信息流广告 回调 的监听
     */
    public AdManagerBuilder setFeedListener(FeedCallBack callback) {
        if (adTagManager != null && callback != null) {
            adTagManager.setFeedCallBack(callback);
        }
        return this;
    }

    /**
     * 信息流广告接口
     */
    public AdManagerBuilder requestFeed() {
        if (adTagManager != null) {
            adTagManager.setAdType(Constants.AD_TYPE_FEED);
            adTagManager.requestIpAndAd("https://sspapi.example/devdecodemedia/get_ip.php", selfTid);
        }
        return this;
    }

    public AdManagerBuilder loadBeHindPosterAd() {
        if (adTagManager != null) {
            // Uses the same ad type as requestFeed, so the two methods send identical requests.
            adTagManager.setAdType(Constants.AD_TYPE_FEED);
            adTagManager.requestIpAndAd("https://sspapi.example/devdecodemedia/get_ip.php", selfTid);
        }
        return this;
    }

    /**
     * 展示插屏广告
     */
    public void showInterstitialView(Object object, View widgetView) {
        // The widget is checked first, so an InterstitialView goes into a dialog whatever the ad
        // object is. A TTNativeExpressAd is shown by the ad object itself, and an AdEntity puts
        // the widget in a dialog. Any other combination shows nothing.
        if (widgetView instanceof InterstitialView) {
            if (interstitialDialog != null && interstitialDialog.isShowing()) {
                interstitialDialog.dismiss();
            }
            interstitialDialog = new InterstitialDialog(context, widgetView);
            interstitialDialog.show();
        } else if (object instanceof TTNativeExpressAd) {
            // The context must be an Activity here; any other Context causes a ClassCastException
            // from the cast.
            Activity activity = (Activity) context;
            ((TTNativeExpressAd) object).showInteractionExpressAd(activity);
        } else if (object instanceof AdEntity) {
            if (interstitialDialog != null && interstitialDialog.isShowing()) {
                interstitialDialog.dismiss();
            }
            interstitialDialog = new InterstitialDialog(context, widgetView);
            interstitialDialog.show();
        }
    }

    /**
     * 展示视频暂停的广告
     */
    public void showVideoPause(View mNativeExpressView, final FrameLayout container) {

        // The container is made visible and cleared before the new view is added, so it never
        // holds more than one ad.
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
        }
        // An InterstitialView is added as it is, with no close button added here.
        if (mNativeExpressView instanceof InterstitialView) {
            container.addView(mNativeExpressView);
            isVideoInterstitalShow = true;
        } else if (mNativeExpressView instanceof NativeExpressView) {
            container.addView(mNativeExpressView);
            // A NativeExpressView gets a 22 dp square close image with id close_iv, placed at the
            // right edge at FrameLayout's default top position.
            ImageView imageView = new ImageView(context);
            imageView.setId(R.id.close_iv);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 22), DisplayUtil.dip2px(context, 22));
            imageView.setLayoutParams(params1);
            // Setting gravity after setLayoutParams still takes effect, because the same params
            // object is passed to addView on the next lines.
            params1.gravity = Gravity.RIGHT;
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.close));
            container.addView(imageView, params1);
            isVideoInterstitalShow = true;
        } else if (mNativeExpressView instanceof GdtSelfRenderView) {
            if (container != null) {
                container.removeAllViews();
                // A GdtSelfRenderView is shown at a fixed 150 by 150 dp instead of filling the
                // container.
                container.addView(mNativeExpressView, new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 150), DisplayUtil.dip2px(context, 150)));
                isVideoInterstitalShow = true;
            }
        }
        // findViewById searches the whole tree, so the close handler attaches to the image added
        // above or to any close_iv inside the added view. Clicking it clears the container and the
        // shown flag but leaves the container visible.
        if (container.findViewById(R.id.close_iv) != null) {
            container.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container != null) {
                        container.removeAllViews();
                        isVideoInterstitalShow = false;
                    }
                }
            });
        }
    }

    /**
     * 获取 chanelId
     */
    public AdManagerBuilder requestChannelIdByTagId(Context context, String PlatformTagId, GetChannelCallBack callback) {
        // The context is stored before validation, so a call with an empty tag id still replaces
        // it, and in that case neither callback fires.
        this.context = context;
        if (TextUtils.isEmpty(PlatformTagId) || context == null) {
            return this;
        }
        httpManager = HttpManager.getInstance(context);
        // The lookup URL is built by replacing each occurrence of the literal "tagid" in the
        // template with the platform tag id.
        HttpManager.get("https://sspapi.example/devdecodemedia/media/juhesdk/dianke/tagid.json".replaceAll("tagid", PlatformTagId), new OkHttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // Network failures reach the caller as the exception's text.
                if (callback != null) callback.getChannelFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                super.onResponse(call, response);
                if (response.code() == 200 && mainHandler != null) {
                    // The body is read here, off the main looper. The JSON decoding runs inside
                    // the posted Runnable on the main looper.
                    final String channelJsonStr;
                    try {
                        channelJsonStr = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // When the body cannot be read, the failure is reported and nothing is
                        // posted to the main looper.
                        if (callback != null) callback.getChannelFailed(e.toString());
                        return;
                    }
                    // Storing the channel and calling the caller both run on the main looper, so
                    // success callbacks can touch views.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            {
                                // An empty body is only logged, and neither callback is called.
                                if (!TextUtils.isEmpty(channelJsonStr)) {
                                    LogUtil.e(AdManagerBuilder.class, "channelJsonStr--->" + channelJsonStr);
                                    GetChannelBean bean = new Gson().fromJson(channelJsonStr, GetChannelBean.class);
                                    // The parsed channel is written to the field first, so the
                                    // callback's argument and the field hold the same value when
                                    // it runs.
                                    setChannelId(bean.getChannel());
                                    if (callback != null) callback.getChannelSuccess(channelId);
                                } else {
                                    LogUtil.e(AdManagerBuilder.class, "tagId 错误--->" + PlatformTagId);
                                }
                            }

                        }
                    });
                } else {
                    // A non-200 response is closed and reported as "HTTP" plus the status code. A
                    // 200 response with no handler is closed without a callback.
                    response.close();
                    if (response.code() != 200 && callback != null) callback.getChannelFailed("HTTP " + response.code());
                }
            }
        });

        return this;
    }

    /**
     * MITAS初始化
     */
    public AdManagerBuilder TMinit(Context context) {
        // Runs at most once per instance. isInit becomes true even when TMSdkManager.init fails,
        // so later lazy calls do not retry and mBresult stays false.
        if (!isInit) {
            this.context = context;
            final long start = System.currentTimeMillis();
            // The result goes into the static flag shared by all instances. Debug mode is switched
            // on inside the provider, each time the SDK asks for the server address.
            mBresult = TMSdkManager.init(context, new ServerAddressProvider() {
                @Override
                public String getServerAddress() {
                    TMSdkManager.setDebugMode(true);
                    return TCP_SERVER;
                }
            });
            long spend = System.currentTimeMillis() - start;
            LogUtil.e(AdManagerBuilder.class, "TMSDK init spend =" + spend);
            LogUtil.e(AdManagerBuilder.class, "init result =" + mBresult);
            // 如果米塔斯没有存在，则添加进去
            if (adTagManager != null && adTagManager.findIndex(adTagManager.getDisplayStrategiesList(), 3) == -1) {
                adTagManager.getDisplayStrategiesList().add(0, new DisplayStrategy(Constants.SDK_PLATFORM_DK, "dev", 3));
            }
        }
        isInit = true;
        return this;
    }


    /**
     * 激励视频广告
     *
     * @param mTagID
     * @param callback
     * @return
     */
    public AdManagerBuilder requstMotivationlVideo(String mTagID, DownLoadCallBack callback) {

        // The lookup always runs, even when a channel is already known. The init check comes later
        // in toRequsetMotivationVideo, with 104 passed as the ad type, and a failed lookup ends
        // the request without telling the caller.
        requestChannelIdByTagId(context, mTagID, new GetChannelCallBack() {
            @Override
            public void getChannelSuccess(String channelId) {
                toRequsetMotivationVideo(callback, "dk 初始化失败", channelId, 104);
            }

            @Override
            public void getChannelFailed(String error) {

            }
        });
        return this;

    }

    /**
     * 获取激励视频广告
     *
     * @param back
     * @param errorMsg
     * @param channelId
     * @param adType
     */
    private void toRequsetMotivationVideo(DownLoadCallBack back, String errorMsg, String channelId, int adType) {
        // When init has not succeeded, the given message is logged and the DownLoadCallBack is
        // never called.
        if (!mBresult) {
            LogUtil.e(AdManagerBuilder.class, errorMsg);
            return;
        }
        adManage = new DkAdManage(context);
        if (adManage != null) {
            adManage.loadTmAdById(channelId, adType, back);
        }
    }


    /**
     * 米塔斯后的转盘广告
     *
     * @param mTagID
     * @param callback
     * @param trialBack
     * @param mediaAdPlayNumber
     * @param string
     * @param mediaTransmitTime
     * @param s1
     * @return
     */
    public AdManagerBuilder requstTurntableAd(String mTagID, DownLoadCallBack callback, TrialPlayloadCallBack trialBack,
                                              int mediaAdPlayNumber, String string, int mediaTransmitTime, String s1) {
        // Unlike requstMotivationlVideo, this method checks init before the channel lookup, so no
        // HTTP request is made when init has failed.
        if (!mBresult) {
            LogUtil.e(AdManagerBuilder.class, " 初始化失败");
            return this;
        }
        requestChannelIdByTagId(context, mTagID, new GetChannelCallBack() {
            @Override
            public void getChannelSuccess(String channel) {
                // The turntable call reads the channelId field, which setChannelId has updated
                // just before this callback runs.
                toRequstTurntableAd(callback, trialBack, mediaAdPlayNumber, string, mediaTransmitTime, s1);
            }

            @Override
            public void getChannelFailed(String error) {

            }
        });

        return this;
    }

    /**
     * 获取转盘广告
     *
     * @param back
     * @param trialBack
     * @param mediaAdPlayNumber
     * @param string
     * @param mediaTransmitTime
     * @param s1
     */
    private void toRequstTurntableAd(DownLoadCallBack back, TrialPlayloadCallBack trialBack,
                                     int mediaAdPlayNumber, String string, int mediaTransmitTime, String s1) {

        // The turntable is requested with 103 and true first, and only then does setPlayGameMsg
        // pass the trial callback and play parameters through unchanged.
        adManage = new DkAdManage(context);
        if (adManage != null) {
            adManage.toTurntable(channelId, 103, back, true);
            adManage.setPlayGameMsg(trialBack, mediaAdPlayNumber, string, mediaTransmitTime, s1);
        }
    }


    /**
     * 获取 plque 位置的广告
     *
     * @param mTagID
     * @param callback
     * @return
     */
    public AdManagerBuilder requestPlaue(String mTagID, SplashInteractionCallBack callback) {

        // Starts TMSDK on demand using the context field, so a context must already be set. When a
        // channel id is already known, the HTTP lookup is skipped.
        if (!isInit)
            TMinit(context);

        if (!mBresult) {
            LogUtil.e(AdManagerBuilder.class, " 初始化失败");
        } else {

            if (TextUtils.isEmpty(getChannelId()))
                requestChannelIdByTagId(context, mTagID, new GetChannelCallBack() {
                    @Override
                    public void getChannelSuccess(String channelId) {
                        // Passes the field, which the lookup has just set to the same value as the
                        // callback's argument.
                        toRequestBannerAd(AdManagerBuilder.this.channelId, callback, "plque");
                    }

                    @Override
                    public void getChannelFailed(String error) {

                    }
                });
            else
                toRequestBannerAd(channelId, callback, "plque");

        }
        return this;
    }


    /**
     * 获取开屏类广告
     *
     * @param channelId
     * @param callBack
     * @param bannerPostion
     */
    private void toRequestBannerAd(String channelId, SplashInteractionCallBack callBack, String bannerPostion) {
        // The position string ("plque", "splash" or "banner") comes from the caller. A new manager
        // is built each time and always loads with 103.
        dkSplashAdManage = new DkSplashAdManage(context, bannerPostion);
        if (dkSplashAdManage != null) {
            dkSplashAdManage.loadSplashAd(channelId, 103, callBack);
        }
    }

    /**
     * 获取开屏(splash)广告
     *
     * @param tagId
     * @param callBack
     */
    public AdManagerBuilder requestSplash(String tagId, SplashInteractionCallBack callBack) {

        // Same flow as requestPlaue, with the "splash" position passed to toRequestBannerAd.
        if (!isInit)
            TMinit(context);

        if (!mBresult) {
            LogUtil.e(AdManagerBuilder.class, " 初始化失败");
        } else {
            if (TextUtils.isEmpty(getChannelId()))
                requestChannelIdByTagId(context, tagId, new GetChannelCallBack() {
                    @Override
                    public void getChannelSuccess(String channelId) {
                        toRequestBannerAd(AdManagerBuilder.this.channelId, callBack, "splash");
                    }

                    @Override
                    public void getChannelFailed(String error) {

                    }
                });
            else
                toRequestBannerAd(channelId, callBack, "splash");

        }
        return this;
    }

    /**
     * 获取 banner 广告
     *
     * @param tagId
     * @param callBack
     */
    public AdManagerBuilder requestBanner(String tagId, SplashInteractionCallBack callBack) {

        // Same flow as requestPlaue, with the "banner" position passed to toRequestBannerAd.
        if (!isInit)
            TMinit(context);

        if (!mBresult) {
            LogUtil.e(AdManagerBuilder.class, " 初始化失败");
        } else {

            if (TextUtils.isEmpty(getChannelId()))
                requestChannelIdByTagId(context, tagId, new GetChannelCallBack() {
                    @Override
                    public void getChannelSuccess(String channelId) {
                        toRequestBannerAd(AdManagerBuilder.this.channelId, callBack, "banner");
                    }

                    @Override
                    public void getChannelFailed(String error) {

                    }
                });
            else
                toRequestBannerAd(channelId, callBack, "banner");
        }
        return this;
    }

    /**
     * 获取应用广告
     *
     * @param tagId
     * @param listener
     */
    public AdManagerBuilder requestAppAd(String tagId, DownLoadCallBack listener) {
        // Does not start TMSDK on demand, so TMinit must have succeeded earlier. It reuses the
        // motivation path with 103 as the ad type instead of 104.
        if (!mBresult) {
            LogUtil.e(AdManagerBuilder.class, " 初始化失败");
        } else {
            requestChannelIdByTagId(context, tagId, new GetChannelCallBack() {
                @Override
                public void getChannelSuccess(String channelId) {
                    toRequsetMotivationVideo(listener, "dk 初始化失败", channelId, 103);
                }

                @Override
                public void getChannelFailed(String error) {

                }
            });
        }
        return this;
    }

    public AdManagerBuilder setDebug(boolean debug) {
        return this;
    }
}
