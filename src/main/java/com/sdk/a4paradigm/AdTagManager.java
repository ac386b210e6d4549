/*
 * Runs the whole ad flow for one tag id. init prepares networking, location, image loading and a
 * UiHandler on the main looper. requestIpAndAd then fetches the tag's platform list and the exit
 * IP, posts a JSON bid request, and hands the parsed reply to the handler. A non-empty seatbid is
 * rendered by the SDK's own views, and the handler turns their ready, click and video-progress
 * messages into tracking requests and click actions. An empty seatbid instead starts the Dk, Manis
 * and Gdt loaders, which fill three-slot container arrays indexed by each platform's position in
 * displayStrategiesList; the toSet*ToDev methods then hand the highest eligible slot to the
 * developer callback, guarded by isShowing. cacheMap is shared by every stage, and failures fan
 * out through outPutErrro to all registered callbacks.
 */
package com.sdk.a4paradigm;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.sdk.a4paradigm.bean.BidRequst;
import com.sdk.a4paradigm.bean.BidResponse;
import com.sdk.a4paradigm.bean.ClickActionBean;
import com.sdk.a4paradigm.bean.Data;
import com.sdk.a4paradigm.bean.DataAssetType;
import com.sdk.a4paradigm.bean.DisplayStrategy;
import com.sdk.a4paradigm.bean.ErroInfo;
import com.sdk.a4paradigm.bean.FeedCallBackBean;
import com.sdk.a4paradigm.bean.Image;
import com.sdk.a4paradigm.bean.ImageAssetType;
import com.sdk.a4paradigm.callback.BannerCallBack;
import com.sdk.a4paradigm.callback.FeedCallBack;
import com.sdk.a4paradigm.callback.InterstitialCallBack;
import com.sdk.a4paradigm.callback.SplashCallBack;
import com.sdk.a4paradigm.callback.SplashInteractionCallBack;
import com.sdk.a4paradigm.callback.VideoPasterCallBack;
import com.sdk.a4paradigm.constant.Constants;
import com.sdk.a4paradigm.tools.ShowPriorityTask;
import com.sdk.a4paradigm.util.DeepLinkUtil;
import com.sdk.a4paradigm.util.ImgHelper;
import com.sdk.a4paradigm.util.LandingPageUtil;
import com.sdk.a4paradigm.util.LogUtil;
import com.sdk.a4paradigm.util.NetWorkUtil;
import com.sdk.a4paradigm.util.ObjectUtil;
import com.sdk.a4paradigm.util.TrackingUtil;
import com.sdk.a4paradigm.util.network.HttpManager;
import com.sdk.a4paradigm.util.network.OkHttpCallback;
import com.sdk.a4paradigm.view.BannerView;
import com.sdk.a4paradigm.view.BaseView;
import com.sdk.a4paradigm.view.GdtContainer;
import com.sdk.a4paradigm.view.GdtSelfRenderView;
import com.sdk.a4paradigm.view.InterstitialView;
import com.sdk.a4paradigm.view.MessageDialog;
import com.sdk.a4paradigm.view.SplashView;
import com.sdk.a4paradigm.view.ToastUtil;
import com.sdk.a4paradigm.view.VideoPasterPlayer;
import com.pelvinia.permissions.Permission;
import com.pelvinia.permissions.XXPermissions;

import com.google.gson.Gson;
import lib.tmsdk.ad.entity.AdEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Callbacks, adType and the builder are read when results arrive, not when requests start, so they
 * have to be set before init and requestIpAndAd. The handler's error 5 text likewise asks for
 * callbacks to be set before init.
 */
public class AdTagManager {
    /**
     * Supplies the Gdt app and tag ids, the Manis app id and code id, the TTAdNative instance, the
     * express interstitial size and the Dk request methods. createGdtAd and createManisAd read it
     * directly, so it must be set before an empty seatbid is parsed.
     */
    private AdManagerBuilder adManagerBuilder;
    /**
     * Latch shared by all three waterfalls. The toSet*ToDev methods deliver a slot only while it
     * is false and set it true afterwards, and the Dk and Manis splash loaders stop storing views
     * once it is true. Nothing in this class clears it except setShowing.
     */
    private boolean isShowing;

    /**
     * Passed to InterstitialView only when the self-platform interstitial view is first created;
     * the three-argument init sets it before delegating.
     */
    public boolean isInterstitialFull = true;

    public VideoOption getVideoOption() {
        return videoOption;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }


    public boolean isVideoTag() {
        return isVideoTag;
    }

    public void setVideoTag(boolean videoTag) {
        isVideoTag = videoTag;
    }

    /**
     * Selects the Gdt interstitial path: false loads a UnifiedInterstitialAD, true loads a
     * NativeAD and wraps the first item in a GdtSelfRenderView.
     */
    private boolean isVideoTag;

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    /**
     * Applied to the Gdt native express feed only when non-null; the Gdt pre-paster loader does
     * not use it.
     */
    private VideoOption videoOption;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * One of the Constants.AD_TYPE_* values. The default -1 matches no branch in createDkAd,
     * createManisAd, createGdtAd or checkUntilShow, so an empty seatbid with an unset type loads
     * nothing.
     */
    private int adType = -1;

    public ArrayList<DisplayStrategy> getDisplayStrategiesList() {
        return displayStrategiesList;
    }

    public void setDisplayStrategiesList(ArrayList<DisplayStrategy> displayStrategiesList) {
        this.displayStrategiesList = displayStrategiesList;
    }

    /**
     * Waterfall order. Position i is the priority of the platform stored there, and the same i
     * indexes the three container arrays. The list starts empty, so findIndex returns -1 and
     * loader results are dropped until the config reply replaces it.
     */
    private ArrayList<DisplayStrategy> displayStrategiesList = new ArrayList<DisplayStrategy>();

    public int getSplashBackGroundLayoutId() {
        return splashBackGroundLayoutId;
    }

    public void setSplashBackGroundLayoutId(int splashBackGroundLayoutId) {
        this.splashBackGroundLayoutId = splashBackGroundLayoutId;
    }

    /**
     * Handed to SplashView only when the splash view is first created; -1 means no layout was set.
     */
    private int splashBackGroundLayoutId = -1;


    public SplashView getSplashView() {
        return splashView;
    }

    public void setSplashView(SplashView splashView) {
        this.splashView = splashView;
    }

    private SplashView splashView;

    public InterstitialView getInterstitialView() {
        return interstitialView;
    }

    public void setInterstitialView(InterstitialView interstitialView) {
        this.interstitialView = interstitialView;
    }

    private InterstitialView interstitialView;

    private AdDownloadManager downloadManager = null;

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * Read and written only through its accessors; init does not change it.
     */
    private boolean isInit = false;

    /**
     * Kept from init. The requests themselves go through HttpManager's static get and post
     * methods.
     */
    private HttpManager httpManager;
    /**
     * Shared key-value store. The IP, tag id, bid response time, ready times and click points are
     * written here. The same map is given to AdLocationManager, ObjectUtil.buildBidRequest,
     * TrackingUtil.replaceKeyWords and AdDownloadManager, so its keys feed both requests and
     * tracking macros.
     */
    private HashMap<String, Object> cacheMap = new HashMap<String, Object>();

    private Context context;
    /**
     * Both places that build a UiHandler use this looper, so handleMessage and every runnable
     * posted through it run on the main thread.
     */
    private Looper mainLooper = Looper.getMainLooper();

    public AdManagerBuilder getAdManagerBuilder() {
        return adManagerBuilder;
    }

    public void setAdManagerBuilder(AdManagerBuilder adManagerBuilder) {
        this.adManagerBuilder = adManagerBuilder;
    }

    public BannerCallBack getAdBannerFlowCallBack() {
        return adBannerFlowCallBack;
    }

    public void setAdBannerFlowCallBack(BannerCallBack adBannerFlowCallBack) {
        this.adBannerFlowCallBack = adBannerFlowCallBack;
    }

    private BannerCallBack adBannerFlowCallBack;

    /**
     * Null until init runs. outPutErrro drops errors while it is null, and the network callbacks
     * post through it, so init has to come before requestIpAndAd.
     */
    private UiHandler uiHandler = null;

    public BannerView getBannerView() {
        return bannerView;
    }

