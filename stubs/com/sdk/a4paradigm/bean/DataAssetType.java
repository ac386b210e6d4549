package com.sdk.a4paradigm.bean;

/**
 * Stand-in for the 4paradigm ad SDK's kinds of feed ad text data.
 */
public enum DataAssetType {
    SPONSORED, DESC, RATING, LIKES, DOWNLOADS, PRICE, SALEPRICE, PHONE, DESC2, DISPLAYURL, CTATEXT
}
