package com.pelvinia.sdk.dlplugin;

/**
 * Stand-in for the download plug-in's task record. The stand-in MobiDownloadManager keeps no tasks,
 * so no instance is ever handed out.
 */
public class DownloadTask {

    private String packageName;
    private String savepath;
    private int status;
    private int progress;

    public String getPackageName() {
        return packageName;
    }

    public String getSavepath() {
        return savepath;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}
