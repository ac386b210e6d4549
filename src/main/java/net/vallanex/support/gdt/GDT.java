/*
 * Contract for an ad item that can also be converted into a list DTO. Callers set a position id
 * and an optional close listener, then ask for the view, which arrives through ADViewListener
 * callbacks rather than as a return value.
 */
package net.vallanex.support.gdt;

import android.content.Context;

import com.qq.e.ads.nativ.NativeExpressADView;

import net.vallanex.support.Convertible;

public interface GDT extends Convertible {
    
    void setAdCloseListener(ADCloseListener adCloseListener);

    ADCloseListener getAdCloseListener();

    void setPosId(String posId);

    void getAdView(Context context, ADViewListener adViewListener);

    interface ADCloseListener {
        void onClose();
    }

    interface ADViewListener {
        void onLoad(NativeExpressADView adView);

        void onFail(String msg);
        
        void onExposure(NativeExpressADView adView);

    }

}
