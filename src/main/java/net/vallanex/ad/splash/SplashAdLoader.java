/*
 * Loads and shows a splash ad entirely inside the constructor, picking a path from adData's ad
 * type: 2 uses SplashAD, 3 a TTAdNative splash from AdSdkHelper's manager, 4 an AdManagerBuilder
 * splash, and any other value a local SplashAdView built from the first attachment. Each path
 * shows its ad in container and forwards its own callbacks to the single AdEventListener. SDK
 * errors become AdErrorInfo, and skips, timeouts and countdown ends become onADDismissed.
 * anchorView is the dismiss control in the local and type 3 paths, and is hidden in the type 4
 * path.
 */
package net.vallanex.ad.splash;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.sdk.a4paradigm.AdManagerBuilder;
import com.sdk.a4paradigm.bean.ErroInfo;
import com.sdk.a4paradigm.callback.SplashCallBack;

import java.util.List;

import net.vallanex.ad.callback.AdEventListener;
import net.vallanex.ad.error.AdErrorInfo;
import net.vallanex.ad.model.AdFeed;
import net.vallanex.ad.model.Attachment;
import net.vallanex.ads.AdSdkHelper;
import net.vallanex.ad.view.SplashAdView;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.ApiClient;
import net.vallanex.util.Logger;

public class SplashAdLoader {

    private static final String TAG = "net.vallanex.b.g.a";

    /**
     * Receives the ad view; the type 3, type 4 and local paths add to it directly, and the type 2
     * path hands it to fetchAndShowIn.
     */
    private ViewGroup     container;
    /**
     * Click target that dismisses the ad in the type 3 and local paths; the type 4 path hides it.
     */
    private View          anchorView;
    /**
     * Gets every event from whichever path runs; the local path also hands it to SplashAdView.
     */
    private AdEventListener listener;
    private Activity      activity;
    private AdFeed        adData;

    /**
     * Passes -1 as fetchDelay, which only the type 4 path reads.
     */
    public SplashAdLoader(Activity activity, ViewGroup container, View anchorView, AdEventListener slListener, AdFeed adData) {
        this(activity, container, anchorView, slListener, adData, -1);
    }

