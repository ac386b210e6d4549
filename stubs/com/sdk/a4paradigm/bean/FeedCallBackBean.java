package com.sdk.a4paradigm.bean;

import com.sdk.a4paradigm.AdManagerBuilder;

import java.util.ArrayList;

/**
 * Stand-in for the 4paradigm ad SDK's feed ad materials (titles, images, text data) handed to
 * FeedCallBack.onMaterialsReady.
 */
public class FeedCallBackBean {

    private final ArrayList<String> titleList;
    private final ArrayList<Image> imageList;
    private final ArrayList<Data> dataList;
    private AdManagerBuilder adManagerBuilder;

    public FeedCallBackBean(ArrayList<String> titleList, ArrayList<Image> imageList, ArrayList<Data> dataList) {
        this.titleList = titleList;
        this.imageList = imageList;
        this.dataList = dataList;
    }

    public void setAdManagerBuilder(AdManagerBuilder adManagerBuilder) {
        this.adManagerBuilder = adManagerBuilder;
    }
}
