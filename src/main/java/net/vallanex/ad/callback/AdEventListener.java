/*
 * Callbacks a splash ad load reports to its caller: failure, click, dismissal, exposure,
 * presentation and countdown ticks.
 */
package net.vallanex.ad.callback;

import net.vallanex.ad.error.AdErrorInfo;

public interface AdEventListener {
    public void onAdFailed(AdErrorInfo adErrorInfo);

    public void onADClicked();

    public void onADDismissed();

    public void onADExposure();

    public void onADPresent();

    public void onADTick(long millisUntilFinished);
}
