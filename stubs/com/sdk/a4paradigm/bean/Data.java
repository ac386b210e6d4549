package com.sdk.a4paradigm.bean;

/**
 * Stand-in for the 4paradigm ad SDK's feed ad text datum handed to the app in FeedCallBackBean.
 */
public class Data {

    private final String value;
    private DataAssetType dataAssetType;

    public Data(String value) {
        this.value = value;
    }

    public void setDataAssetType(DataAssetType dataAssetType) {
        this.dataAssetType = dataAssetType;
    }
}
