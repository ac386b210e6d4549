package com.tencent.tmsecure.dksdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Plain dialog of the new-game screen whose content is a view built by the caller.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }

    public void setView(View view) {
        setContentView(view);
    }
}
