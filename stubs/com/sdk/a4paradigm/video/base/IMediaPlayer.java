package com.sdk.a4paradigm.video.base;

/**
 * Stand-in for the 4paradigm ad SDK's shared media player state. Nothing is ever played, and the
 * stand-in never switches to full screen, so no normal player is parked here.
 */
public class IMediaPlayer {

    private static final IMediaPlayer instance = new IMediaPlayer();

    private BaseVideoPlayer<?, ?, ?> fullScreenPlayer;

    private IMediaPlayer() {
    }

    public static IMediaPlayer getInstance() {
        return instance;
    }

    public boolean isPlaying() {
        return false;
    }

    public BaseVideoPlayer<?, ?, ?> getFullScrrenPlayer() {
        return fullScreenPlayer;
    }

    public void setFullScrrenPlayer(BaseVideoPlayer<?, ?, ?> fullScreenPlayer) {
        this.fullScreenPlayer = fullScreenPlayer;
    }

    public BaseVideoPlayer<?, ?, ?> getNoimalPlayer() {
        return null;
    }
}
