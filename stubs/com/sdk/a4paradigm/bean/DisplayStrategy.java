package com.sdk.a4paradigm.bean;

/**
 * Stand-in for the 4paradigm ad SDK's display priority entry: one ad platform (code 1 GDT, 2
 * Pangle, 3 DK) in AdTagManager's priority list, with its slot index and whether it had no ad.
 */
public class DisplayStrategy {

    private String platform;
    private String source;
    private int platformCode;
    private int index;
    private boolean noAd;

    public DisplayStrategy(String platform, String source, int platformCode) {
        this.platform = platform;
        this.source = source;
        this.platformCode = platformCode;
    }

    public int getPlatformCode() {
        return platformCode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isNoAd() {
        return noAd;
    }

    public void setNoAd(boolean noAd) {
        this.noAd = noAd;
    }

    /**
     * Read in AdTagManager's log lines.
     */
    @Override
    public String toString() {
        return "DisplayStrategy{platform=" + platform + ", source=" + source + ", platformCode=" + platformCode
                + ", index=" + index + ", noAd=" + noAd + "}";
    }
}
