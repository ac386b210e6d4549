/*
 * Wraps a UnifiedBannerView in this layout and turns its SDK events into AdViewCallback calls. The
 * constructor sizes the container, creates the banner with its listener and adds it as the only
 * child, but nothing is requested until bindData calls loadAD. Receiving an ad reports progress,
 * exposure reports the ad as shown, a click reports it as clicked, and closing notifies both the
 * callback and any listener set through setCloseAdListener. The content comes from the SDK rather
 * than an AdFeed, so getBoundData returns null, and destroyAd releases the banner.
 */
package net.vallanex.ad.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import net.vallanex.ad.callback.AdViewCallback;
import net.vallanex.ad.callback.CloseListener;
import net.vallanex.ad.error.AdErrorInfo;
import net.vallanex.ad.model.AdFeed;
import net.vallanex.util.ScreenUtils;
import net.vallanex.util.AdDownloadHelper;
import net.vallanex.util.Logger;

/**
 * banner广告 640×100
 */
public class GdtBannerView extends AdView {

    private static final String TAG = "GdtView";

    private String posId;
    private Activity activity;
    private UnifiedBannerView bannerView;
    private CloseListener closeListener;

    public GdtBannerView(Activity activity, String posId, final AdViewCallback callback) {
        super(activity);
        // activity must be assigned before getAdLayoutParams runs on the next line, because that
        // method reads it to get the screen width.
        this.activity = activity;
        this.setLayoutParams(getAdLayoutParams());
        // The listener below refers to the bannerView field, which is assigned only once this
        // constructor call returns.
        bannerView = new UnifiedBannerView(this.activity, posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Logger.logWarn(TAG, "onNoAD=============%d;%s", adError.getErrorCode(), adError.getErrorMsg());
                callback.onAdFailed(new AdErrorInfo(adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADReceive() {
                // Guards against the listener firing before bannerView has been assigned; the
                // download confirm listener is attached once an ad has arrived.
                if (bannerView != null) {
                    bannerView.setDownloadConfirmListener(AdDownloadHelper.downloadConfirmListener);
                }
                Logger.logWarn(TAG, "onADReceive=============");
                if (callback != null) {
                    // The progress value 2 is passed as a fixed number whenever an ad is received.
                    callback.onAdProgress(GdtBannerView.this, 2);
                }
            }

            @Override
            public void onADExposure() {
                Logger.logWarn(TAG, "onADExposure=============");
                if (callback != null) {
                    callback.onAdShown(GdtBannerView.this);
                }
            }

            @Override
            public void onADClosed() {
                Logger.logWarn(TAG, "onADClosed=============");
                if (callback != null) {
                    callback.onAdClosed(GdtBannerView.this);
                }
                // closeListener is read when the close event fires, so a listener set after
                // construction is still notified.
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }

            @Override
            public void onADClicked() {
                Logger.logWarn(TAG, "onADClicked=============");
                if (callback != null) {
                    callback.onAdClicked(GdtBannerView.this);
                }
            }

            @Override
            public void onADLeftApplication() {
                Logger.logWarn(TAG, "onADLeftApplication=============");
            }

            @Override
            public void onADOpenOverlay() {
                Logger.logWarn(TAG, "onADOpenOverlay=============");
            }

            @Override
            public void onADCloseOverlay() {
                Logger.logWarn(TAG, "onADCloseOverlay=============");
            }
        });
        this.addView(bannerView);
    }

    public ViewGroup.LayoutParams getAdLayoutParams() {
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        // The height keeps the 640×100 ratio, since 640 / 100 = 6.4: a 1080-pixel-wide screen
        // gives round(168.75) = 169 pixels.
        return new LayoutParams(screenWidth, Math.round(screenWidth / 6.4f));
    }

    @Override
    public void setCloseAdListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void destroyAd() {
        if (bannerView != null) {
            // Releases the SDK banner before the base hook runs.
            bannerView.destroy();
        }
        super.destroyAd();
    }

    @Override
    public void bindData() {
        // Starts the request; the outcome arrives through the listener registered in the
        // constructor.
        bannerView.loadAD();
    }

    @Override
    public AdFeed getBoundData() {
        // The SDK supplies the banner content, so there is no feed to return.
        return null;
    }
}
