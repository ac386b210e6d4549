package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the Pangle (Bytedance open ad) SDK's feed ad. The stand-in loader never fills a
 * request, so no instance is ever handed out.
 */
public interface TTFeedAd extends TTNativeAd {

    String getDescription();

    int getImageMode();

    List<TTImage> getImageList();

    void registerViewForInteraction(ViewGroup container, View clickView, TTNativeAd.AdInteractionListener listener);
}
