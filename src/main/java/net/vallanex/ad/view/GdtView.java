/*
 * Hosts one native express ad from the SDK inside this layout. The constructor builds a
 * full-width, auto-height request with muted video and calls loadAD(1), then attaches the first ad
 * view that arrives, from either onADLoaded or onADExposure, and keeps it in adView. Attaching
 * reports progress through the callback, and load or render failures report a failure. Closing
 * removes and destroys the child before notifying the close listener. bindData only renders once a
 * view has been attached, so calling it earlier has no effect.
 */
package net.vallanex.ad.view;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import net.vallanex.ad.callback.AdViewCallback;
import net.vallanex.ad.callback.CloseListener;
import net.vallanex.ad.error.AdErrorInfo;
import net.vallanex.ad.model.AdFeed;
import net.vallanex.util.AdDownloadHelper;
import net.vallanex.util.CollectionUtils;

/**
 * 广点通模板广告
 */
public class GdtView extends AdView {

    private static final String TAG = "GdtView";
    private NativeExpressADView adView;
    private CloseListener closeListener;

    public GdtView(Context context, String posId, final AdViewCallback callback) {
        super(context);
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, adSize, posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                callback.onAdFailed(new AdErrorInfo(error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // A null or empty list attaches nothing and leaves adView null; otherwise only the
                // first view in the list is used.
                if (CollectionUtils.isNotEmpty(list)) {
                    adView = list.get(0);
                    adView.setDownloadConfirmListener(AdDownloadHelper.downloadConfirmListener);
                    // Attaching here is the same step onADExposure takes when adView is still
                    // null, and the non-null adView then keeps that path from adding a second
                    // child.
                    GdtView.this.addView(adView);
                    if (callback != null) {
                        callback.onAdProgress(GdtView.this, 2);
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // The SDK reports no code for a render failure, so -1 and a fixed message are
                // passed instead.
                callback.onAdFailed(new AdErrorInfo(-1, "广告渲染失败"));
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // Each view that renders gets the download confirm listener, whether or not it is
                // the attached one.
                nativeExpressADView.setDownloadConfirmListener(AdDownloadHelper.downloadConfirmListener);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // 尚未挂载广告View时，以曝光的View为准
                if (adView == null) {
                    adView = nativeExpressADView;
                    adView.setDownloadConfirmListener(AdDownloadHelper.downloadConfirmListener);
                    GdtView.this.addView(adView);
                    if (callback != null) {
                        callback.onAdProgress(GdtView.this, 2);
                    }
                } else {
                    // An exposed view other than the attached one only receives the download
                    // confirm listener and is not added.
                    nativeExpressADView.setDownloadConfirmListener(AdDownloadHelper.downloadConfirmListener);
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                if (callback != null) {
                    callback.onAdShown(GdtView.this);
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (callback != null) {
                    // The child is removed and destroyed only when a callback was supplied;
                    // resetting adView to null lets a later load or exposure attach a fresh view.
                    if (adView != null) {
                        GdtView.this.removeView(adView);
                        adView.destroy();
                    }
                    adView = null;
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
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
        });
        // Video options are set before loadAD is called below; autoplay policy 0 is passed as a
        // fixed value and playback starts muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // Results arrive through the listener above, so adView stays null until onADLoaded or
        // onADExposure has run.
        nativeExpressAD.loadAD(1);
    }

    @Override
    public void setCloseAdListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void bindData() {
        if (adView != null) {
            // Renders only an attached view; before onADLoaded or onADExposure this call does
            // nothing.
            adView.render();
        }
    }

    @Override
    public void destroyAd() {
        if (adView != null) {
            // Releases the attached ad view if there is one.
            adView.destroy();
        }
    }

    @Override
    public AdFeed getBoundData() {
        return null;
    }
}
