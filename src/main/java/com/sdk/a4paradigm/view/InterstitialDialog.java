/*
 * Shows a caller-supplied ad view as a non-cancelable dialog, detaching the view from any current
 * parent before using it as content. An optional close image in that view dismisses the dialog.
 */
package com.sdk.a4paradigm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sdk.a4paradigm.R;

public class InterstitialDialog extends Dialog {

    private View view;
    private ImageView closeIv;
    private Context context;
    private ImageView dkClose;


    public InterstitialDialog(final Context context, View view) {
        super(context, R.style.InterstitialDialogStyle);
        this.context = context;
        this.view = view;
        // Turns off cancelling by the back key and by outside touches. The only exits are the
        // close image, the key listener below, or a direct dismiss call.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A view can have only one parent. Without removing it first, setContentView would throw
        // IllegalStateException if the view is still attached elsewhere.
        ViewGroup parent = (ViewGroup)  view.getParent();
        if (parent!=null) {
            parent.removeView(view);
        }
        setContentView(view);

        view.setBackgroundResource(R.color.trans);

        closeIv = view.findViewById(R.id.close_iv);
        // The close image is optional; a view without close_iv simply gets no close handler.
        if (closeIv != null) {
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Only the back key dismisses the dialog, finishes the host and is consumed.
        // The context must be an Activity, or the cast throws ClassCastException.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if(i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0){
                    dialogInterface.dismiss();
                    ((Activity) InterstitialDialog.this.context).finish();
                    return true;
                }
                return false;
            }
        });
    }
}
