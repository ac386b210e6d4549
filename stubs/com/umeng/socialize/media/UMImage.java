package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share's image (here a drawable resource), the thumbnail of a shared web card.
 */
public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
