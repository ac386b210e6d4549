package net.vallanex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import net.vallanex.util.FileDownloader;

/**
 * Keeps file downloads going while the main screen is bound to it.
 */
public class DownloadService extends Service {

    private final DownloadBinder binder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {

        /**
         * Starts again the downloads that stopped on an error.
         */
        public void resumePolling() {
            FileDownloader.getInstance(DownloadService.this).resume();
        }
    }
}
