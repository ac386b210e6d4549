/*
 * Negative button of the file-exists dialog: deletes that file, then asks the activity to download
 * the callback's url again. The new download gets a fresh DownloadCallback with the same url and
 * fileName.
 */
package net.vallanex.activity.index;

import android.content.DialogInterface;

import java.io.File;

class RedownloadClickListener implements DialogInterface.OnClickListener {

    final DownloadCallback callback;
    final File file;

    RedownloadClickListener(DownloadCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        file.delete();
        callback.activity.downloadAndInstall(callback.url, callback.fileName);
    }
}
