package com.qq.e.ads.nativ;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the GDT (Tencent 优量汇) SDK's self-rendered native ad data. The stand-in NativeAD
 * never loads an ad, so no instance is ever handed out.
 */
public interface NativeADDataRef {

    boolean isAPP();

    int getAPPStatus();

    int getProgress();

    int getAdPatternType();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    void onExposured(View view);

    void onClicked(View view);
}
