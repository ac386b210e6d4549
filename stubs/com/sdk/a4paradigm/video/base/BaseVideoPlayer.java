package com.sdk.a4paradigm.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sdk.a4paradigm.video.controller.DefaultCoverController;
import com.sdk.a4paradigm.video.controller.DefaultGestureController;
import com.sdk.a4paradigm.video.controller.DefaultVideoController;
import com.sdk.a4paradigm.video.listener.OnVideoEventListener;

/**
 * Stand-in for the 4paradigm ad SDK's video player base: a plain view holding the controls
 * (getLayoutID() inflated into a DefaultVideoController). It plays nothing, so none of the player
 * events below is ever raised by the stand-in itself; subclasses override them and call up.
 */
public abstract class BaseVideoPlayer<V extends DefaultVideoController, C extends DefaultCoverController, G extends DefaultGestureController>
        extends FrameLayout implements View.OnTouchListener {

    protected String url;
    private V videoController;
    private OnVideoEventListener onVideoEventListener;
    private boolean pasterPlayer;

    @SuppressWarnings("unchecked")
    public BaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoController = (V) new DefaultVideoController(context, getLayoutID());
        addView(videoController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnTouchListener(this);
    }

    /**
     * Layout of the player's controls.
     */
    protected abstract int getLayoutID();

    public V getVideoController() {
        return videoController;
    }

    public void setOnVideoEventListener(OnVideoEventListener onVideoEventListener) {
        this.onVideoEventListener = onVideoEventListener;
    }

    /**
     * True for a pre-roll ad player.
     */
    public void setPasterPlayer(boolean pasterPlayer) {
        this.pasterPlayer = pasterPlayer;
    }

    public void setDataSource(String path, String title) {
        this.url = path;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    public void onPrepared(long totalTime) {
    }

    public void currentPosition(long duration, long currentPosition, int percent) {
    }

    public void onCompletion() {
    }

    public void onClickPause() {
    }

    public void onClickContinue() {
    }

    /**
     * The stand-in has no full-screen window; subclasses add their own work.
     */
    public void startFullScreen(DefaultVideoController controller) {
    }

    public void backFullScreenWindow() {
    }
}