    /**
     * All loading starts here, so building the object triggers the request and no later call is
     * needed.
     */
    public SplashAdLoader(Activity activity, ViewGroup container, View anchorView, AdEventListener slListener, AdFeed adData, int fetchDelay) {
        this.adData = adData;
        this.listener = slListener;
        this.activity = activity;
        this.container = container;
        this.anchorView = anchorView;

        // With null adData nothing is loaded and the listener is never called.
        if (adData == null) {

        } else if (adData.getAdType() == 2) {
            // Used only when adData's placement id is null or empty.
            String tsaPlacementId = "YOUR_GDT_SPLASH_POS_ID";//腾讯默认广告id
            if (!TextUtils.isEmpty(adData.getTsaPlacementId2())) {
                tsaPlacementId = adData.getTsaPlacementId2();
            }
            SplashAD splashAD = new SplashAD(activity, anchorView, tsaPlacementId, new SplashADListener() {
                @Override
                public void onADClicked() {
                    SplashAdLoader.this.listener.onADClicked();
                }

                @Override
                public void onADDismissed() {
                    SplashAdLoader.this.listener.onADDismissed();
                }

                @Override
                public void onADExposure() {
                    SplashAdLoader.this.listener.onADExposure();
                }

                // Load is not reported; the caller learns of success through onADPresent.
                @Override
                public void onADLoaded(long arg0) {
                }

                @Override
                public void onADPresent() {
                    SplashAdLoader.this.listener.onADPresent();
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    SplashAdLoader.this.listener.onADTick(millisUntilFinished);
                }

                @Override
                public void onNoAD(AdError adError) {
                    // Carries the SDK's code and message over unchanged.
                    SplashAdLoader.this.listener.onAdFailed(new AdErrorInfo(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }, 0);//SplashAD实例
            splashAD.fetchAndShowIn(container);//展示广告
        } else if (adData.getAdType() == 3) {
            // The code id here is fixed, so adData's placement id is not used on this path.
            AdSdkHelper.getAdManager().createAdNative(activity).loadSplashAd(new AdSlot.Builder()
                    .setCodeId("YOUR_TT_SPLASH_CODE_ID")
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build(), new TTAdNative.SplashAdListener() {
                @MainThread
                @Override
                public void onError(int errorCode, String errorMessage) {
                    SplashAdLoader.this.listener.onAdFailed(new AdErrorInfo(errorCode, errorMessage));
                }

                @MainThread
                @Override
                public void onTimeout() {
                    // Reported as a dismissal, not a failure, so the caller moves on without an
                    // error.
                    SplashAdLoader.this.listener.onADDismissed();
                }

                @MainThread
                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    // A null ad is handled like a timeout.
                    if (ad == null) {
                        SplashAdLoader.this.listener.onADDismissed();
                        return;
                    }
                    //获取SplashView
                    View view = ad.getSplashView();
                    // Clears the container so only the splash view remains in it.
                    container.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    container.addView(view);
                    SplashAdLoader.this.listener.onADPresent();
                    //关闭SDK倒计时，由本地计时器控制
                    ad.setNotAllowSdkCountdown();
                    // Local countdown of 5000 ms ticking every 1000 ms: ticks report about 5000,
                    // 4000, 3000, 2000 and 1000 ms left, then onFinish dismisses.
                    CountDownTimer timer = new CountDownTimer(5 * 1000L, 1000L) {
                        public void onTick(long millisUntilFinished) {
                            SplashAdLoader.this.listener.onADTick(millisUntilFinished);
                        }

                        public void onFinish() {
                            SplashAdLoader.this.listener.onADDismissed();
                        }
                    };
                    timer.start();
                    // anchorView must be non-null here; a click cancels the timer first so its
                    // onFinish does not dismiss a second time.
                    anchorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timer.cancel();
                            SplashAdLoader.this.listener.onADDismissed();
                        }
                    });

                    // Clicks map to onADClicked, a show to onADExposure, and a skip or time-over
                    // to onADDismissed.
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            SplashAdLoader.this.listener.onADClicked();
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            SplashAdLoader.this.listener.onADExposure();
                        }

                        @Override
                        public void onAdSkip() {
                            SplashAdLoader.this.listener.onADDismissed();
                        }

                        @Override
                        public void onAdTimeOver() {
                            SplashAdLoader.this.listener.onADDismissed();
                        }
                    });
                }
            }, 2000);
        } else if (adData.getAdType() == 4) {
            // The placement id from adData is passed on unchecked; anchorView is hidden before the
            // request, so it must be non-null here.
            String tsaPlacementId = adData.getTsaPlacementId2();
            this.anchorView.setVisibility(View.GONE);
            AdManagerBuilder.createAdManagerBuilder()
                    .setMeidaId("YOUR_4P_MEDIA_ID") //媒体id
                    .setAppId("YOUR_4P_APP_ID")    //系统参数
                    .builderAdTagManager()
                    .initAdTagManger(this.activity, tsaPlacementId)    //广告位id
                    .setDebug(false)        //不使用测试广告
                    .initGdt("YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID")        //优量汇系统参数
                    .requestSplash(fetchDelay)   //请求开屏广告
                    .setSpalshListener(new SplashCallBack() {
                        @Override
                        public void OnErro(ErroInfo info) {        //返回错误码及错误信息
                            // Logs the code, message and platform before forwarding the failure.
                            Logger.logInfo(TAG, "info.msg--->" + info.msg + ";code--->" + info.erroCode + ";sdkPlatform--->" + info.sdkPlatform);
                            SplashAdLoader.this.listener.onAdFailed(new AdErrorInfo(info.erroCode, info.msg));
                        }

                        @Override
                        public void OnFinish() {        //开屏倒计时结束
                            Logger.logWarn(TAG, "倒计时结束============");
                            SplashAdLoader.this.listener.onADDismissed();
                        }

                        @Override
                        public void onReady(View view) {    //开屏容器准备完毕
                            // With a null container, onReady neither reports presentation nor adds
                            // the view.
                            if (container != null) {
                                SplashAdLoader.this.listener.onADPresent();
                                if (anchorView != null) {
                                    SplashAdLoader.this.anchorView.setVisibility(View.GONE);
                                }
                                container.removeAllViews();
                                container.addView(view);
                            }
                        }

                        @Override
                        public void onSkip() {        //用户跳过开屏广告
                            SplashAdLoader.this.listener.onADDismissed();
                        }

                    });
        } else {
            // The local path uses only the first attachment; its serial and name build the image
            // URL.
            List<Attachment> attachments = adData.getAttachments2();

            if (CollectionUtils.isNotEmpty(attachments)) {
                Attachment attachment = attachments.get(0);

                String url = ApiClient.buildAdAttachmentUrl(attachment.getSerial(), attachment.getName());
                SplashAdView splashAdView = new SplashAdView(activity, url, adData, listener);
                // Appends to the container without clearing it, unlike the type 3 and type 4
                // paths.
                container.addView(splashAdView);

                // anchorView is optional here, and a click on it only reports dismissal.
                if (anchorView != null) {
                    anchorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (SplashAdLoader.this.listener != null) {
                                SplashAdLoader.this.listener.onADDismissed();
                            }
                        }
                    });
                }
            } else {
                // A null or empty attachment list is reported as failure with code 0.
                listener.onAdFailed(new AdErrorInfo(0, "attachment list is empty"));
            }
        }

    }
}