    public void setBannerView(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    private BannerView bannerView;
    /**
     * The last bid rendered by the SDK's own views. Every click-up case in UiHandler runs
     * parseAction on this field rather than on the view's bid, so a newer bid reply changes the
     * target of later clicks.
     */
    BidResponse.SeatbidBean.BidBean bid = null;

    //广点通广告
    private UnifiedBannerView gdtBannerView;
    /**
     * The Gdt unified interstitial. It is stored as the slot object when received and released in
     * destory.
     */
    UnifiedInterstitialAD iad;
    private NativeAD gdtNativeAD;
    /**
     * Self-render view built from the first NativeAD item. It is also published through
     * interistView.
     */
    GdtSelfRenderView renderView;

    /**
     * The Gdt native express feed loader. It is kept only so the request object lives after
     * loadGdtFeeds returns.
     */
    NativeExpressAD gdtNativeExpressAD;

    private NativeMediaAD gdtNativeMediaAD;

    public VideoPasterCallBack getVideoPasterCallBack() {
        return videoPasterCallBack;
    }

    public void setVideoPasterCallBack(VideoPasterCallBack videoPasterCallBack) {
        this.videoPasterCallBack = videoPasterCallBack;
    }

    private VideoPasterCallBack videoPasterCallBack;

    /**
     * Created anew for each video paster bid. The pre-paster tracking cases in UiHandler fire
     * trackers for this player's bid.
     */
    private VideoPasterPlayer adPasterVideoPlayer;

    //TagID
    private String tid;
    /**
     * Hourly re-request task created by initSheduleTask; destory stops it.
     */
    private ShowPriorityTask task;

    /**
     * Set true on a native touch down and false on the matching up.
     */
    private boolean isDown = false;

    /**
     * Created by checkUntilShow for splash, banner and interstitial tags. It is cancelled before
     * being replaced and again in destory.
     */
    private ShowPriorityTask showPriorityTask;

    public SplashCallBack getSplashCallBack() {
        return splashCallBack;
    }

    public void setSplashCallBack(SplashCallBack splashCallBack) {
        this.splashCallBack = splashCallBack;
    }

    private SplashCallBack splashCallBack;

    public void setInterstitialCallBack(InterstitialCallBack interstitialCallBack) {
        this.interstitialCallBack = interstitialCallBack;
    }

    private InterstitialCallBack interstitialCallBack;
    /**
     * Companion view passed along with whichever interstitial slot is delivered. Every
     * interstitial loader overwrites it, so it holds the view of the last loader that wrote it. It
     * is set to null after a Gdt UnifiedInterstitialAD arrives.
     */
    private View interistView;
    /**
     * The container arrays use the platform's position in displayStrategiesList as the index. The
     * config parser keeps at most one entry per code 1, 2 and 3, so positions 0 to 2 always fit. A
     * null slot means that platform has not delivered.
     */
    private View[] bannerContianerArray = new View[3];
    private View[] splashContianerArray = new View[3];
    /**
     * Interstitial and feed slots are typed Object because each platform delivers something
     * different. An interstitial slot holds a UnifiedInterstitialAD, NativeADDataRef,
     * TTNativeExpressAd or AdEntity; a feed slot holds a List of ads.
     */
    private Object[] interstitialContianerArray = new Object[3];
    private Object[] feedContianerArray = new Object[3];

    public FeedCallBack getFeedCallBack() {
        return feedCallBack;
    }

    public void setFeedCallBack(FeedCallBack feedCallBack) {
        this.feedCallBack = feedCallBack;
    }

    private FeedCallBack feedCallBack;
    /**
     * Serialises the BidRequst and parses the BidResponse body.
     */
    private Gson gson = new Gson();
    /**
     * Timestamp pairs used only for latency logs. t1 and t2 time the Dk splash, t3 and t4 the
     * Manis splash, and t5 and t6 the Gdt splash. Each pair is logged as its difference in
     * milliseconds.
     */
    private long t1 = 0;
    private long t2 = 0;
    private long t3 = 0;
    private long t4 = 0;
    private long t5 = 0;
    private long t6 = 0;

    //原生广告触摸：按下、抬起的坐标发给UiHandler
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Turns raw touches on a developer-rendered native view into UiHandler messages. Down and
        // up coordinates go as arg1 and arg2. The handler stores them in cacheMap, and on up it
        // runs the click action and the native click tracking.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // getX and getY are relative to the touched view; the int cast truncates them,
                    // so 12.7 becomes 12.
                    int xDown = (int) event.getX();
                    int yDown = (int) event.getY();
                    isDown = true;
                    LogUtil.e(AdTagManager.class, "Native_onTouchListener_ACTION_DOWN--->(x1,y1)(" + xDown + "," + yDown + ")");
                    sendNativeClickMsg(Constants.MSG_NATIVE_ACTION_DOWN, uiHandler, xDown, yDown);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    int xUp = (int) event.getX();
                    int yUp = (int) event.getY();
                    isDown = false;
                    LogUtil.e(AdTagManager.class, "Native_onTouchListener_ACTION_UP--->(x2,y2)(" + xUp + "," + yUp + ")");
                    sendNativeClickMsg(Constants.MSG_NATIVE_ACTION_UP, uiHandler, xUp, yUp);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int xMove = (int) event.getX();
                    int yMove = (int) event.getY();
                    // Move events are only logged and never reach the handler.
                    LogUtil.e(BaseView.class, "Native_onTouchListener_ACTION_MOVE--->(x2,y2)(" + xMove + "," + yMove + ")");
                    break;
                }
                default:
                    break;
            }
            // Returning true consumes every event, so the view's own click handling never sees
            // these touches and the up message is the only click signal.
            return true;
        }
    };

    public static String getVersion() {
        return Constants.SDK_VERSION;
    }

    /**
     * Stores the full-screen flag before delegating, so it is in place if init leads to an
     * interstitial view being created.
     */
    public boolean init(Context context, String tid, boolean isInterstitialFull) {
        this.isInterstitialFull = isInterstitialFull;
        return init(context, tid);
    }

    /**
     * Returns true only when the network is available and every setup step completes. The
     * no-network branch still creates the handler so outPutErrro can deliver error 1. Any
     * exception yields false and is only printed, not reported.
     */
    public boolean init(Context context, String tid) {
        try {
            this.tid = tid;
            //如果有网络
            if (NetWorkUtil.isNetworkAvailable(context)) {
                // context is assigned only on the networked path. Later requests, views,
                // permission checks and dialogs all read this field.
                this.context = context;
                httpManager = HttpManager.getInstance(context);
                // Any previous download manager is destroyed and replaced here, so calling init
                // again does not leave two managers alive.
                initDowloaderManger(context);
                ImgHelper.initImageLoader(context);
                // The handler exists before location starts and before any request can post to it.
                uiHandler = new UiHandler(mainLooper);
                // Location collection shares cacheMap with ObjectUtil.buildBidRequest, which later
                // builds the request from the same map.
                initLocation(context, cacheMap);

            }

            //无网
            else {
                uiHandler = new UiHandler(mainLooper);
                // Uses the context argument, because this.context is not assigned on this path.
                outPutErrro(1, context.getResources().getString(R.string.init_no_internet), Constants.SDK_PLATFORM_SELF);
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Public hook for developer-rendered native views. This listener is the only place in this
     * class that sends the native down and up messages, so without it no native click reaches
     * parseAction or the click tracking.
     */
    public void setOnTouchListenerForNativeAd(View view) {
        if (view != null) {
            view.setOnTouchListener(onTouchListener);
        }
    }

    /**
     * The task's doTask re-issues the bid request for the given tag through toRequestBidData. The
     * task is kept in the task field so destory can stop it.
     */
    private void initSheduleTask(final String tid) {
        Timer timer = new Timer();
        task = new ShowPriorityTask(uiHandler, timer) {

            @Override
            public void doTask() {
                toRequestBidData(context, tid);
            }

        };
        // Zero delay, then a period of 1000 * 60 * 60 = 3,600,000 ms: one request at once and one
        // every hour after that.
        timer.schedule(task, 0, 1000 * 60 * 60);
    }

    /**
     * Destroying the old manager first keeps a repeated init from leaving an earlier manager
     * active.
     */
    private void initDowloaderManger(Context context) {
        if (downloadManager != null) {
            downloadManager.destroy(context);
        }
        downloadManager = AdDownloadManager.createInstance(context);
    }

    /**
     * The location manager is obtained with the shared cacheMap and started. No reference to it is
     * kept here.
     */
    private void initLocation(Context context, HashMap<String, Object> cacheMap) {
        final AdLocationManager adLocationManager = AdLocationManager.getInstance(context, cacheMap);
        adLocationManager.startLocation();
    }

    /**
     * Records one platform's outcome for the waterfall; sdkPlatform is the config code (1 Gdt, 2
     * Manis, 3 Dk). The call does nothing when that platform is not in the list. Example: with the
     * list [Manis, Dk, Gdt], a call with (2, true) flags entry 0 as no-ad, which lets the
     * handovers fall through to slot 1.
     */
    private void setDisplayStrategyDataByReq(int sdkPlatform,boolean isNoAd){
        int soltIndex = findIndex(displayStrategiesList,sdkPlatform);
        if (soltIndex != -1 ) {
            DisplayStrategy displayStrategy = displayStrategiesList.get(soltIndex);
            // The entry's own position is stored with it and matches the container slot the
            // platform fills. The same object is written back in place.
            displayStrategy.setIndex(soltIndex);
            displayStrategy.setNoAd(isNoAd);
            displayStrategiesList.set(soltIndex,displayStrategy);
        }
    }

    /**
     * Error codes raised in this class: 1 no network at init, 2 config or IP request failure, 3
     * bid request or parse failure, 5 missing callback, 6 click action failure, 8 storage
     * permission missing, 9 phone-state permission missing, and 0 a Dk banner load failure.
     * Third-party errors pass their own codes through.
     */
    public void outPutErrro(final int erroCode, final String msg, String erroSdkPlatForm) {
        final ErroInfo erroInfo = new ErroInfo(erroCode, msg, erroSdkPlatForm);

        // Before init there is no handler, so errors raised then are dropped silently.
        if (uiHandler == null)
            return;

        // Every non-null callback gets the error, not only the one for the current adType. The
        // calls run on the main thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                if (adBannerFlowCallBack != null) {
                    adBannerFlowCallBack.OnErro(erroInfo);
                }

                if (interstitialCallBack != null) {
                    interstitialCallBack.OnErro(erroInfo);
                }

                if (splashCallBack != null) {
                    splashCallBack.OnErro(erroInfo);
                }

                if (feedCallBack != null){
                    feedCallBack.OnErro(erroInfo);
                }

                if (videoPasterCallBack != null){
                    videoPasterCallBack.OnErro(erroInfo);
                }
            }
        });

    }

    //请求获得出口IP,加入localCache,并请求出广告
    void requestIpAndAd(final String requestIpUrl, final String tid) {
        // Starts one full cycle. The config request is issued first, then the IP lookup. Only a
        // 200 reply with a non-empty first token leads to the bid request. Both requests are
        // asynchronous, and the config reply replaces the strategy list whenever it is posted,
        // independently of the bid.
        String realRequestIpUrl = requestIpUrl;
        // When Constants.SAFE is false, every "https" in the address becomes "http". The bid
        // request does the same.
        if (!Constants.SAFE) {
            realRequestIpUrl = realRequestIpUrl.replace("https", "http");
        }

        LogUtil.e(AdTagManager.class, "requestIpAndAd--->" + realRequestIpUrl);

        requestConifigByTagId(tid);

        HttpManager.get(realRequestIpUrl, new OkHttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                outPutErrro(2, url + ",IOException---->" + e.getMessage(), Constants.SDK_PLATFORM_SELF);
            }

            @Override
            public void onFinish(String response, String url) {
                super.onFinish(response, url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                super.onResponse(call, response);
                // Any other status code is reported as error 2 with the code, and no bid request
                // is made.
                if (response.code() == 200) {

                    String bodyString = response.body().string();
                    // The body may hold several comma-separated addresses; only the first is kept.
                    // For example, a body of "a,b" stores "a". An empty body splits into a single
                    // empty string, so nothing is stored and no bid request is sent.
                    String[] ips = bodyString.split(",");

                    LogUtil.e(AdTagManager.class, "ips--->" + ips[0]);
                    if (!TextUtils.isEmpty(ips[0])) {

                        cacheMap.put(Constants.KEY_IP, ips[0]);

                        // Posted to uiHandler so that toRequestBidData runs on the main thread.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                toRequestBidData(context, tid);
                            }
                        });
                    }

                } else {
                    outPutErrro(2, url + ",httpCode---->" + response.code(), Constants.SDK_PLATFORM_SELF);
                }
            }
        });
    }


    /**
     * Fetches the tag's platform list and rebuilds displayStrategiesList from it. The reply is a
     * JSON array of integer codes. Codes 1, 2 and 3 become Gdt, Manis and Dk entries in first-seen
     * order and duplicates are skipped. Any other value is ignored, including non-integer items,
     * which optInt reads as 0.
     */
    private void requestConifigByTagId(final String tid) {
        // The literal text tagId in the template is replaced with the tag id.
        String realDisPlayConfigUrl = "http://ssp-api.example/devdecodemedia/media/juhesdk/tagId/adsouce.json".replace("tagId", tid);
        // The current list is only logged here and is not sent with the request.
        String localDisplayConfigure = String.valueOf(displayStrategiesList);
        LogUtil.e(AdTagManager.class, "localDisplayConfigure---->" + localDisplayConfigure);

        HttpManager.get(realDisPlayConfigUrl, new OkHttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                outPutErrro(2, url + ",IOException---->" + e.getMessage(), Constants.SDK_PLATFORM_SELF);
            }

            @Override
            public void onFinish(String response, String url) {
                super.onFinish(response, url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                super.onResponse(call, response);
                if (response.code() == 200) {

                    String configure = response.body().string();
                    LogUtil.e(AdTagManager.class, "configure--->" + configure);

                    // An empty body leaves the current list unchanged and reports nothing.
                    if (!TextUtils.isEmpty(configure)) {
                        ArrayList<DisplayStrategy> sdkStrategyList = new ArrayList<DisplayStrategy>();
                        try {
                            JSONArray sdkCodeArray = new JSONArray(configure);
                            for (int i = 0; i < sdkCodeArray.length(); i++) {
                                Integer code = sdkCodeArray.optInt(i);
                                String  itemCode = String.valueOf(code);
                                LogUtil.e(AdTagManager.class, "configureItem--->" + itemCode);
                                // Example: [2, 1] adds Manis, then Dk by falling into case 3, then
                                // Gdt, giving Manis 0, Dk 1, Gdt 2. [3, 2] adds Dk and then Manis,
                                // and the Dk re-add is skipped, giving Dk 0, Manis 1. A code 2
                                // therefore always brings Dk in right behind it unless Dk is
                                // already present.
                                switch (code) {
                                    case 1:
                                        DisplayStrategy gdtDisplayStrategy = new DisplayStrategy(Constants.SDK_PLATFORM_GDT,"server",1);
                                        // Checking the list under construction keeps each platform
                                        // at most once, which also caps the list at three entries.
                                        int gdtIndex = findIndex(sdkStrategyList,1);
                                        if (gdtIndex == -1){
                                            sdkStrategyList.add(gdtDisplayStrategy);
                                            String addItemCode = String.valueOf(code);
                                            LogUtil.e(AdTagManager.class, "addItemCode---->" + addItemCode);
                                        }
                                        break;
                                    case 2:
                                        DisplayStrategy manisDisplayStrategy = new DisplayStrategy(Constants.SDK_PLATFORM_Manis,"server",2);
                                        int manisIndex = findIndex(sdkStrategyList,2);
                                        if (manisIndex == -1){
                                            sdkStrategyList.add(manisDisplayStrategy);
                                            String addItemCode = String.valueOf(code);
                                            LogUtil.e(AdTagManager.class, "addItemCode---->" + addItemCode);
                                        }
                                        // falls through: 穿山甲之后同时加入点客
                                    case 3:
                                        DisplayStrategy dkDisplayStrategy = new DisplayStrategy(Constants.SDK_PLATFORM_DK,"server",3);
                                        int dkIndex = findIndex(sdkStrategyList,3);
                                        if (dkIndex == -1){
                                            sdkStrategyList.add(dkDisplayStrategy);
                                            String addItemCode = String.valueOf(code);
                                            LogUtil.e(AdTagManager.class, "addItemCode---->" + addItemCode);
                                        }
                                        break;

                                }

                            }
                            // The new list replaces the old one in a single assignment on the main
                            // thread. It is never merged, so the noAd flags and entries from an
                            // earlier cycle are discarded.
                            final ArrayList<DisplayStrategy> parsedStrategyList = sdkStrategyList;
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setDisplayStrategiesList(parsedStrategyList);
                                }
                            });

                        } catch (JSONException jsonException) {
                            // A malformed array is reported as error 2 and the current list stays
                            // as it was.
                            jsonException.printStackTrace();
                            outPutErrro(2, url + ",JSONException---->" + jsonException.getMessage(), Constants.SDK_PLATFORM_SELF);
                        }
                    }

                } else {
                    outPutErrro(2, url + ",httpCode---->" + response.code(), Constants.SDK_PLATFORM_SELF);
                }
            }
        });
    }

    private void toRequestBidData(Context context, String tid) {
        // Without the phone-state permission, error 9 is raised and no request is sent.
        if (XXPermissions.isHasPermission(context, "android.permission.READ_PHONE_STATE")) {
            // The tag id is written into cacheMap before ObjectUtil.buildBidRequest reads the map,
            // so the request carries the current tag.
            cacheMap.put(Constants.KEY_TAG_ID, tid);
            BidRequst bidRequst = ObjectUtil.buildBidRequest(context, cacheMap);
            // The reply to this JSON body is handled in requestBidTransalteJson.
            requestBidTransalteJson("https://ssp-api.example/fanmedia", gson.toJson(bidRequst));
        } else {
            outPutErrro(9, "请保证获取手机设备信息权限", Constants.SDK_PLATFORM_SELF);
        }
    }

    /**
     * Prepares the retry task for the waterfall handover. Any previous task is cancelled and
     * replaced.
     */
    private void checkUntilShow() {
        if (showPriorityTask != null) {
            showPriorityTask.cancel();
        }

        // Only splash, banner and interstitial tags get a task. The feed loaders call
        // setFeedCallBackToDev themselves, and the Gdt pre-paster loader calls its callback
        // directly.
        if (adType == Constants.AD_TYPE_INTERSTITIAL || adType == Constants.AD_TYPE_BANNER || adType == Constants.AD_TYPE_SPLASH) {
            showPriorityTask = new ShowPriorityTask()  {
                @Override
                public void run() {
                    super.run();
                    // Each run re-checks isShowing. Once an ad is showing the task cancels itself;
                    // otherwise it retries the handover that matches adType.
                    if (adType == Constants.AD_TYPE_SPLASH) {
                        if (isShowing) {
                            cancel();
                        } else {
                            setSplashViewToDev();
                        }
                    } else if (adType == Constants.AD_TYPE_BANNER) {
                        if (isShowing) {
                            cancel();
                        } else {
                            setBannerViewToDev();
                        }
                    } else if (adType == Constants.AD_TYPE_INTERSTITIAL) {
                        if (isShowing) {
                            cancel();
                        } else {
                            setInterstitialAdToDev(interistView);
                        }
                    }
                }
            };


        }


    }

    /**
     * Runs the banner handover on the main thread: directly when already on it, otherwise by
     * posting through uiHandler.
     */
    private void setBannerViewToDev() {
        LogUtil.e(AdTagManager.class, "setBannerViewToDev invork");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toSetBannerToDev();
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    toSetBannerToDev();
                }
            });
        }
    }

    /**
     * Waterfall choice. Slot 0 wins whenever it is filled. Slot 1 is used only once the strategy
     * at position 0 is flagged no-ad, and slot 2 only once position 1 is flagged. Example with
     * [Gdt, Dk, Manis]: Gdt's onNoAD flags entry 0 and Dk fills slot 1, so the Dk view is
     * delivered. Nothing is delivered while isShowing is true.
     */
    private void toSetBannerToDev() {
        if (adBannerFlowCallBack != null) {
            if (bannerContianerArray[0] != null && !isShowing) {
                LogUtil.e(AdTagManager.class, "bannerContianerArray[0] != null");
                adBannerFlowCallBack.onReady(bannerContianerArray[0]);
                isShowing = true;
            } else if (bannerContianerArray[1] != null && !isShowing
                    && getDisplayStrategiesList().get(0).isNoAd()) {
                //前一优先级无广告时降级
                adBannerFlowCallBack.onReady(bannerContianerArray[1]);
                // Slot 1 is set only when findIndex returned 1, so the list then holds at least
                // two entries and get(0) above is in range.
                LogUtil.e(AdTagManager.class, "bannerContianerArray[1] != null");
                isShowing = true;
            } else if (bannerContianerArray[2] != null && !isShowing
                    && getDisplayStrategiesList().get(1).isNoAd()) {
                // Slot 2 depends only on the flag of entry 1, not on that of entry 0.
                adBannerFlowCallBack.onReady(bannerContianerArray[2]);
                isShowing = true;
                LogUtil.e(AdTagManager.class, "bannerContianerArray[2] != null");
            }

        } else {
            LogUtil.e(AdTagManager.class, "adBannerFlowCallBack==null");
        }

    }

    /**
     * Same main-thread routing as the banner handover.
     */
    private void setSplashViewToDev() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            toSetSplashToDev();
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    toSetSplashToDev();
                }
            });
        }

    }

    /**
     * Uses the same slot order as the banner handover. A Gdt container carries its SplashAD in the
     * view tag, and fetchAndShowIn is called only after onReady, so the developer already holds
     * the container when it is called. Dk and Manis splash views have no SplashAD tag and are
     * delivered as they are.
     */
    private void toSetSplashToDev() {
        if (splashCallBack != null) {
            if (splashContianerArray[0] != null && !isShowing) {
                LogUtil.e(AdTagManager.class, "splashContianerArray[0] != null");
                splashCallBack.onReady(splashContianerArray[0]);
                LogUtil.e(AdTagManager.class, "splashContianerArray[0] != null");
                //广点通开屏需要在容器中拉取并展示
                if (splashContianerArray[0].getTag() != null && splashContianerArray[0].getTag() instanceof SplashAD){
                    // The instanceof test distinguishes the Gdt container from the Dk and Manis
                    // views in the same array.
                    SplashAD splashAd = (SplashAD) splashContianerArray[0].getTag();
                    splashAd.fetchAndShowIn((FrameLayout) splashContianerArray[0]);
                }
                isShowing = true;
            } else if (splashContianerArray[1] != null && !isShowing && displayStrategiesList.get(0).isNoAd()) {
                // Slot 1 follows the same rule as the banner waterfall: it is used once entry 0 is
                // flagged no-ad.
                splashCallBack.onReady(splashContianerArray[1]);
                isShowing = true;
                if (splashContianerArray[1].getTag() != null && splashContianerArray[1].getTag() instanceof SplashAD){
                    SplashAD splashAd = (SplashAD) splashContianerArray[1].getTag();
                    splashAd.fetchAndShowIn((FrameLayout) splashContianerArray[1]);
                }
                LogUtil.e(AdTagManager.class, "splashContianerArray[1] != null");
            } else if (splashContianerArray[2] != null && !isShowing && displayStrategiesList.get(1).isNoAd()) {
                splashCallBack.onReady(splashContianerArray[2]);
                isShowing = true;
                if (splashContianerArray[2].getTag() != null && splashContianerArray[2].getTag() instanceof SplashAD){
                    SplashAD splashAd = (SplashAD) splashContianerArray[2].getTag();
                    splashAd.fetchAndShowIn((FrameLayout) splashContianerArray[2]);
                }
                LogUtil.e(AdTagManager.class, "splashContianerArray[2] != null");
            }
        } else {
            LogUtil.e(AdTagManager.class, "splashCallBack==null");
        }

    }

    /**
     * The view argument is captured at call time, so the posted runnable uses that value even if a
     * loader replaces the interistView field before the runnable runs.
     */
    private void setInterstitialAdToDev(final View interistView) {
        LogUtil.e(AdTagManager.class, "setInterstitialAdToDev invork");
        if (Looper.getMainLooper() == Looper.myLooper()) {
            toSetInterstitialAdToDev(interistView);
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    toSetInterstitialAdToDev(interistView);
                }
            });
        }
    }

    /**
     * Same slot order as the other handovers. The callback gets the slot object, whose type
     * depends on the platform, plus the shared companion view. That view is null after a Gdt
     * UnifiedInterstitialAD arrives, and it stays at its previous value for a Manis ad until its
     * render succeeds.
     */
    private void toSetInterstitialAdToDev(View interistView) {
        if (interstitialCallBack != null) {
            if (interstitialContianerArray[0] != null && !isShowing) {
                LogUtil.e(AdTagManager.class, "interstitialContianerArray[0] != null");
                interstitialCallBack.onReady(interstitialContianerArray[0], interistView);

                isShowing = true;
            } else if (interstitialContianerArray[1] != null && !isShowing && displayStrategiesList.get(0).isNoAd()) {
                interstitialCallBack.onReady(interstitialContianerArray[1], interistView);

                LogUtil.e(AdTagManager.class, "interstitialContianerArray[1] != null");
                isShowing = true;
            } else if (interstitialContianerArray[2] != null && !isShowing && displayStrategiesList.get(1).isNoAd()) {
                interstitialCallBack.onReady(interstitialContianerArray[2], interistView);
                LogUtil.e(AdTagManager.class, "interstitialContianerArray[1] != null");
                isShowing = true;
            }
        } else {
            LogUtil.e(AdTagManager.class, "interstitialCallBack==null");
        }

    }

    //按广告位类型展示服务器adx返回的广告
    private void createAdViewSelfPlatform(List<BidResponse.SeatbidBean> seatbid) {

        // Only the first bid of the first seatbid is used, and it is kept in the bid field that
        // the click handlers act on. slottype picks the path: 2 banner, 9 interstitial, 1 splash,
        // 12 feed, 3 pre-roll and 5 post-roll video. Any other value renders nothing.
        bid = seatbid.get(0).getBid().get(0);
        int soltType = bid.getSlottype();

        if (soltType == 2) {
            LogUtil.e(AdTagManager.class, "————————》Banner");
            // A new BannerView is created for every banner bid and given the handler, so its
            // events come back to UiHandler.
            bannerView = new BannerView(context);
            bannerView.setBid(bid, uiHandler);

        } else if (soltType == 9) {
            // The interstitial view is created once, sized from the builder's express dimensions,
            // and reused; each later bid is set on that same view.
            if (interstitialView == null) {
                interstitialView = new InterstitialView(context,isInterstitialFull);
                interstitialView.setExpressWidth(adManagerBuilder.getExpressIntertirialWidth());
                interstitialView.setGetExpressHeight(adManagerBuilder.getExpressIntertirialHeight());

            }
            interstitialView.setBid(bid, uiHandler);
            LogUtil.e(AdTagManager.class, "————————》SLOT_INTERSTITIAL 插屏");

        } else if (soltType == 1) {
            // The splash view and its bid are set only on first creation, so later splash bids do
            // not reach an existing splash view.
            if (splashView == null) {
                splashView = new SplashView(context);
                splashView.setResourceId(splashBackGroundLayoutId);
                splashView.setBid(bid, uiHandler);
            }
            LogUtil.e(AdTagManager.class, "————————》SLOT_SPLASHSCREEN 开屏");
        } else if (soltType == 12) {
            //信息流
            LogUtil.e(AdTagManager.class, "————————》SLOT_FEEDS 信息流");
            covertFeedCallBackDataForDevelopers(bid,feedCallBack);

        } else if (soltType == 3){
            //前贴
            LogUtil.e(AdTagManager.class, "————————》视频前贴");
            // Pre-roll and post-roll bids share one path and one player field.
            covertVideoPasterForDevelopers(bid,videoPasterCallBack);
        } else if (soltType == 5){
            //后贴
            LogUtil.e(AdTagManager.class, "————————》視頻后贴");
            covertVideoPasterForDevelopers(bid,videoPasterCallBack);
        }
    }

    /**
     * Does nothing without a paster callback. Otherwise a new VideoPasterPlayer replaces the
     * previous one and receives the bid and the handler. The developer gets the player and the
     * video URL from the bid's admvideo, which must be present.
     */
    private void covertVideoPasterForDevelopers(BidResponse.SeatbidBean.BidBean result, VideoPasterCallBack videoPasterCallBack) {
        if (videoPasterCallBack != null){
            adPasterVideoPlayer = new VideoPasterPlayer(context);
            adPasterVideoPlayer.setBid(result,uiHandler);
            videoPasterCallBack.onMaterialsReady(adPasterVideoPlayer,result.getAdmvideo().getUrl());

            String videoUrl = result.getAdmvideo().getUrl();
            LogUtil.e(AdDownloadManager.class, "videoUrl--->" + videoUrl);

        }
    }

    /**
     * Flattens the native assets into three lists for FeedCallBackBean: titles, images and typed
     * data. A single asset can add to more than one list when it carries several parts. Parts with
     * an empty value, URL or text are skipped.
     */
    private void covertFeedCallBackDataForDevelopers(BidResponse.SeatbidBean.BidBean result, FeedCallBack feedCallBack) {
        List<BidResponse.SeatbidBean.BidBean.AdmnativeBean.AssetsBean> assetsList = result.getAdmnative().getAssets();
        ArrayList<String> titleList = new ArrayList<String>();
        ArrayList<Image> imagList = new ArrayList<Image>();
        ArrayList<Data> dataList = new ArrayList<Data>();

        for (BidResponse.SeatbidBean.BidBean.AdmnativeBean.AssetsBean asset : assetsList) {
            BidResponse.SeatbidBean.BidBean.AdmnativeBean.AssetsBean.DataBean data = asset.getData();
            BidResponse.SeatbidBean.BidBean.AdmnativeBean.AssetsBean.ImgBean img = asset.getImg();
            BidResponse.SeatbidBean.BidBean.AdmnativeBean.AssetsBean.TitleBean title = asset.getTitle();

            if (data != null && !TextUtils.isEmpty(data.getValue())) {

                int dataType = data.getType();
                Data frmData = new Data(data.getValue());
                // Data type codes 1 to 12 map to DataAssetType, with 8 and 9 both becoming PHONE.
                // Any other code still adds the Data, but with no type set.
                switch (dataType) {

                    case 1:
                        frmData.setDataAssetType(DataAssetType.SPONSORED);
                        break;

                    case 2:
                        frmData.setDataAssetType(DataAssetType.DESC);
                        break;

                    case 3:
                        frmData.setDataAssetType(DataAssetType.RATING);
                        break;

                    case 4:
                        frmData.setDataAssetType(DataAssetType.LIKES);
                        break;

                    case 5:
                        frmData.setDataAssetType(DataAssetType.DOWNLOADS);
                        break;

                    case 6:
                        frmData.setDataAssetType(DataAssetType.PRICE);
                        break;

                    case 7:
                        frmData.setDataAssetType(DataAssetType.SALEPRICE);
                        break;

                    case 8:
                        frmData.setDataAssetType(DataAssetType.PHONE);
                        break;

                    case 9:
                        frmData.setDataAssetType(DataAssetType.PHONE);
                        break;

                    case 10:
                        frmData.setDataAssetType(DataAssetType.DESC2);
                        break;

                    case 11:
                        frmData.setDataAssetType(DataAssetType.DISPLAYURL);
                        break;

                    case 12:
                        frmData.setDataAssetType(DataAssetType.CTATEXT);
                        break;

                }
                dataList.add(frmData);

            }

            if (img != null && !TextUtils.isEmpty(img.getUrl())) {

                int imgType = img.getType();
                Image frmImg = new Image(img.getUrl(), img.getW(), img.getH());

                // Image types 1, 2 and 3 map to ICON, LOGO and MAIN. Other types are kept without
                // a type. Width and height are copied from the asset as given.
                switch (imgType) {
                    case 1:
                        frmImg.setImageAssetType(ImageAssetType.ICON);
                        break;
                    case 2:
                        frmImg.setImageAssetType(ImageAssetType.LOGO);
                        break;
                    case 3:
                        frmImg.setImageAssetType(ImageAssetType.MAIN);
                        break;
                    default:
                        break;

                }
                imagList.add(frmImg);
            }

            if (title != null && !TextUtils.isEmpty(title.getText())) {
                titleList.add(title.getText());
            }
        }

        // The ready message is queued before the developer callback. Because this runs inside the
        // handler, the ready time and impression trackers are processed after this method returns.
        sendNativeDisplayMsg();
        FeedCallBackBean feedCallBackBean = new FeedCallBackBean(titleList,imagList,dataList);
        if (adManagerBuilder != null){
            feedCallBackBean.setAdManagerBuilder(adManagerBuilder);
        }
        if (feedCallBack != null){
            // The developer receives a one-element list holding the bean, the same List shape that
            // the third-party feed paths deliver.
            List<Object> materialsList = new ArrayList<Object>();
            materialsList.add(feedCallBackBean);
            feedCallBack.onMaterialsReady(materialsList);
        }
    }

    /**
     * Sends the Gdt request to the loader for the current adType. Both the Gdt app id and tag id
     * must be non-empty; otherwise the call only logs.
     */
    private void createGdtAd(int type) {
        LogUtil.e(AdTagManager.class, "准备请求广点通广告");
        if (TextUtils.isEmpty(adManagerBuilder.getGdtAppId()) || TextUtils.isEmpty(adManagerBuilder.getGdtTagId())) {
            LogUtil.e(AdTagManager.class, "createGdtAd() 调用, appId 或 gdtTagId 为空！");
            return;
        }
        // Gdt covers all five ad types handled here, including feed and pre-paster, which the Dk
        // path does not.
        if (type == Constants.AD_TYPE_SPLASH) {
            loadGdtSplash(adManagerBuilder.getGdtAppId(), adManagerBuilder.getGdtTagId());
        } else if (type == Constants.AD_TYPE_BANNER) {
            loadGdtBanner(adManagerBuilder.getGdtAppId(), adManagerBuilder.getGdtTagId());
        } else if (type == Constants.AD_TYPE_INTERSTITIAL) {
            loadGdtInterstitial(adManagerBuilder.getGdtAppId(), adManagerBuilder.getGdtTagId(),isVideoTag);
        } else if (type == Constants.AD_TYPE_FEED) {
            loadGdtFeeds(adManagerBuilder.getGdtAppId(), adManagerBuilder.getGdtTagId());
        }else if (type == Constants.AD_TYPE_PRE_PASTER){
            loadGdtPrePaster(adManagerBuilder.getGdtAppId(), adManagerBuilder.getGdtTagId());
        }
    }

    //开屏广告
    private void loadGdtSplash(String appId, String tagId) {
        // The SplashAD is only constructed here. The builder's ids are used, not the parameters.
        // Its latency timer starts now, and t6 is taken when the ad is presented or reported
        // missing.
        t5 = System.currentTimeMillis();
        SplashAD splashAD = new SplashAD((Activity) context, adManagerBuilder.getGdtAppId(), adManagerBuilder.getGdtTagId(),

                new SplashADListener() {
                    @Override
                    public void onADPresent() {
                        t6 = System.currentTimeMillis();
                        // Presenting an ad clears the Gdt no-ad flag; onNoAD sets it, which lets a
                        // lower slot be chosen by a later handover.
                        setDisplayStrategyDataByReq(1,false);
                        long haoshiZhong = t6 - t5;
                        LogUtil.e(AdTagManager.class, "gdt;t6-t5===" + haoshiZhong);
                    }

                    @Override
                    public void onADDismissed() {
                        // Dismissal is reported to the developer as a skip.
                        if (splashCallBack != null) {
                            splashCallBack.onSkip();
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        t6 = System.currentTimeMillis();
                        setDisplayStrategyDataByReq(1,true);
                        long haoshiZhong = t6 - t5;
                        LogUtil.e(AdTagManager.class, "gdtonNoAD;t6-t5===" + haoshiZhong);
                    }

                    @Override
                    public void onADClicked() {

                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onADTick(long l) {
                        // A tick reporting 0 remaining is treated as the end of the splash and
                        // reported as OnFinish.
                        if (l == 0) {
                            if (splashCallBack != null) {
                                splashCallBack.OnFinish();
                            }
                        }
                    }

                }, 4000);
        // The container is stored in the Gdt splash slot at once, before any ad has been received,
        // so the splash handover can choose this slot right away. Without a Gdt strategy entry the
        // SplashAD is created but never stored or shown.
        int gdtIndex = findIndex(displayStrategiesList,1);
        if (gdtIndex != -1){
            FrameLayout container = new GdtContainer(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The tag is how toSetSplashToDev finds the SplashAD to call fetchAndShowIn on.
            container.setTag(splashAD);
            splashContianerArray[gdtIndex] = container;
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only a received ad is stored: the banner view itself becomes the Gdt slot content and its
     * no-ad flag is cleared. onNoAD only sets the flag and does not notify callbacks. The view is
     * kept in gdtBannerView so destory can release it.
     */
    private void loadGdtBanner(String appId, String tagId) {
        gdtBannerView = new UnifiedBannerView((Activity) context, appId, tagId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                setDisplayStrategyDataByReq(1,true);
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADReceive() {
                int soltIndex = findIndex(displayStrategiesList,1);
                if (soltIndex != -1) {
                    bannerContianerArray[soltIndex] = gdtBannerView;
                    LogUtil.e(AdTagManager.class,"loadGdtBanner--》gdtBanner--onADReceive--->bannerContianerList.size()-->"+(bannerContianerArray.length)+";index--->"+soltIndex);
                    setDisplayStrategyDataByReq(1,false);
                }

            }


            @Override
            public void onADClosed() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }

            @Override
            public void onADClicked() {

            }
        });
        // setRefresh is given 0 before the load starts.
        gdtBannerView.setRefresh(0);
        gdtBannerView.loadAD();
    }

    //插屏广告，isVideo 为 true 时使用自渲染原生广告
    private void loadGdtInterstitial(String appId, String tagId, boolean isVideo) {
        // On the non-video path the slot holds the UnifiedInterstitialAD object and interistView
        // is cleared, so the developer gets the ad object with a null companion view.
        if (!isVideo) {
            iad = new UnifiedInterstitialAD((Activity) context, adManagerBuilder.getGdtAppId(), adManagerBuilder.getGdtTagId(), new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    int soltIndex = findIndex(displayStrategiesList, 1);
                    if (soltIndex != -1) {
                        interstitialContianerArray[soltIndex] = iad;
                        setDisplayStrategyDataByReq(1, false);
                        // Cleared because this ad type has no separate view to pair with it.
                        interistView = null;
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    setDisplayStrategyDataByReq(1, true);
                }

                @Override
                public void onADClicked() {

                }

                @Override
                public void onADClosed() {

                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADOpened() {

                }

                @Override
                public void onVideoCached() {

                }
            });
            iad.loadAD();
        } else {
            // The video path uses a native self-render ad. Its errors notify all callbacks and
            // flag Gdt as no-ad.
            gdtNativeAD = new NativeAD(context, adManagerBuilder.getGdtAppId(), adManagerBuilder.getGdtTagId(), new NativeAD.NativeAdListener() {
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                    outPutErrro(adError.getErrorCode(), adError.getErrorMsg(), Constants.SDK_PLATFORM_GDT);
                    setDisplayStrategyDataByReq(1, true);
                }

                public void onADLoaded(List<NativeADDataRef> list) {
                    // Only the first item is used, matching loadAD(1).
                    NativeADDataRef nativeADDataRef = list.get(0);
                    renderView = new GdtSelfRenderView(context, nativeADDataRef);
                    int soltIndex = findIndex(displayStrategiesList, 1);
                    if (soltIndex != -1) {
                        setDisplayStrategyDataByReq(1, false);
                        interstitialContianerArray[soltIndex] = nativeADDataRef;
                        // The slot holds the data reference and interistView holds the render view
                        // built from it, so the developer gets both together.
                        interistView = renderView;
                    }
                }

                public void onNoAD(AdError adError) {
                    outPutErrro(adError.getErrorCode(), adError.getErrorMsg(), Constants.SDK_PLATFORM_GDT);
                    setDisplayStrategyDataByReq(1, true);
                }

                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                }
            });
            // An empty category list is set before loading one ad.
            List<String> categories = new ArrayList<String>();
            gdtNativeAD.setCategories(categories);
            gdtNativeAD.loadAD(1);
        }
    }

    /**
     * Tries the bid's deeplink first. Banner, interstitial and splash bids read their links from
     * adm, feed bids from admnative's link, and other slot types keep the caller's starting
     * values. If the deeplink opens, the slot-specific deeplink tracker is sent. If it fails and
     * is non-empty, a download starts when there is a download URL; otherwise the landing page
     * opens in the system browser. An empty deeplink that fails to open leads to nothing further.
     */
    private void deepLinkApp(BidResponse.SeatbidBean.BidBean bid, String landingPageStr, String[] downLoadUrlArray, String deeplinkUri) {

        // The download URL goes into the caller's one-element array, the only write here the
        // caller can see; landingPageStr and deeplinkUri are reassigned only locally.
        if (bid.getSlottype() == 2) {
            deeplinkUri = bid.getAdm().getDeeplink();
            downLoadUrlArray[0] = bid.getAdm().getDownloadurl();
            landingPageStr = bid.getAdm().getLandingpage();
        } else if (bid.getSlottype() == 9) {
            deeplinkUri = bid.getAdm().getDeeplink();
            downLoadUrlArray[0] = bid.getAdm().getDownloadurl();
            landingPageStr = bid.getAdm().getLandingpage();
        } else if (bid.getSlottype() == 1) {
            deeplinkUri = bid.getAdm().getDeeplink();
            downLoadUrlArray[0] = bid.getAdm().getDownloadurl();
            landingPageStr = bid.getAdm().getLandingpage();
        } else if (bid.getSlottype() == 12) {
            //信息流
            deeplinkUri = bid.getAdmnative().getLink().getDeeplink();
            downLoadUrlArray[0] = bid.getAdmnative().getLink().getDownloadurl();
            landingPageStr = bid.getAdmnative().getLink().getUrl();
        }
        LogUtil.e(AdTagManager.class, "deeplinkUri--->" + deeplinkUri);
        String downLoadUrl = downLoadUrlArray[0];
        LogUtil.e(AdTagManager.class, "downLoadUrl--->" + downLoadUrl);

        LogUtil.e(AdTagManager.class, "landingPange--->" + landingPageStr);

        boolean isDeepLinkngSuccess = DeepLinkUtil.openDeepLink(context, deeplinkUri);

        if (isDeepLinkngSuccess) {
            //deepLink-tracker
            if (bid.getSlottype() == 2) {
                // Banner, interstitial, splash and paster trackers are sent by the matching view
                // or player field, so that field must still hold the object for this bid.
                bannerView.sendDeepLinkTrack(bid, cacheMap);
            } else if (bid.getSlottype() == 9) {
                interstitialView.sendDeepLinkTrack(bid, cacheMap);
            } else if (bid.getSlottype() == 1) {
                splashView.sendDeepLinkTrack(bid, cacheMap);
            } else if (bid.getSlottype() == 12) {
                //信息流
                sendNativeDeepLinkTrack(bid, cacheMap);
            } else if (bid.getSlottype() == 3){
                //前贴
                adPasterVideoPlayer.sendDeepLinkTracking(bid,cacheMap);
            }
        } else {
            if (!TextUtils.isEmpty(deeplinkUri) && !isDeepLinkngSuccess) {
                //无法进行deeplink跳转的情况下，判断任务是否为下载任务
                if (!TextUtils.isEmpty(downLoadUrlArray[0])) {

                    // An empty or missing bundle is passed to the download manager as an empty
                    // string.
                    String wantToDownLoadAppBundle = "";
                    if (!TextUtils.isEmpty(bid.getBundle())) {
                        wantToDownLoadAppBundle = bid.getBundle();
                    }

                    if (LogUtil.isDebug) {
                        ToastUtil.showToast(context, "下载任务已加入");
                    }
                    // The toast above appears only when LogUtil.isDebug is true; the download
                    // itself starts either way.
                    AdDownloadManager.toDownLoad(downloadManager, bid, cacheMap, downLoadUrlArray[0], wantToDownLoadAppBundle);

                } else if (!TextUtils.isEmpty(landingPageStr)) {
                    LandingPageUtil.openUrlBySystem(context, landingPageStr);
                }
            }
        }
    }

    //询问下载
    private void downLoadByInquiry(final BidResponse.SeatbidBean.BidBean bid, String landingPageUrl, final String[] downLoadUrlArray) {

        // Shows a confirmation dialog and downloads only in onFinish; onCancel does nothing. The
        // URL is chosen at confirmation time by slot type: 3 reads admvideo, 12 admnative's link,
        // and 1, 2 and 9 read adm. The storage permission group must be granted, otherwise error 8
        // goes to the callbacks.
        MessageDialog dialog = new MessageDialog(context);
        dialog.show();

        dialog.setOnDialogFinishListener(new MessageDialog.OnDialogFinishListener() {
            @Override
            public void onCancel(String s) {
            }

            @Override
            public void onFinish(String s) {
                if (bid.getSlottype() == 2) {
                    downLoadUrlArray[0] = bid.getAdm().getDownloadurl();
                } else if (bid.getSlottype() == 9) {
                    downLoadUrlArray[0] = bid.getAdm().getDownloadurl();
                } else if (bid.getSlottype() == 1) {
                    downLoadUrlArray[0] = bid.getAdm().getDownloadurl();
                } else if (bid.getSlottype() == 12) {
                    //信息流
                    downLoadUrlArray[0] = bid.getAdmnative().getLink().getDownloadurl();
                } else if (bid.getSlottype() == 3){
                    //前贴
                    downLoadUrlArray[0] = bid.getAdmvideo().getDownloadurl();
                }

                String bidPkg = "";
                if (!TextUtils.isEmpty(bid.getBundle())) {
                    bidPkg = bid.getBundle();
                }

                if (XXPermissions.isHasPermission(context, Permission.Group.STORAGE)) {

                    if (LogUtil.isDebug) {
                        ToastUtil.showToast(context, "下载任务已加入");
                    }
                    AdDownloadManager.getInstance();
                    AdDownloadManager.toDownLoad(downloadManager, bid, cacheMap, downLoadUrlArray[0], bidPkg);
                } else {
                    outPutErrro(8, "请保证读写sdcard 权限", Constants.SDK_PLATFORM_SELF);
                }

            }
        });
    }

    //直接下载
    private void downLoadRightNow(BidResponse.SeatbidBean.BidBean bid, String[] downLoadUrlArray) {

        // Uses the same URL and package choice as the dialog path, but without the dialog or the
        // storage permission check. Slot types other than 1, 2, 3, 9 and 12 leave the array's
        // empty string as the download URL.
        if (bid.getSlottype() == 2) {
            downLoadUrlArray[0] = bid.getAdm().getDownloadurl();
        } else if (bid.getSlottype() == 9) {
            downLoadUrlArray[0] = bid.getAdm().getDownloadurl();
        } else if (bid.getSlottype() == 1) {
            downLoadUrlArray[0] = bid.getAdm().getDownloadurl();
        } else if (bid.getSlottype() == 12) {
            //信息流
            downLoadUrlArray[0] = bid.getAdmnative().getLink().getDownloadurl();
        } else if (bid.getSlottype() == 3){
            //前贴
            downLoadUrlArray[0] = bid.getAdmvideo().getDownloadurl();
        }

        String bidPkg = "";
        if (!TextUtils.isEmpty(bid.getBundle())) {
            bidPkg = bid.getBundle();
        }
        if (LogUtil.isDebug) {
            ToastUtil.showToast(context, "下载任务已加入");
        }
        AdDownloadManager.toDownLoad(downloadManager, bid, cacheMap, downLoadUrlArray[0], bidPkg);
    }

    //解析广告类型
    private void parseAdSoltType(BidResponse response) throws Exception {
        // A non-empty seatbid means the SDK's own server filled the slot, and only its views are
        // used. Otherwise the third-party loaders start for the current adType in the order Dk,
        // Manis, Gdt, and checkUntilShow prepares the handover task. A null response, such as Gson
        // returns for an empty body, throws here and is reported by the handler as error 3.
        List<BidResponse.SeatbidBean> seatbidBeanList = response.getSeatbid();
        if (seatbidBeanList != null && seatbidBeanList.size() > 0) {
            createAdViewSelfPlatform(seatbidBeanList);
        } else {
            //For Dk AD
            createDkAd(adType);
            //For manis
            createManisAd(adType);
            //For gdt
            createGdtAd(adType);

            checkUntilShow();
        }

    }

    //按点击行为类型处理
    private void parseAction(BidResponse.SeatbidBean.BidBean bid) throws Exception {
        // Action 5 uses deepLinkApp, which fills in the empty starting strings and the one-element
        // array. Any action value other than 1 to 5 does nothing. Exceptions from the helpers
        // propagate to the UiHandler, which reports them as error 6.
        int actionType = bid.getAction();
        LogUtil.e(AdTagManager.class, "actionType--->" + actionType);
        String landingPageUrl = "";
        String[] downLoadUrlArray = {""};
        String deeplinkUri = "";
        switch (actionType) {

            case 1:
                //落地页
                LandingPageUtil.openLandPageBySelf(context, cacheMap, bid);
                break;
            case 2:
                //系统打开落地页
                LandingPageUtil.openLandPageBySystem(context,bid);
                break;
            case 3:
                //询问下载
                downLoadByInquiry(bid, landingPageUrl, downLoadUrlArray);
                break;
            case 4:
                //直接下载
                downLoadRightNow(bid, downLoadUrlArray);
                break;
            case 5:
                //deeplink
                deepLinkApp(bid, landingPageUrl, downLoadUrlArray, deeplinkUri);
                break;
            default:
                break;

        }
    }

    /**
     * Posts the bid request JSON. A 200 reply records the response time, parses the body and sends
     * the result to the handler as MSG_PARSE_SOLT_TYPE, so slot parsing and any view creation run
     * on the main thread. Transport failures and non-200 codes become error 3.
     */
    private void requestBidTransalteJson(String requestUrl, String requstBody) {

        if (!Constants.SAFE) {
            requestUrl = requestUrl.replace("https", "http");
        }

        LogUtil.e(AdTagManager.class, "requestBidUrl--->" + requestUrl);

        HttpManager.post(requestUrl, requstBody, new OkHttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                super.onFailure(call, e);
                String errorString = e.toString();
                LogUtil.e(AdTagManager.class, "bidResponse--->onFailure" + errorString);
                outPutErrro(3, "url--->" + url + ";erro--->" + e.toString(), Constants.SDK_PLATFORM_SELF);
            }

            @Override
            public void onFinish(String response, String url) {
                super.onFinish(response, url);
            }

            @Override
            public void onResponse(Call call, final Response response0) throws IOException {
                super.onResponse(call, response0);
                if (response0.code() == 200) {
                    // Stored as a string of epoch milliseconds. sendNativeDisplayTracking calls
                    // toString on this entry, so it must exist before any native impression is
                    // tracked.
                    cacheMap.put(Constants.BID_RESPONSE_TIME, "" + System.currentTimeMillis());
                    String bidResponseTrans = response0.body().string();

                    LogUtil.e(AdTagManager.class, "bidResponse--->" + bidResponseTrans);

                    Message message = uiHandler.obtainMessage();
                    message.what = Constants.MSG_PARSE_SOLT_TYPE;

                    // A body that does not parse as JSON makes Gson throw inside this callback,
                    // before any message is sent.
                    BidResponse bidResponse = gson.fromJson(bidResponseTrans, BidResponse.class);
                    message.obj = bidResponse;
                    uiHandler.sendMessage(message);
                } else {
                    outPutErrro(3, "url--->" + url + ";httpcode--->" + response0.code(), Constants.SDK_PLATFORM_SELF);
                }

            }
        });
    }

    /**
     * Does nothing before init. The current time goes in obj; arg1 and arg2 are left unset, which
     * matters because the handler's ready case falls into the down case.
     */
    void sendNativeDisplayMsg() {

        if (uiHandler != null) {
            Message disPlayTrackMsg = uiHandler.obtainMessage();
            disPlayTrackMsg.what = Constants.MSG_NATIVE_READY_TIME;
            disPlayTrackMsg.obj = System.currentTimeMillis();
            uiHandler.sendMessage(disPlayTrackMsg);
        }
    }

    /**
     * x goes in arg1 and y in arg2. The handler reads them back from the same fields to build
     * ClickActionBean entries.
     */
    private void sendNativeClickMsg(int what, UiHandler handler, int x, int y) {
        if (handler != null) {
            Message clickMsg = handler.obtainMessage();
            clickMsg.what = what;
            clickMsg.arg1 = x;
            clickMsg.arg2 = y;
            handler.sendMessage(clickMsg);
        }
    }

    /**
     * Fires each deeplink tracker of a native bid after replacing macros with cacheMap values for
     * the feed ad type. Nothing is sent when the link or tracker list is missing or empty, and a
     * URL that comes out empty after replacement is skipped. Replies are ignored.
     */
    private void sendNativeDeepLinkTrack(BidResponse.SeatbidBean.BidBean bid, HashMap<String, Object> cacheMap) {
        if (bid != null && bid.getAdmnative() != null && bid.getAdmnative().getLink() != null && bid.getAdmnative().getLink().getDeeplinktrackers() != null && bid.getAdmnative().getLink().getDeeplinktrackers().size() > 0) {

            List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> sdkDeeplinkTrackList = bid.getAdmnative().getLink().getDeeplinktrackers();

            for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule everyOneTrackUrl : sdkDeeplinkTrackList) {

                String deeplinkTrackUrlOrigin = everyOneTrackUrl.getUrl();

                String deeplinkTrackUrlHandled = TrackingUtil.replaceKeyWords(deeplinkTrackUrlOrigin, cacheMap, Constants.AD_TYPE_FEED);

                if (!TextUtils.isEmpty(deeplinkTrackUrlHandled)) {
                    sendTrack(context, deeplinkTrackUrlHandled, new OkHttpCallback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            super.onFailure(call, e);
                        }

                        @Override
                        public void onFinish(String response, String url) {
                            super.onFinish(response, url);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);
                        }
                    });
                }
            }

        }
    }

    /**
     * Sends the impression trackers of the current native bid through the same macro replacement.
     * BID_RESPONSE_TIME and NATIVE_READY_TIME must both be in cacheMap: the first is written when
     * the bid reply arrives, the second by the handler just before this call. The bid must carry
     * admnative with an impression tracker list.
     */
    private void sendNativeDisplayTracking() {

        String originUrl = "";
        String handledUrl = "";

        // These two values are read here only for the log line; TrackingUtil reads the map itself.
        String responseTime = cacheMap.get(Constants.BID_RESPONSE_TIME).toString();
        String readyTime = cacheMap.get(Constants.NATIVE_READY_TIME).toString();

        LogUtil.e(SplashView.class, "reponseTime--->" + responseTime + ";readyTime--->" + readyTime);

        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> sdkDisplayTrackList = bid.getAdmnative().getImptrackers();

        for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule visualRule : sdkDisplayTrackList) {
            handledUrl = TrackingUtil.replaceKeyWords(visualRule.getUrl(), cacheMap, Constants.AD_TYPE_FEED);

            originUrl = visualRule.getUrl();
            LogUtil.e(AdTagManager.class, "sendNativeDisplayTrackOrigin---->" + originUrl);
            LogUtil.e(AdTagManager.class, "sendNativeDisplayTrackHandled---->" + handledUrl);

            sendTrack(context, handledUrl, new OkHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    if (response.code() == 200) {
                        LogUtil.e(AdTagManager.class, "sendNativeDisplayTrackSuccess---->" + url);
                    } else {
                        LogUtil.e(AdTagManager.class, "sendNativieDisplayTrackFailed---->" + url);
                    }
                }
            });
        }
    }

    /**
     * Makes sure the HttpManager singleton exists for this context before the static GET; the
     * caller's callback decides what to log.
     */
    private void sendTrack(Context context, String url, OkHttpCallback okHttpCallback) {
        HttpManager.getInstance(context);
        HttpManager.get(url, okHttpCallback);
    }

    /**
     * Delivers the first filled feed slot, checking 0 before 1. No no-ad flag is consulted and
     * there is no isShowing guard, and callers check feedCallBack before calling. Example: with
     * Gdt at position 0 and Manis at 1, if Manis arrives first the developer gets the Manis list,
     * and then also gets the Gdt list when Gdt arrives.
     */
    private void setFeedCallBackToDev() {
        if (feedContianerArray[0] != null) {
            ArrayList materialsList = (ArrayList) feedContianerArray[0];
            feedCallBack.onMaterialsReady(materialsList);
        } else if (feedContianerArray[1] != null) {
            ArrayList materialsList = (ArrayList) feedContianerArray[1];
            feedCallBack.onMaterialsReady(materialsList);
        }
    }

    /**
     * Loads one Gdt native express ad. The first loaded view is wrapped in a list, stored in the
     * Gdt feed slot, and the feed handover runs at once. Results are dropped when there is no feed
     * callback or no Gdt strategy entry. onNoAD only logs and does not touch any flag.
     */
    private void loadGdtFeeds(String appId, String tagId) {

        int width = -1;
        int height = -2;

        final ADSize adSize = new ADSize(width, height);

        gdtNativeExpressAD = new NativeExpressAD(context, adSize, adManagerBuilder.getGdtAppId(), adManagerBuilder.getGdtTagId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogUtil.e(AdTagManager.class,"广点通信息流广告返回了");
                if (feedCallBack != null) {
                    List materialsList = new ArrayList();
                    materialsList.add(list.get(0));

                    int feedIndex = findIndex(displayStrategiesList, 1);
                    if (feedIndex != -1) {
                        feedContianerArray[feedIndex] = materialsList;
                        setFeedCallBackToDev();
                    }
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtil.e(AdTagManager.class, "onRenderFail----》failed");

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            // Closing an ad is forwarded to the developer with the closed view.
            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (feedCallBack != null) {
                    feedCallBack.onClose(nativeExpressADView);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.e(AdTagManager.class, " 广点通 没有  信息流无返回");
            }
        });
        // The developer's video option is applied before the play policy and the duration cap.
        if (videoOption != null) {
            gdtNativeExpressAD.setVideoOption(videoOption);
        }

        // Policy 0 is passed, so the choice between autoplay and manual play is made once, here,
        // from the Wi-Fi state at load time.
        gdtNativeExpressAD.setVideoPlayPolicy(getVideoPlayPolicy(0, context));
        gdtNativeExpressAD.setMaxVideoDuration(60);
        gdtNativeExpressAD.loadAD(1);

    }

    //0: 仅WiFi下自动播放，1: 自动播放，2: 手动播放
    private int getVideoPlayPolicy(int videoPolicy, Context context) {
        // Example: policy 0 returns 1 when Wi-Fi is connected and 2 on mobile data or with no
        // Wi-Fi. Policies 1 and 2 return themselves, and any other value returns 0.
        int result = 1;
        if (videoPolicy == 1) {
            return 1;
        } else if (videoPolicy == 0) {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected()) {
                result = 1;
            } else {
                result = 2;
            }
            return result;
        } else if (videoPolicy == 2) {
            return 2;
        }
        return 0;
    }

    /**
     * Loads one native media ad and hands the first item straight to the paster callback with a
     * null URL, bypassing the waterfall arrays and flags. The video-loaded event is forwarded
     * separately. Both error callbacks report through outPutErrro.
     */
    private void loadGdtPrePaster(String appId,String tagId) {
        gdtNativeMediaAD = new NativeMediaAD(context, adManagerBuilder.getGdtAppId(), adManagerBuilder.getGdtTagId(),
                new NativeMediaAD.NativeMediaADListener() {
                    public void onADLoaded(List<NativeMediaADData> list) {
                        LogUtil.e(AdTagManager.class, "onADLoaded");
                        if (videoPasterCallBack != null){
                            videoPasterCallBack.onMaterialsReady(list.get(0),null);
                        }

                    }

                    public void onNoAD(AdError adError) {
                        outPutErrro(adError.getErrorCode(),adError.getErrorMsg(),Constants.SDK_PLATFORM_GDT);
                        int errorCode = adError.getErrorCode();
                        LogUtil.e(AdTagManager.class, "onNoAD;erroCode---->" + errorCode);
                    }

                    public void onADError(NativeMediaADData nativeMediaADData, AdError adError) {
                        outPutErrro(adError.getErrorCode(),adError.getErrorMsg(),Constants.SDK_PLATFORM_GDT);
                        String errorMsg = adError.getErrorMsg();
                        LogUtil.e(AdTagManager.class, "AdError.msg-->" + errorMsg);
                        outPutErrro(adError.getErrorCode(),adError.getErrorMsg(),Constants.SDK_PLATFORM_GDT);
                    }

                    public void onADClicked(NativeMediaADData nativeMediaADData) {
                        LogUtil.e(AdTagManager.class, "onADClicked");
                    }

                    public void onADExposure(NativeMediaADData nativeMediaADData) {
                        LogUtil.e(AdTagManager.class, "onADExposure");
                    }

                    public void onADStatusChanged(NativeMediaADData nativeMediaADData) {
                        LogUtil.e(AdTagManager.class, "onADStatusChanged");

                    }

                    // Forwarded so the developer knows when the media of the ad already delivered
                    // in onADLoaded has finished loading.
                    public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {
                        LogUtil.e(AdTagManager.class, "onADVideoLoaded");
                        if (videoPasterCallBack != null){
                            videoPasterCallBack.onADVideoLoaded(nativeMediaADData);
                        }
                    }
                });

        int maxDuration = 60;
        gdtNativeMediaAD.setMaxVideoDuration(maxDuration);

        int adCount = 1;
        gdtNativeMediaAD.loadAD(adCount);

    }

    /**
     * Linear search for the first strategy with the given platform code. It returns that position
     * or -1, and the result doubles as the container slot index. The list is logged on every call.
     */
    public int findIndex(ArrayList<DisplayStrategy> displayStrategiesList,int platFormCode) {

        int compareIndex = -1;
        int displayStrategiesListItemSize = displayStrategiesList.size();

        String displayStrategiesString = displayStrategiesList.toString();
        LogUtil.e(AdTagManager.class, "displayStrategiesList.size()===" + displayStrategiesListItemSize+";displayStrategiesList.toString--->"+displayStrategiesString);
        if (displayStrategiesList != null) {
            for (int i = 0; i < displayStrategiesList.size(); i++) {
                if (displayStrategiesList.get(i).getPlatformCode() == platFormCode) {
                    compareIndex = i;
                    break;
                }
            }
        }
        return compareIndex;
    }

    /**
     * Dk covers splash, banner and interstitial only. It needs a non-empty tid, which is passed to
     * the builder's request methods and to each callback.
     */
    private void createDkAd(int type) {
        if (TextUtils.isEmpty(tid)) {
            LogUtil.e(AdTagManager.class, "createDkAd() 调用, tid 不能为空");
            return;
        }
        if (type == Constants.AD_TYPE_SPLASH) {
            loadDkSplash();
        } else if (type == Constants.AD_TYPE_BANNER) {
            loadDkBanner();
        } else if (type == Constants.AD_TYPE_INTERSTITIAL) {
            loadDkInterstitial();
        }
    }

    /**
     * On success, the AdEntity becomes the Dk interstitial slot object and its view becomes the
     * companion view. Failures and empty loads only flag Dk as no-ad, without notifying callbacks.
     * Nothing is requested without a builder.
     */
    private void loadDkInterstitial() {
        if (adManagerBuilder != null) {

            adManagerBuilder.requestPlaue(tid, new SplashInteractionCallBack(adManagerBuilder.meidaId, adManagerBuilder.appId, tid) {

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdShow() {
                    super.onAdShow();
                }

                @Override
                public void onAdClose() {
                    // Closing the ad dismisses the builder's interstitial dialog if it is showing.
                    super.onAdClose();
                    //插屏关闭
                    if (adManagerBuilder != null){
                        if (adManagerBuilder.interstitialDialog != null && adManagerBuilder.interstitialDialog.isShowing()){
                            adManagerBuilder.interstitialDialog.dismiss();
                        }
                    }

                }

                @Override
                public void onAdSkip() {
                    super.onAdSkip();
                }

                @Override
                public void onAdTimeOver() {
                    super.onAdTimeOver();
                }

                @Override
                public void onLoadFail(String msg) {
                    super.onLoadFail(msg);
                    setDisplayStrategyDataByReq(3,true);
                }

                @Override
                public void onLoadSuccess(AdEntity ad, View view) {
                    super.onLoadSuccess(ad, view);
                    int soltIndex = findIndex(displayStrategiesList,3);
                    if (soltIndex != -1){
                        LogUtil.e(AdTagManager.class, "onLoadSuccess-->index-->" + soltIndex);
                        interstitialContianerArray[soltIndex] = ad;
                        interistView = view;
                        setDisplayStrategyDataByReq(3,false);
                    }
                }

                @Override
                public void onLoadEmpty() {
                    super.onLoadEmpty();
                    setDisplayStrategyDataByReq(3,true);
                }
            });
        }

    }

    /**
     * On success, the returned view fills the Dk banner slot and clears the no-ad flag. A load
     * failure also reports error 0 tagged with the Dk platform; an empty load only sets the flag.
     */
    private void loadDkBanner() {
        if (adManagerBuilder != null) {

            adManagerBuilder.requestBanner(tid, new SplashInteractionCallBack(adManagerBuilder.meidaId, adManagerBuilder.appId, tid) {

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    LogUtil.e(AdTagManager.class, "Banner -->onAdClicked---->");
                }

                @Override
                public void onAdShow() {
                    super.onAdShow();
                    LogUtil.e(AdTagManager.class, "Banner -->onAdClicked---->");

                }

                @Override
                public void onAdClose() {
                    super.onAdClose();
                    LogUtil.e(AdTagManager.class, "Banner -->onAdClose---->");
                }

                @Override
                public void onAdSkip() {
                    super.onAdSkip();
                    LogUtil.e(AdTagManager.class, "Banner -->onAdSkip---->");

                }

                @Override
                public void onAdTimeOver() {
                    super.onAdTimeOver();
                    LogUtil.e(AdTagManager.class, "Banner -->onAdTimeOver---->");
                }

                @Override
                public void onLoadFail(String msg) {
                    super.onLoadFail(msg);
                    setDisplayStrategyDataByReq(3,true);
                    LogUtil.e(AdTagManager.class, "Banner -->onLoadFail---->");
                    outPutErrro(0,msg,Constants.SDK_PLATFORM_DK);
                }

                @Override
                public void onLoadSuccess(AdEntity ad, View view) {
                    super.onLoadSuccess(ad, view);
                    LogUtil.e(AdTagManager.class, "Banner -->onLoadSuccess---->");
                    int soltIndex = findIndex(displayStrategiesList,3);
                    if (soltIndex != -1){
                        bannerContianerArray[soltIndex] = view;

                        int bannerContianerCount = bannerContianerArray.length;
                        LogUtil.e(AdTagManager.class, "点客onLoadSuccess---->;bannerContianerList.size--->" + bannerContianerCount + ";index---->" + soltIndex);
                        setDisplayStrategyDataByReq(3,false);
                    }
                }

                @Override
                public void onLoadEmpty() {
                    super.onLoadEmpty();
                    setDisplayStrategyDataByReq(3,true);
                    LogUtil.e(AdTagManager.class, "Banner -->onLoadEmpty---->");
                }
            });
        }

    }

    /**
     * The Dk latency timer starts before the request. Close and time-over are reported as OnFinish
     * and skip as onSkip. Load failures and empty loads only set the Dk no-ad flag.
     */
    private void loadDkSplash() {
        t1 = System.currentTimeMillis();
        if (adManagerBuilder != null) {

            adManagerBuilder.requestSplash(tid, new SplashInteractionCallBack(adManagerBuilder.meidaId, adManagerBuilder.appId, tid) {

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    LogUtil.e(AdTagManager.class, "splash---->>onAdClicked---->");
                }

                @Override
                public void onAdShow() {
                    super.onAdShow();
                    LogUtil.e(AdTagManager.class, "splash---->>onAdShow---->");
                }

                @Override
                public void onAdClose() {
                    super.onAdClose();

                    LogUtil.e(AdTagManager.class, "splash---->>onAdClose---->");
                    //开屏关闭
                    if (splashCallBack != null) {
                        splashCallBack.OnFinish();
                    }
                }

                @Override
                public void onAdSkip() {
                    super.onAdSkip();
                    LogUtil.e(AdTagManager.class, "splash---->>onAdSkip---->");
                    if (splashCallBack != null) {
                        splashCallBack.onSkip();
                    }


                }

                @Override
                public void onAdTimeOver() {
                    super.onAdTimeOver();
                    LogUtil.e(AdTagManager.class, "splash---->>onAdTimeOver---->");
                    if (splashCallBack != null) {
                        splashCallBack.OnFinish();
                    }
                }

                @Override
                public void onLoadFail(String msg) {
                    super.onLoadFail(msg);
                    setDisplayStrategyDataByReq(3,true);
                    LogUtil.e(AdTagManager.class, "splash---->>onLoadFail---->s--->" + msg);

                }

                @Override
                public void onLoadEmpty() {
                    super.onLoadEmpty();
                    setDisplayStrategyDataByReq(3,true);
                    LogUtil.e(AdTagManager.class, "splash---->>onLoadEmpty---->");
                }

                @Override
                public void onLoadSuccess(AdEntity ad, View view) {
                    t2 = System.currentTimeMillis();
                    long haoshiMs = t2 - t1;
                    LogUtil.e(AdTagManager.class, "dk;t2-t1===" + haoshiMs);
                    super.onLoadSuccess(ad, view);
                    // A success that arrives after an ad is already showing is not stored, and its
                    // no-ad flag stays unchanged.
                    if (!isShowing){
                    LogUtil.e(AdTagManager.class, "splashDK---->>onLoadSuccess---->");
                    int soltIndex = findIndex(displayStrategiesList,3);
                    if (soltIndex != -1){
                        splashContianerArray[soltIndex] = view;
                        int splashContianerCount = splashContianerArray.length;
                        LogUtil.e(AdTagManager.class, "点客onLoadSuccess---->;splashContianerArray.size--->" + splashContianerCount + ";index---->" + soltIndex);
                        setDisplayStrategyDataByReq(3,false);
                    }
                    }
                }
            });
        }

    }

    /**
     * Needs the builder's Manis app id and code id, and covers splash, banner, interstitial and
     * feed. Each Manis AdSlot below uses the same code id.
     */
    private void createManisAd(int type) {
        if (!TextUtils.isEmpty(adManagerBuilder.getManisAppId())&&!TextUtils.isEmpty(adManagerBuilder.getCodeId())) {
            if (type == Constants.AD_TYPE_SPLASH) {
                LogUtil.e(AdTagManager.class, "当前广告开屏，准备请求穿山甲");
                loadManisSplash();
            } else if (type == Constants.AD_TYPE_BANNER) {
                LogUtil.e(AdTagManager.class, "当前广告Banner，准备请求穿山甲");
                loadManisBanner();
            } else if (type == Constants.AD_TYPE_INTERSTITIAL) {
                LogUtil.e(AdTagManager.class, "当前广告插屏，准备请求穿山甲");
                loadManisInterstitial();
            } else if (type == Constants.AD_TYPE_FEED) {
                LogUtil.e(AdTagManager.class, "当前广信息流，准备请求穿山甲");
                loadManisFeed();
            }

        } else {
            LogUtil.e(AdTagManager.class, "createManisAd() 调用, appId 或 gdtTagId 为空！");
        }
    }

    private void loadManisInterstitial() {

        // Example: a builder width of 0 becomes 640 and a height of 0 becomes 320, while a width
        // of 300 stays 300. The same values set the express size and, cast to int, the image size.
        final float expressViewWidth = adManagerBuilder.getExpressIntertirialWidth()==0?640:adManagerBuilder.getExpressIntertirialWidth();
        final float expressViewHeight = adManagerBuilder.getExpressIntertirialHeight()==0?320:adManagerBuilder.getExpressIntertirialHeight();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adManagerBuilder.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight)
                .setImageAcceptedSize((int) expressViewWidth, (int) expressViewHeight)
                .build();
        adManagerBuilder.getmTTAdNative().loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            private void bindAdListener(TTNativeExpressAd ad) {
                // Only the render callbacks set interistView and the no-ad flag for this ad. A
                // render failure also reports the error.
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        setDisplayStrategyDataByReq(2, true);
                        outPutErrro(code, msg, Constants.SDK_PLATFORM_Manis);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        setDisplayStrategyDataByReq(2, false);
                        interistView = view;
                    }

                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdDismiss() {

                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                outPutErrro(code, message, Constants.SDK_PLATFORM_Manis);
                setDisplayStrategyDataByReq(2, true);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty ad list returns without touching the no-ad flag.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd mTTAd = ads.get(0);
                bindAdListener(mTTAd);

                int soltIndex = findIndex(displayStrategiesList,2);
                if (soltIndex != -1){
                    LogUtil.e(AdTagManager.class,"loadManisInterstitial-->index-->"+soltIndex);
                    interstitialContianerArray[soltIndex] = mTTAd;
                    // The ad is stored in any Manis slot but rendered only when that slot is
                    // position 0. At other positions it waits unrendered, so interistView is not
                    // set for it.
                    if (soltIndex == 0){
                        mTTAd.render();
                    }

                }
            }
        });
    }

    private void loadManisFeed() {

        // Requests up to three feed ads. All of them are delivered together as one list through
        // the feed slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adManagerBuilder.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640,320)
                .setAdCount(3)
                .build();
        adManagerBuilder.getmTTAdNative().loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors are reported but set no flag, which matches the feed handover ignoring
                // the flags.
                outPutErrro(code, message, Constants.SDK_PLATFORM_Manis);
                LogUtil.e(AdTagManager.class, "穿山甲信息信息流广告请求 出现错误---》code,"+code+";msg--->"+message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                LogUtil.e(AdTagManager.class, "穿山甲信息流广告返回了-->onFeedAdLoad");
                if (feedCallBack != null) {
                    List materialsList = new ArrayList();
                        materialsList.addAll(ads);
                    int feedIndex = findIndex(displayStrategiesList, 2);
                    if (feedIndex != -1) {
                        feedContianerArray[feedIndex] = materialsList;
                        setFeedCallBackToDev();
                    }
                }
            }
        });
    }

    private void loadManisSplash() {

        if (adManagerBuilder != null) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adManagerBuilder.getCodeId())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
           // The Manis latency timer starts just before the request.
           t3 = System.currentTimeMillis();
            adManagerBuilder.getmTTAdNative().loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                /**
                 * 成功
                 */
                @Override
                public void onSplashAdLoad(TTSplashAd ad) {

                     t4 = System.currentTimeMillis();
                    long haoshiMs = t4 - t3;
                    LogUtil.e(AdTagManager.class, "manis；t4-t3===" + haoshiMs);
                    LogUtil.e(AdTagManager.class, "穿山甲onSplashAdLoad");

                    int soltIndex = findIndex(displayStrategiesList,2);
                    // The flag is cleared before the showing check, so it is cleared even when the
                    // view is then not stored.
                    setDisplayStrategyDataByReq(2,false);
                    // Skip and time-over are wired only for a stored view and map to onSkip and
                    // OnFinish.
                    if (soltIndex != -1 && !isShowing){
                        splashContianerArray[soltIndex] = ad.getSplashView();

                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                            @Override
                            public void onAdClicked(View view, int type) {
                                LogUtil.e(AdTagManager.class, "穿山甲onAdClicked");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                LogUtil.e(AdTagManager.class, "穿山甲onAdShow");
                            }

                            @Override
                            public void onAdSkip() {
                                LogUtil.e(AdTagManager.class, "穿山甲onAdSkip");
                                if (splashCallBack != null){
                                    splashCallBack.onSkip();
                                }
                            }

                            @Override
                            public void onAdTimeOver() {
                                LogUtil.e(AdTagManager.class, "穿山甲onAdTimeOver");
                                if (splashCallBack != null){
                                    splashCallBack.OnFinish();
                                }
                            }
                        });
                    }

                }

                /**
                 * 错误
                 * @param errCode
                 * @param errMsg
                 */
                @Override
                public void onError(int errCode, String errMsg) {
                    // Errors notify the callbacks and flag Manis no-ad; a timeout flags it without
                    // notifying.
                    outPutErrro(errCode, errMsg, Constants.SDK_PLATFORM_Manis);
                    LogUtil.e(AdTagManager.class, "onError:code-->"+errCode+";msg--->"+errMsg);
                    setDisplayStrategyDataByReq(2,true);
                }

                /**
                 * 请求超时
                 */
                @Override
                public void onTimeout() {

                    setDisplayStrategyDataByReq(2,true);
                    LogUtil.e(AdTagManager.class, "穿山甲onTimeout");
                }

            });
        }

    }

    /**
     * Each loaded banner is rendered at once, and the rendered view is stored in the Manis slot.
     * Only failures change the no-ad flag.
     */
    private void loadManisBanner() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adManagerBuilder.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640.0F, 320.0F)
                .build();
        adManagerBuilder.getmTTAdNative().loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            private void bindAdListener(TTNativeExpressAd ad) {
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.e(AdTagManager.class, "onAdClicked----》onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.e(AdTagManager.class, "onAdShow----》onAdShow");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                        outPutErrro(code, msg, Constants.SDK_PLATFORM_Manis);
                        LogUtil.e(AdTagManager.class, "onRenderFail----》code:"+code+";msg--->"+msg);
                        setDisplayStrategyDataByReq(2,true);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {

                        LogUtil.e(AdTagManager.class, "onRenderSuccess---->;width--->" + width + ";height--->" + height);

                        int soltIndex = findIndex(displayStrategiesList,2);
                        if (soltIndex != -1){
                            bannerContianerArray[soltIndex] = view;

                            int bannerContianerCount = bannerContianerArray.length;
                            LogUtil.e(AdTagManager.class, "穿山甲onRenderSuccess---->;width--->" + width + ";height--->" + height+";bannerContianerList.size--->" + bannerContianerCount + ";index---->" + soltIndex);
                        }

                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                outPutErrro(code,message,Constants.SDK_PLATFORM_Manis);
                setDisplayStrategyDataByReq(2,true);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                TTNativeExpressAd mTTAd = ads.get(0);
                // The slide interval is set to 30 * 1000 = 30000 before rendering.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                mTTAd.render();
            }
        });
    }

    /**
     * All SDK-internal events arrive here on the main looper: the bid reply; ready-time messages
     * that fire impression tracking and call the developer; down and up messages that store click
     * points and, on up, fire click tracking and run parseAction; video paster progress; and
     * splash finish or skip.
     */
    public class UiHandler extends Handler{

        public UiHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                //广告返回
                case Constants.MSG_PARSE_SOLT_TYPE:

                    // Exceptions from slot parsing or view creation are reported as error 3
                    // instead of reaching the looper.
                    BidResponse bidResponse = (BidResponse) msg.obj;

                    try {
                        parseAdSoltType(bidResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        outPutErrro(3, "erro--->" + e.toString(), Constants.SDK_PLATFORM_SELF);
                    }
                    break;

                case Constants.MSG_BANNER_READY_TIME:
                    // The ready time arrives as msg.obj and is stored as a string before the
                    // display tracker reads cacheMap; the tracker uses the view's own bid.
                    cacheMap.put(Constants.BANNER_READY_TIME, msg.obj.toString());
                    bannerView.sendDisplayTrack(bannerView.getBid(), cacheMap);

                    if (adBannerFlowCallBack != null) {
                        adBannerFlowCallBack.onReady(bannerView);
                    } else {
                        // Without a banner callback the view is not delivered, and error 5 asks
                        // for callbacks to be set before init.
                        outPutErrro(5, "应该先设置相应callBack，然后init！", Constants.SDK_PLATFORM_SELF);
                    }

                    break;
                case Constants.MSG_BANNER_ACTION_DOWN:

                    int xDOWN = msg.arg1;
                    int yDOWN = msg.arg2;

                    // The third ClickActionBean argument is 1 for a down point and 2 for an up
                    // point.
                    ClickActionBean bannerClick1 = new ClickActionBean(xDOWN, yDOWN, 1);
                    cacheMap.put(Constants.KEY_BANNER_CLICK_DOWN, bannerClick1);
                    break;
                case Constants.MSG_BANNER_ACTION_UP:
                    int xUp = msg.arg1;
                    int yUp = msg.arg2;
                    ClickActionBean bannerClick2 = new ClickActionBean(xUp, yUp, 2);
                    cacheMap.put(Constants.KEY_BANNER_CLICK_UP, bannerClick2);

                    ClickActionBean bannerClick3 = (ClickActionBean) cacheMap.get(Constants.KEY_BANNER_CLICK_DOWN);
                    // Click tracking goes out before the action runs, so the tracker fires even
                    // when the action throws.
                    bannerView.sendClickTracking(bannerView.getBid(), cacheMap);
                    try {
                        parseAction(bid);
                    } catch (Exception e) {
                        e.printStackTrace();
                        outPutErrro(6, "e.getCause-->" + e.getCause(), Constants.SDK_PLATFORM_SELF);
                    }

                    break;

                case Constants.MSG_INTERSTITIAL_READY_TIME:

                    // Same order as the banner case: store the time, track the display, then
                    // deliver. The interstitial callback receives null as the slot object and the
                    // view as the companion.
                    cacheMap.put(Constants.INTERSTITIAL_READY_TIME, msg.obj.toString());
                    interstitialView.sendDisplayTrack(interstitialView.getBid(), cacheMap);

                    if (interstitialCallBack != null) {
                        interstitialCallBack.onReady(null,interstitialView);
                    } else {
                        outPutErrro(5, "应该先设置相应callBack，然后init！", Constants.SDK_PLATFORM_SELF);
                    }
                    break;
                case Constants.MSG_INTERSTITIAL_ACTION_DOWN:

                    int xDOWN2 = msg.arg1;
                    int yDOWN2 = msg.arg2;

                    ClickActionBean interstitialClick1 = new ClickActionBean(xDOWN2, yDOWN2, 1);
                    cacheMap.put(Constants.KEY_INTERSTITIAL_CLICK_DOWN, interstitialClick1);
                    break;
                case Constants.MSG_INTERSTITIAL_ACTION_UP:
                    int xUp2 = msg.arg1;
                    int yUp2 = msg.arg2;
                    ClickActionBean interstitialClick2 = new ClickActionBean(xUp2, yUp2, 2);
                    // The up point is stored under TRAKING_INTERSTITIAL_CLICK_UP, so tracking
                    // macros must read that key for the interstitial up point.
                    cacheMap.put(Constants.TRAKING_INTERSTITIAL_CLICK_UP, interstitialClick2);

                    ClickActionBean interstitialClick3 = (ClickActionBean) cacheMap.get(Constants.KEY_INTERSTITIAL_CLICK_DOWN);
                    interstitialView.sendClickTracking(interstitialView.getBid(), cacheMap);
                    try {
                        parseAction(bid);
                    } catch (Exception e) {
                        e.printStackTrace();
                        outPutErrro(6, "e.getCause-->" + e.getCause(), Constants.SDK_PLATFORM_SELF);
                    }
                    break;
                case Constants.MSG_SPLASH_ACTION_DOWN:

                    int x51 = msg.arg1;
                    int y51 = msg.arg2;

                    ClickActionBean interstitialClick11 = new ClickActionBean(x51, y51, 1);
                    cacheMap.put(Constants.KEY_SPLASH_CLICK_DOWN, interstitialClick11);
                    break;

                case Constants.MSG_SPLASH_READY_TIME:

                    cacheMap.put(Constants.SPLASH_READY_TIME, msg.obj.toString());
                    // The splash view's display tracker fires before the developer gets the view.
                    splashView.sendDisplayTrack(splashView.getBid(), cacheMap);
                    if (splashCallBack != null) {
                        splashCallBack.onReady(splashView);
                    } else {
                        outPutErrro(5, "应该先设置相应callBack，然后init！", Constants.SDK_PLATFORM_SELF);
                    }
                    break;
                case Constants.MSG_SPLASH_ACTION_UP:
                    int xUp51 = msg.arg1;
                    int yUp51 = msg.arg2;
                    ClickActionBean interstitialClick21 = new ClickActionBean(xUp51, yUp51, 2);
                    cacheMap.put(Constants.KEY_SPLASH__CLICK_UP, interstitialClick21);

                    ClickActionBean interstitialClick31 = (ClickActionBean) cacheMap.get(Constants.KEY_INTERSTITIAL_CLICK_DOWN);
                    splashView.sendClickTracking(splashView.getBid(), cacheMap);
                    try {
                        parseAction(bid);
                    } catch (Exception e) {
                        e.printStackTrace();
                        outPutErrro(6, "e.getCause-->" + e.getCause(), Constants.SDK_PLATFORM_SELF);
                    }
                    break;

                case Constants.MSG_NATIVE_READY_TIME:
                    // The native ready case stores the current time rather than msg.obj, then
                    // fires the impression trackers.
                    cacheMap.put(Constants.NATIVE_READY_TIME, "" + System.currentTimeMillis());
                    sendNativeDisplayTracking();
                    // falls through
                case Constants.MSG_NATIVE_ACTION_DOWN:
                    // Reached both by a native down message and by falling through from the ready
                    // case. For the ready message arg1 and arg2 are 0, so (0, 0) is recorded as
                    // the down point until a real touch replaces it.
                    int xDOWN1 = msg.arg1;
                    int yDOWN1 = msg.arg2;

                    ClickActionBean nativeClick1 = new ClickActionBean(xDOWN1, yDOWN1, 1);
                    cacheMap.put(Constants.KEY_NATIVE_CLICK_DOWN, nativeClick1);
                    break;
                case Constants.MSG_NATIVE_ACTION_UP:
                    int xUp1 = msg.arg1;
                    int yUp1 = msg.arg2;
                    ClickActionBean nativeClick2 = new ClickActionBean(xUp1, yUp1, 2);
                    cacheMap.put(Constants.KEY_NATIVE__CLICK_UP, nativeClick2);

                    // Here the action runs before click tracking; because parseAction's exceptions
                    // are caught, the tracking still follows.
                    try {
                        parseAction(bid);
                    } catch (Exception e) {
                        e.printStackTrace();
                        outPutErrro(6, "e.getCause-->" + e.getCause(), Constants.SDK_PLATFORM_SELF);
                    }
                    // Both native click points must be in cacheMap by now: up was just stored, and
                    // down came from a down message or the ready fall-through.
                    sendNativeClickTracking(bid, cacheMap);

                    break;

                case Constants.MSG_PRE_PASTER_ACTION_DOWN:

                    int xDOWN3 = msg.arg1;
                    int yDOWN3 = msg.arg2;

                    ClickActionBean videoClick1 = new ClickActionBean(xDOWN3, yDOWN3, 1);
                    cacheMap.put(Constants.KEY_PRE_PASTER_VIDEO_CLICK_DOWN, videoClick1);

                    break;
                case Constants.MSG_PRE_PASTER_ACTION_UP:
                    int xUp3 = msg.arg1;
                    int yUp3 = msg.arg2;
                    ClickActionBean videoClick2 = new ClickActionBean(xUp3, yUp3, 2);
                    cacheMap.put(Constants.KEY_PRE_PASTER_VIDEO_CLICK_UP, videoClick2);

                   ClickActionBean videoClick3 = (ClickActionBean) cacheMap.get(Constants.KEY_PRE_PASTER_VIDEO_CLICK_UP);
                    adPasterVideoPlayer.sendClickTracking(adPasterVideoPlayer.getBid(), cacheMap);
                    try {
                        parseAction(bid);
                    } catch (Exception e) {
                        e.printStackTrace();
                        outPutErrro(6, "e.getCause-->" + e.getCause(), Constants.SDK_PLATFORM_SELF);
                    }
                    break;
                case Constants.MSG_PRE_PASTER_READY_TIME:
                    cacheMap.put(Constants.PRE_PASTER_AD_READY_TIME,msg.obj.toString());
                    adPasterVideoPlayer.sendDisplayTracking(adPasterVideoPlayer.getBid(),cacheMap);
                    break;
                // This and the following paster cases only fire trackers for the player's own bid,
                // and they do nothing when no player exists.
                case Constants.MSG_PRE_PASTER_CREATE_VIEW:
                    if  (adPasterVideoPlayer != null){
                        adPasterVideoPlayer.sendCreateViewTracking(adPasterVideoPlayer.getBid(),cacheMap);
                    }

                    break;
                case Constants.MSG_PRE_PASTER_START:
                    if  (adPasterVideoPlayer != null){
                        adPasterVideoPlayer.sendStartPlayTracking(adPasterVideoPlayer.getBid(),cacheMap);
                    }
                    break;
                case Constants.MSG_PRE_PASTER_MUTE:
                    if  (adPasterVideoPlayer != null){
                        adPasterVideoPlayer.sendMuteTracking(adPasterVideoPlayer.getBid(),cacheMap);
                    }
                    break;
                case Constants.MSG_PRE_PASTER_UNMUTE:
                    if  (adPasterVideoPlayer != null){
                        adPasterVideoPlayer.sendUnMuteTracking(adPasterVideoPlayer.getBid(),cacheMap);
                    }
                    break;
                case Constants.MSG_PRE_PASTER_PAUSE:
                    if  (adPasterVideoPlayer != null){
                        adPasterVideoPlayer.sendPauseTracking(adPasterVideoPlayer.getBid(),cacheMap);
                    }
                    break;
                case Constants.MSG_PRE_PASTER_RESUME:
                    if  (adPasterVideoPlayer != null){
                        adPasterVideoPlayer.sendResumeTracking(adPasterVideoPlayer.getBid(),cacheMap);
                    }
                    break;
                case Constants.MSG_PRE_FIRST_QUARTILE:
                    if  (adPasterVideoPlayer != null){
                        adPasterVideoPlayer.sendFirstQuarliteTracking(adPasterVideoPlayer.getBid(),cacheMap);
                    }
                    break;
                case Constants.MSG_PRE_MID_QUARTILE:
                    if  (adPasterVideoPlayer != null){
                        adPasterVideoPlayer.sendMidQuarliteTracking(adPasterVideoPlayer.getBid(),cacheMap);
                    }
                    break;
                case Constants.MSG_PRE_THIRD_QUARTILE:
                    if  (adPasterVideoPlayer != null){
                        adPasterVideoPlayer.sendThirdQuarliteTracking(adPasterVideoPlayer.getBid(),cacheMap);
                    }
                    break;
                case Constants.MSG_PRE_COMPLETION:
                    if  (adPasterVideoPlayer != null){
                        adPasterVideoPlayer.sendCompletionTracking(adPasterVideoPlayer.getBid(),cacheMap);
                    }
                    break;
                case Constants.MSG_PRE_PASTER_SKIP_CLOSE:
                    if  (adPasterVideoPlayer != null){
                        adPasterVideoPlayer.sendSkipTracking(adPasterVideoPlayer.getBid(),cacheMap);
                    }
                    break;
                // Finish and skip messages are forwarded to the splash callback only when one is
                // registered.
                case Constants.MSG_SPLASH_FINISH:
                    if (splashCallBack != null) {
                        splashCallBack.OnFinish();
                    }
                    break;
                case Constants.MSG_SPLASH_SKIP:
                    if (splashCallBack != null) {
                        splashCallBack.onSkip();
                    }
                    break;

            }
        }
    }

    /**
     * The coordinates are read only for the log line, but both entries must exist or the casts
     * fail. Each click tracker URL has its macros replaced from cacheMap as a feed ad and is sent
     * with GET. Without a link or trackers only a log line is written.
     */
    private void sendNativeClickTracking(BidResponse.SeatbidBean.BidBean bid, HashMap<String, Object> cacheMap) {

        ClickActionBean clickActionBean1 = (ClickActionBean) cacheMap.get(Constants.KEY_NATIVE_CLICK_DOWN);
        String clickDown_X = clickActionBean1.getX() + "";
        String clickDown_Y = clickActionBean1.getY() + "";

        ClickActionBean clickActionBean2 = (ClickActionBean) cacheMap.get(Constants.KEY_NATIVE__CLICK_UP);
        String clickUp_X = clickActionBean2.getX() + "";
        String clickUp_Y = clickActionBean2.getY() + "";

        LogUtil.e(BannerView.class, "sendNativeClickTracking method:x1--->" + clickDown_X + ";y1--->" + clickDown_Y + ";x2--->" + clickUp_X + ";y2----->" + clickUp_Y);


        if (bid.getAdmnative().getLink() != null && bid.getAdmnative().getLink().getClicktrackers() != null && bid.getAdmnative().getLink().getClicktrackers().size() > 0) {
            List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> clickList = bid.getAdmnative().getLink().getClicktrackers();

            for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule clickRule : clickList) {

                String clickOrigin = clickRule.getUrl();
                LogUtil.e(AdTagManager.class, "sendNativeClickTrackingOrigin---->" + clickOrigin);

                final String clickHandled = TrackingUtil.replaceKeyWords(clickOrigin, cacheMap, Constants.AD_TYPE_FEED);
                LogUtil.e(AdTagManager.class, "sendNativeClickTrackingHandled---->" + clickHandled);

                sendTrack(context, clickHandled, new OkHttpCallback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        super.onFailure(call, e);

                    }

                    @Override
                    public void onResponse(Call call, final Response response0) throws IOException {
                        super.onResponse(call, response0);
                        if (response0.code() == 200) {
                            LogUtil.e(AdTagManager.class, "sendNativeClickTrackingHandled---->onResponse" + clickHandled);
                        } else {
                            LogUtil.e(AdTagManager.class, "sendNativeClickTrackingHandled---->onResponseFailed:" + clickHandled);
                        }

                    }
                });
            }

        } else {
            LogUtil.e(BannerView.class, "sendNativeClickTracking---->clickTrack 为空!");
        }

    }

    /**
     * Stops the hourly task and releases the download manager, the Gdt banner and the Gdt
     * interstitial, then cancels the show task. Each step runs only for a non-null field, so
     * calling this before init does nothing harmful.
     */
    public void destory(){
        if (task != null){
            task.destroy();
        }

        if (downloadManager != null){
            downloadManager.destroy(context);
        }

        if (gdtBannerView != null){
            gdtBannerView.destroy();
        }

        if (iad != null){
            iad.destroy();
        }

        if (showPriorityTask != null){
            showPriorityTask.cancel();
        }


    }
}
