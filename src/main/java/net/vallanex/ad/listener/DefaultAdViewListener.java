/*
 * AdViewCallback whose every method has an empty body, so a subclass overrides only the events it
 * needs and ignores the rest.
 */
package net.vallanex.ad.listener;

import net.vallanex.ad.callback.AdViewCallback;
import net.vallanex.ad.error.AdErrorInfo;
import net.vallanex.ad.view.AdView;

public class DefaultAdViewListener implements AdViewCallback {
    @Override
    public void onAdShown(AdView ad) {
    }

    @Override
    public void onAdProgress(AdView ad, int progress) {
    }

    @Override
    public void onAdFailed(AdErrorInfo error) {
    }

    @Override
    public void onAdClosed(AdView ad) {
    }

    @Override
    public void onAdClicked(AdView ad) {
    }
}
