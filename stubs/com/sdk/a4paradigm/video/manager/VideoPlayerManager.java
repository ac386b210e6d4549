package com.sdk.a4paradigm.video.manager;

/**
 * Stand-in for the 4paradigm ad SDK's player controls manager: play/pause has nothing to act on,
 * mute is a shared flag.
 */
public class VideoPlayerManager {

    private static final VideoPlayerManager instance = new VideoPlayerManager();

    private boolean mute;

    private VideoPlayerManager() {
    }

    public static VideoPlayerManager getInstance() {
        return instance;
    }

    public void playOrPause() {
    }

    public boolean isMute() {
        return mute;
    }

    public void muteOrunmute() {
        mute = !mute;
    }
}
