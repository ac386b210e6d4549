package com.sdk.a4paradigm.video.listener;

/**
 * Stand-in for the 4paradigm ad SDK's player event listener (status codes, playing progress).
 * The stand-in player plays nothing, so it raises no event.
 */
public abstract class OnVideoEventListener {

    public void onPlayerStatus(int playerStatus) {
    }

    public void onPlayingPresent(long duration, long currentPosition, int percent) {
    }
}
