/*
 * Positive button of the download-finished dialog: starts the install intent supplied by the
 * downloader from the callback's activity, then exits the whole app through ActivityStack.exitApp.
 */
package net.vallanex.activity.index;

import android.content.DialogInterface;
import android.content.Intent;

import net.vallanex.application.ActivityStack;

class InstallClickListener implements DialogInterface.OnClickListener {

    final DownloadCallback callback;
    final Intent intent;

    InstallClickListener(DownloadCallback callback, Intent intent) {
        this.callback = callback;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.activity.startActivity(intent);
        ActivityStack.exitApp();
    }

}
