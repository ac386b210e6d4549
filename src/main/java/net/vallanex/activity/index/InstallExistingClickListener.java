/*
 * Positive button of the file-exists dialog that DownloadCallback.onInstall shows: starts the
 * given install intent from the callback's activity, then exits the app through
 * ActivityStack.exitApp.
 */
package net.vallanex.activity.index;

import android.content.DialogInterface;
import android.content.Intent;

import net.vallanex.application.ActivityStack;

class InstallExistingClickListener implements DialogInterface.OnClickListener {

    final DownloadCallback callback;
    final Intent intent;

    InstallExistingClickListener(DownloadCallback callback, Intent intent) {
        this.callback = callback;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.activity.startActivity(intent);
        ActivityStack.exitApp();
    }

}
