package com.sdk.a4paradigm.bean;

/**
 * Stand-in for the 4paradigm ad SDK's channel answer ({"channel": ...}), read by Gson in
 * AdManagerBuilder.requestChannelIdByTagId.
 */
public class GetChannelBean {

    private String channel;

    public String getChannel() {
        return channel;
    }
}
