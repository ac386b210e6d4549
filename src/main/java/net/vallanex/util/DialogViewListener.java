package net.vallanex.util;

import android.app.Dialog;

/**
 * Called by DialogHelper once the dialog's layout is set, before the dialog shows.
 */
public interface DialogViewListener {
    void onViewCreated(Dialog dialog);
}
