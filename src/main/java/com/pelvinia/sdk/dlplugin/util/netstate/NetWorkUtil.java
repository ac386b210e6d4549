package com.pelvinia.sdk.dlplugin.util.netstate;

/**
 * Network helpers of the download plug-in; only the network type that NetChangeObserver.onConnect
 * receives is needed here.
 */
public class NetWorkUtil {

    public enum netType {
        wifi, mobile
    }
}
