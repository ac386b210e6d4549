/*
 * Initializes the TTAdSdk at most once per flag lifetime and hands out its manager. A static flag,
 * set after TTAdSdk.init returns, links the two paths: ensureInitialized must run before
 * getAdManager, which otherwise throws a RuntimeException. The config passed to init is built
 * fresh at that moment with a fixed app id and display options.
 */
package net.vallanex.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkHelper {

    /**
     * Set only after TTAdSdk.init returns, so an init that throws leaves it false and the next
     * ensureInitialized call tries again.
     */
    private static boolean sdkReady;

    /**
     * 返回TTAdManager，TTAdSdk未初始化时抛出异常
     */
    public static TTAdManager getAdManager() {
        if (!sdkReady) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    private static void initSdk(Context context) {
        if (!sdkReady) {
            TTAdSdk.init(context, createConfig(context));
            sdkReady = true;
        }
    }

    /**
     * 初始化TTAdSdk
     */
    public static void ensureInitialized(Context context) {
        initSdk(context);
    }

    private static TTAdConfig createConfig(Context context) {
        return new TTAdConfig.Builder().appId("YOUR_PANGLE_APP_ID").useTextureView(false) //使用TextureView控件播放视频
                .appName("水木社区").titleBarTheme(1).allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false)
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程
                .build();
    }
}
