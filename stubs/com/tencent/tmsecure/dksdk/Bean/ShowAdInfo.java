package com.tencent.tmsecure.dksdk.Bean;

import java.io.Serializable;

/**
 * Stand-in for the Tencent DK ad SDK's per-kind ad switches, part of SetInfo.
 */
public class ShowAdInfo implements Serializable {

    private int appshow;
    private int couponshow;
    private int h5show;
    private int videoshow;

    public void setAppshow(int appshow) {
        this.appshow = appshow;
    }

    public void setCouponshow(int couponshow) {
        this.couponshow = couponshow;
    }

    public void setH5show(int h5show) {
        this.h5show = h5show;
    }

    public void setVideoshow(int videoshow) {
        this.videoshow = videoshow;
    }
}
