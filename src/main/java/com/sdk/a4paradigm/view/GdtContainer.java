package com.sdk.a4paradigm.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Container a GDT splash ad is fetched and shown in; AdTagManager keeps the SplashAD in its tag.
 */
public class GdtContainer extends FrameLayout {

    public GdtContainer(Context context) {
        super(context);
    }
}
