/*
 * Video player view built on the default controller set. It shows the time and progress widgets
 * and reports playback events to an optional VideoPlayerCallBack. Play and pause go through the
 * VideoPlayerManager singleton, and the callback learns the outcome by asking IMediaPlayer
 * afterwards whether playback is running. Entering full screen wires the full-screen player's
 * controller the same way and records that player in IMediaPlayer; leaving full screen reads the
 * normal player back from there. The full-screen flag tracks which mode is active.
 */
package com.sdk.a4paradigm.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sdk.a4paradigm.callback.VideoPlayerCallBack;
import com.sdk.a4paradigm.util.LogUtil;
import com.sdk.a4paradigm.video.R;
import com.sdk.a4paradigm.video.base.BaseVideoPlayer;
import com.sdk.a4paradigm.video.base.IMediaPlayer;
import com.sdk.a4paradigm.video.controller.DefaultCoverController;
import com.sdk.a4paradigm.video.controller.DefaultGestureController;
import com.sdk.a4paradigm.video.controller.DefaultVideoController;
import com.sdk.a4paradigm.video.listener.OnVideoEventListener;
import com.sdk.a4paradigm.video.manager.VideoPlayerManager;

public class ContentVideoPlayer extends BaseVideoPlayer<DefaultVideoController, DefaultCoverController, DefaultGestureController> {
    /**
     * Player that IMediaPlayer holds for full screen, cached by startFullScreen.
     */
    private ContentVideoPlayer fullScreenPlayer;
    /**
     * True between startFullScreen and backFullScreenWindow.
     */
    private boolean isIfCurrentIsFullscreen;
    private VideoPlayerCallBack callBack;
    /**
     * Only stored and returned through its accessors.
     */
    private boolean isPlayingBeforePause;
    /**
     * Each constructor in the chain registers the same listener, so it is set up to three times;
     * only the three-argument constructor also wires the controller.
     */
    public ContentVideoPlayer(@NonNull Context context) {
        this(context, null);
        setOnVideoEventListener(mOnVideoEventListener);
    }

    public ContentVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        setOnVideoEventListener(mOnVideoEventListener);
    }

    public ContentVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The field initializer for mOnVideoEventListener runs after super returns, so the
        // listener is already non-null when it is registered here.
        setOnVideoEventListener(mOnVideoEventListener);
        initListener();
    }

    private void initListener() {
        // The widget IDs below belong to the default controller's layout; any other controller is
        // left as the base class built it.
        if (getVideoController() instanceof DefaultVideoController){
            DefaultVideoController videoController= (DefaultVideoController) getVideoController();
            videoController.findViewById(R.id.video_current).setVisibility(VISIBLE);
            videoController.findViewById(R.id.video_seek_progress).setVisibility(VISIBLE);
            videoController.findViewById(R.id.video_total).setVisibility(VISIBLE);
            videoController.findViewById(R.id.video_btn_start).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state is read after toggling: playing means the press resumed playback,
                    // and not playing means it paused.
                    VideoPlayerManager.getInstance().playOrPause();
                    if (IMediaPlayer.getInstance().isPlaying()) {
                        //已恢复播放
                        if (callBack!=null){
                            callBack.onResume();
                        }
                    }else{
                        //已暂停
                        if (callBack!=null){
                            callBack.onPause();
                        }
                    }
                }
            });
        }
    }

    /**
     * Both overrides forward to the base listener unchanged.
     */
    private OnVideoEventListener mOnVideoEventListener=new OnVideoEventListener() {
        @Override
        public void onPlayerStatus(int playerStatus) {
            super.onPlayerStatus(playerStatus);
        }

        @Override
        public void onPlayingPresent(long duration, long currentDuration, int currentPercent) {
            super.onPlayingPresent(duration, currentDuration, currentPercent);
        }
    };
    @Override
    protected int getLayoutID() {
        return R.layout.video_default_track_layout;
    }

    public boolean isIfCurrentIsFullscreen() {
        return isIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        isIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    @Override
    public void onPrepared(long interval) {
        // Does not call super; it only logs and notifies the callback.
        LogUtil.e(ContentVideoPlayer.class,"正片onPrepared----->准备好啦,");
        if (callBack!=null){
            callBack.onPrePared();
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (callBack!=null){
            callBack.onCompletion();
        }
        LogUtil.e(ContentVideoPlayer.class,"播放完成---->");
    }

    @Override
    public void startFullScreen(@NonNull DefaultVideoController videoController) {
        super.startFullScreen(videoController);
        isIfCurrentIsFullscreen=true;
        // Runs only when the full-screen player already has a controller. It gets the same widgets
        // and button wiring as initListener, and inherits this player's callback if it has none.
        // Its button handler still reports to this player's callback, not to the full-screen
        // player's.
        if (IMediaPlayer.getInstance().getFullScrrenPlayer().getVideoController()!=null){
            //先前全屏已经创建过
            DefaultVideoController videoControllerFS= (DefaultVideoController) IMediaPlayer.getInstance().getFullScrrenPlayer().getVideoController();
            videoControllerFS.findViewById(R.id.video_current).setVisibility(VISIBLE);
            videoControllerFS.findViewById(R.id.video_seek_progress).setVisibility(VISIBLE);
            videoControllerFS.findViewById(R.id.video_total).setVisibility(VISIBLE);
            fullScreenPlayer= (ContentVideoPlayer) IMediaPlayer.getInstance().getFullScrrenPlayer();

            if (fullScreenPlayer.getCallBack()==null){
                fullScreenPlayer.setCallBack(getCallBack());
            }
            videoControllerFS.findViewById(R.id.video_btn_start).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayerManager.getInstance().playOrPause();
                    if (IMediaPlayer.getInstance().isPlaying()) {
                        //切换后正在播放，说明已恢复播放
                        if (callBack!=null){
                            callBack.onResume();
                        }
                    }else{
                        //切换后未在播放，说明已暂停
                        if (callBack!=null){
                            callBack.onPause();
                        }
                    }
                }
            });
        }

        // Stores the cached field back. If the branch above was skipped, this is the value from an
        // earlier call, or null if there was none.
        IMediaPlayer.getInstance().setFullScrrenPlayer(fullScreenPlayer);

        if (callBack!=null){
            callBack.startFullScreen();
        }
    }

    @Override
    public void backFullScreenWindow() {
        super.backFullScreenWindow();
        isIfCurrentIsFullscreen=false;
        // The callback fires only when IMediaPlayer holds a normal player, and that player's flag
        // is cleared along with this one's.
        ContentVideoPlayer noPLayer= (ContentVideoPlayer) IMediaPlayer.getInstance().getNoimalPlayer();
        if (noPLayer!=null){
            noPLayer.setIfCurrentIsFullscreen(false);
            if (callBack!=null){
                //回调给上层界面，说明退出全屏啦。
                callBack.backFullScreenWindow();
            }
        }

    }

    public ContentVideoPlayer getFullScreenPlayer() {
        return fullScreenPlayer;
    }

    public void setFullScreenPlayer(ContentVideoPlayer fullScreenPlayer) {
        this.fullScreenPlayer = fullScreenPlayer;
    }

    public VideoPlayerCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(VideoPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isPlayingBeforePause() {
        return isPlayingBeforePause;
    }

    public void setPlayingBeforePause(boolean playingBeforePause) {
        isPlayingBeforePause = playingBeforePause;
    }
}
