package com.pelvinia.sdk.dlplugin;

/**
 * Stand-in for the download plug-in's task events. The stand-in MobiDownloadManager only ever
 * reports onFailure.
 */
public interface DownLoadCallback {

    void onStartDownLoading(long taskId, String task_name);

    void onLoading(long taskId, String task_name, long totalSize, long loadedSize, long speed, int hasDownSize);

    void onFinish(long taskId, String task_name);

    void onFailure(long taskId, String task_name, int error);
}
