package com.umeng.socialize;

/**
 * Stand-in for Umeng share's platform keys. The stand-in shares to no platform, so the keys are
 * not kept.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
