package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's platforms the app shares to.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA;

    public String getName() {
        return name();
    }
}
