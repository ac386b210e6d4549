package com.sdk.a4paradigm.video.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Stand-in for the 4paradigm ad SDK's player controls: a plain view showing the player's control
 * layout, whose buttons the players look up by id.
 */
public class DefaultVideoController extends FrameLayout {

    public DefaultVideoController(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }
}
