package com.sdk.a4paradigm.bean;

/**
 * Stand-in for the 4paradigm ad SDK's kinds of feed ad image.
 */
public enum ImageAssetType {
    ICON, LOGO, MAIN
}
