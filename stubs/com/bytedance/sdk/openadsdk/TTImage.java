package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (Bytedance open ad) SDK's ad image.
 */
public interface TTImage {

    String getImageUrl();
}
