package net.vallanex.advert.listener;

import net.vallanex.ad.callback.AdViewCallback;
import net.vallanex.ad.error.AdErrorInfo;
import net.vallanex.ad.view.AdView;
import net.vallanex.advert.model.AdError;

/**
 * Ad view callback for code that only needs failures and closes: a failure arrives as an
 * AdError, the other callbacks do nothing.
 */
public abstract class AdListener implements AdViewCallback {

    public abstract void onAdError(AdError error);

    @Override
    public void onAdFailed(AdErrorInfo error) {
        onAdError(new AdError(error.getErrorCode(), error.getErrorMessage()));
    }

    @Override
    public void onAdShown(AdView ad) {
    }

    @Override
    public void onAdProgress(AdView ad, int progress) {
    }

    @Override
    public void onAdClicked(AdView ad) {
    }
}
