package com.pelvinia.sdk.dlplugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the download plug-in's manager: it downloads nothing. Every posted task is reported
 * to the callback as failed (on the main thread) and no task is kept, so lookups find none.
 */
public class MobiDownloadManager {

    /**
     * The error every posted task reports: the stand-in cannot download.
     */
    public static final int ERROR_UNAVAILABLE = -1;

    private static MobiDownloadManager instance;

    private DownLoadCallback callback;
    private long lastTaskId;

    private MobiDownloadManager() {
    }

    public static synchronized MobiDownloadManager getInstance(Context context, String databaseName, String downloadPath, boolean useNotification) {
        if (instance == null) {
            instance = new MobiDownloadManager();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setShowToast(boolean showToast) {
    }

    public void setDownLoadCallback(DownLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null: no task is created.
     */
    public DownloadTask postTask(final String downloadUrl, String deeplinkUrl, String packageName, JSONObject extra) {
        final long taskId = ++lastTaskId;
        final DownLoadCallback target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onFailure(taskId, downloadUrl, ERROR_UNAVAILABLE);
                }
            });
        }
        return null;
    }

    public DownloadTask getDownloadedTaskInfo(long taskId) {
        return null;
    }

    public DownloadTask getDownloadedTaskInfo(String downloadUrl) {
        return null;
    }

    public void removeNotification(String downloadUrl) {
    }

    public void unRegisterAllBroadCastReceiver() {
    }
}
