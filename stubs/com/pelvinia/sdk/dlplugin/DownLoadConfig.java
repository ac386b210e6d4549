package com.pelvinia.sdk.dlplugin;

/**
 * Stand-in for the download plug-in's settings: whether a finished download's notification can be
 * swiped away.
 */
public class DownLoadConfig {

    public static boolean notifactionCancleAble = true;
}
