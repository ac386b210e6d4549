package com.sdk.a4paradigm.bean;

/**
 * Stand-in for the 4paradigm ad SDK's error report, handed to every OnErro callback: the code, the
 * message and the platform (Constants.SDK_PLATFORM_*) the error came from.
 */
public class ErroInfo {

    public int erroCode;
    public String msg;
    public String sdkPlatform;

    public ErroInfo(int erroCode, String msg, String sdkPlatform) {
        this.erroCode = erroCode;
        this.msg = msg;
        this.sdkPlatform = sdkPlatform;
    }
}
