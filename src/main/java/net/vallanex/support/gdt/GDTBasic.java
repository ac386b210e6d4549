/*
 * Loads one native express ad view for the configured position id and caches it, so that later
 * getAdView calls hand back the same view without loading again. Load, exposure and no-ad events
 * go to the listener passed to getAdView. Close events go to the field adCloseListener, which is
 * read at the time of closing. setPosId must be called before the first getAdView, because the id
 * is passed into the loader only when that load is created.
 */
package net.vallanex.support.gdt;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import net.vallanex.util.AdDownloadHelper;
import net.vallanex.util.CollectionUtils;

public abstract class GDTBasic implements GDT {

    private static final String TAG = GDTBasic.class.getName();
    private String posId;
    /**
     * Stays null until a load succeeds with a non-empty list and a non-null listener. After that,
     * every getAdView call takes the cached branch.
     */
    private NativeExpressADView adView;
    private GDT.ADCloseListener adCloseListener;

    public ADCloseListener getAdCloseListener() {
        return adCloseListener;
    }

    @Override
    public void getAdView(Context context, ADViewListener adViewListener) {

        // The anonymous SDK callback below captures this local, so events are reported to the
        // listener of the getAdView call that started the load.
        GDT.ADViewListener listener = adViewListener;
        // Requests a view that fills the parent's width and sizes its own height.
        ADSize adSize = new ADSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (adView == null) {
            NativeExpressAD nativeExpressAD = new NativeExpressAD(context, adSize, "YOUR_GDT_APP_ID", posId, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onADLoaded(List<NativeExpressADView> adList) {
                    // Only the first view is kept. If the list is empty or no listener was given,
                    // nothing is cached and the next call loads again.
                    if (CollectionUtils.isNotEmpty(adList) && listener != null) {
                        adView = adList.get(0);
                        adView.setDownloadConfirmListener(AdDownloadHelper.downloadConfirmListener);
                        listener.onLoad(adView);
                    }
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    if (listener != null)
                        listener.onExposure(nativeExpressADView);
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    // The field is read when the close happens, so a listener set after loading
                    // still receives the close.
                    if (adCloseListener != null)
                        adCloseListener.onClose();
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
                    // The SDK error is reduced to its message string for the caller.
                    if (listener != null)
                        listener.onFail(adError.getErrorMsg());
                }

            });
            // Video ads inside the view are set to autoplay muted.
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true).build());
            // Asks for exactly one ad, matching the single cached view.
            nativeExpressAD.loadAD(1);
        } else {
            // The cached path calls onLoad at once on the caller's thread, and onExposure is not
            // fired again.
            if (adViewListener != null)
                adViewListener.onLoad(adView);
        }
    }

    @Override
    public void setAdCloseListener(ADCloseListener adCloseListener) {
        this.adCloseListener = adCloseListener;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }
}
