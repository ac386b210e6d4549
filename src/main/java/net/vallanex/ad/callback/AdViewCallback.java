/*
 * Callbacks for an AdView's lifecycle: shown, progress, failure, closed and clicked, each but
 * failure receiving the AdView.
 */
package net.vallanex.ad.callback;

import net.vallanex.ad.error.AdErrorInfo;
import net.vallanex.ad.view.AdView;

public interface AdViewCallback {
    public void onAdShown(AdView ad);

    public void onAdProgress(AdView ad, int progress);

    public void onAdFailed(AdErrorInfo error);

    public void onAdClosed(AdView ad);

    public void onAdClicked(AdView ad);
}
