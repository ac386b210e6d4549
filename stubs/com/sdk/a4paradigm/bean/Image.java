package com.sdk.a4paradigm.bean;

/**
 * Stand-in for the 4paradigm ad SDK's feed ad image handed to the app in FeedCallBackBean.
 */
public class Image {

    private final String url;
    private final int width;
    private final int height;
    private ImageAssetType imageAssetType;

    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public void setImageAssetType(ImageAssetType imageAssetType) {
        this.imageAssetType = imageAssetType;
    }
}
