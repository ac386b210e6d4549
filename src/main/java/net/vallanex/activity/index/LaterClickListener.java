/*
 * Negative button of the download-finished dialog; onClick does nothing, so pressing it only
 * closes the dialog.
 */
package net.vallanex.activity.index;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {

    final DownloadCallback callback;

    LaterClickListener(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
