/*
 * Plays a pre-roll video ad inside a frame view, with a countdown skip label at the top-right and
 * the controller's mute button wired to a shared mute state. Playback events from BaseVideoPlayer
 * (prepare, progress, completion, player state, touch, skip, mute) become Message objects with a
 * `what` constant, often with a send timestamp in obj, and are posted to an
 * AdTagManager.UiHandler. The handler is supplied through setBid or setUiHandler; until then every
 * message is logged and dropped. The public send*Tracking methods fill each tracker URL from the
 * bid with values from a map and fire it as a GET through HttpManager. On entering fullscreen, the
 * callback, handler and bid are copied onto the fullscreen instance and its skip label is bound.
 */
package com.sdk.a4paradigm.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.a4paradigm.AdTagManager;
import com.sdk.a4paradigm.bean.BidResponse;
import com.sdk.a4paradigm.bean.ClickActionBean;
import com.sdk.a4paradigm.callback.VideoPlayerCallBack;
import com.sdk.a4paradigm.constant.Constants;
import com.sdk.a4paradigm.util.DisplayUtil;
import com.sdk.a4paradigm.util.LogUtil;
import com.sdk.a4paradigm.util.TrackingUtil;
import com.sdk.a4paradigm.util.network.HttpManager;
import com.sdk.a4paradigm.util.network.OkHttpCallback;
import com.sdk.a4paradigm.video.R;
import com.sdk.a4paradigm.video.base.BaseVideoPlayer;
import com.sdk.a4paradigm.video.base.IMediaPlayer;
import com.sdk.a4paradigm.video.controller.DefaultGestureController;
import com.sdk.a4paradigm.video.controller.DefaultVideoController;
import com.sdk.a4paradigm.video.controller.DetailsCoverController;
import com.sdk.a4paradigm.video.listener.OnVideoEventListener;
import com.sdk.a4paradigm.video.manager.VideoPlayerManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 视频前贴片广告播放器 <p>
 */
public class VideoPasterPlayer extends BaseVideoPlayer<DefaultVideoController, DetailsCoverController, DefaultGestureController> {
    /**
     * true---首播点已经发送
     */
    private boolean isSendFirstQuartile = false;
    /**
     * true---中播点已经发送
     */
    private boolean isSendMidQuartile = false;
    /**
     * true---末播点已经发送
     */
    private boolean isSendThirdQuartile = false;
    /**
     * The ad this player shows. setBid stores it together with the UI handler; setBidOnly stores
     * it alone when it is copied onto the fullscreen player; getBid reads it.
     */
    private BidResponse.SeatbidBean.BidBean bid;
    /**
     * 用于向外回传
     */
    private VideoPlayerCallBack callBack;

    /**
     * Receiver of every playback and touch message. It is package-private and null until setBid or
     * setUiHandler assigns it, so messages sent during construction are only logged.
     */
    AdTagManager.UiHandler uiHandler;
    //跳过按钮
    private TextView skipTv;
    /**
     * true---当前处于全屏界面---ture  false---原始界面
     */
    private boolean isIfCurrentIsFullscreen;
    /**
     * true---暂停前，正在播放 false---暂停前就是暂停状态
     */
    private boolean isPlayingBeforePause;
    /**
     * 全屏下前贴视频播放器
     */
    private VideoPasterPlayer fullScreenPlayer;
    /**
     * 是否在down
     */
    protected boolean isDown = false;
    /**
     * 最小间隔时间---多少ms才容许点击事件，防止过快
     */
    protected static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * 上次点击时间
     */
    protected long lastClickTime = 0;


    /**
     * Only this constructor sets MATCH_PARENT layout params. Like the two-argument form, it chains
     * down and then marks the player as a paster player; the three-argument form does not set that
     * mark.
     */
    public VideoPasterPlayer(Context context) {
        this(context, null);
        // Fills the parent in both directions. It runs after the chained constructors return, so
        // it replaces any params set during their work.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setOnVideoEventListener(mOnVideoEventListener);
        // uiHandler is still null at this point, so this call only logs. The create-view message
        // that reaches a handler is the one setBid sends after it assigns the handler.
        sendCreateViewMsg();
        initSkipView(context);
        /**
         * 标志位---播放的是前贴片
         */
        setPasterPlayer(true);
    }

    /**
     * LayoutInflater uses this form for XML inflation. It chains to the three-argument form and
     * then sets the paster-player mark.
     */
    public VideoPasterPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setOnVideoEventListener(mOnVideoEventListener);
        sendCreateViewMsg();
        initSkipView(context);
        setPasterPlayer(true);
    }

    /**
     * super builds the player, and instance field initializers run only after it returns. That
     * order is why mOnVideoEventListener is already non-null when it is registered on the next
     * line.
     */
    public VideoPasterPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnVideoEventListener(mOnVideoEventListener);
        sendCreateViewMsg();
        initSkipView(context);
    }

    /**
     * Builds the countdown label that setSkipTvText updates and setSkipCallBack makes clickable,
     * and places it over the video.
     */
    private void initSkipView(Context context) {
        // Only a DefaultVideoController gets the label. With any other controller, or none, skipTv
        // stays null, so setSkipTvText skips its text update.
        if (getVideoController() != null && getVideoController() instanceof DefaultVideoController) {
            DefaultVideoController videoController = (DefaultVideoController) getVideoController();
            skipTv = new TextView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            skipTv.setLayoutParams(params);
            // setTextSize takes scaled pixels, so the 36 px value is converted to
            // density-independent units by DisplayUtil first.
            skipTv.setTextSize(DisplayUtil.px2dip(context, 36));
            skipTv.setPadding(10, 8, 8, 3);
            skipTv.setTextColor(Color.WHITE);
            skipTv.setBackgroundColor(Color.BLACK);

            // These new params anchor the label at the top-right corner. addView applies them in
            // place of the params set on the view above.
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(skipTv, params);

            ImageView muteIv = videoController.findViewById(R.id.video_btn_mute);
        }
    }


    /**
     * 发送点击事件
     *
     * @param what 事件
     * @param x    x座标
     * @param y    y坐标
     */
    public void sendClickMsg(int what, int x, int y) {
        // The action code goes in what and the touch coordinates in arg1 and arg2. With no
        // handler, the event is logged and lost, and no retry is made later.
        if (uiHandler == null) {
            LogUtil.e(VideoPasterPlayer.class, "sendClickMsg---->uiHandler==null");
            return;
        }
        // obtainMessage takes a Message from the shared pool already targeted at this handler, so
        // sendMessage needs no extra target.
        Message message = uiHandler.obtainMessage();
        message.what = what;
        message.arg1 = x;
        message.arg2 = y;
        uiHandler.sendMessage(message);
    }

    /**
     * 发送播放完成Msg
     */
    private void sendCompletionMsg() {
        // Called from onCompletion after the host callback has been told.
        if (uiHandler == null) {
            LogUtil.e(VideoPasterPlayer.class, "播放完成Msg---->uiHandler==null");
            return;
        }
        Message message = uiHandler.obtainMessage();
        message.what = Constants.MSG_PRE_COMPLETION;
        // The send time is boxed into obj as a Long. The completion, quartile, create-view, ready
        // and start messages carry this stamp; the mute, unmute, pause, resume and skip messages
        // carry none.
        message.obj = System.currentTimeMillis();
        uiHandler.sendMessage(message);
    }

    /**
     * 发送首播点
     */
    private void sendFirstQurtileMSG() {
        // Sent from currentPosition at most once per instance, guarded by isSendFirstQuartile.
        if (uiHandler == null) {
            LogUtil.e(VideoPasterPlayer.class, "sendFirstQurtileMSG---->uiHandler==null");
            return;
        }
        Message message = uiHandler.obtainMessage();
        message.what = Constants.MSG_PRE_FIRST_QUARTILE;
        message.obj = System.currentTimeMillis();
        uiHandler.sendMessage(message);
    }

    /**
     * 发送创建VieMsg
     */
    public void sendCreateViewMsg() {
        // Public so it can be sent again. setBid calls it right after it assigns uiHandler, which
        // is the first call that can reach a handler.
        if (uiHandler == null) {
            LogUtil.e(VideoPasterPlayer.class, "sendCreateViewMsg---->uiHandler==null");
            return;
        }
        Message message = uiHandler.obtainMessage();
        message.what = Constants.MSG_PRE_PASTER_CREATE_VIEW;
        message.obj = System.currentTimeMillis();
        uiHandler.sendMessage(message);
    }

    /**
     * 发送中播点
     */
    private void sendMidQurtileMSG() {
        // Sent from currentPosition at most once, guarded by isSendMidQuartile.
        if (uiHandler == null) {
            LogUtil.e(VideoPasterPlayer.class, "sendMidQurtileMSG---->uiHandler==null");
            return;
        }
        Message message = uiHandler.obtainMessage();
        message.what = Constants.MSG_PRE_MID_QUARTILE;
        message.obj = System.currentTimeMillis();
        uiHandler.sendMessage(message);
    }

    private void sendMuteMsg() {
        // Sent by the mute button listener in setBid once the shared state reads as muted. It
        // carries no payload.
        if (uiHandler == null) {
            LogUtil.e(VideoPasterPlayer.class, "sendMuteMsg---->uiHandler==null");
            return;
        }
        Message message = uiHandler.obtainMessage();
        message.what = Constants.MSG_PRE_PASTER_MUTE;
        uiHandler.sendMessage(message);
    }


    /**
     * 发送网络准备就绪Msg---》表示网络广告资源加载完毕
     */
    private void sendReadyTimeMsg() {
        // Sent from setBid and again from onPrepared, so a handler set through setBid can receive
        // it twice for one ad.
        if (uiHandler == null) {
            LogUtil.e(VideoPasterPlayer.class, "sendReadyTimeMsg---->uiHandler==null");
            return;
        }
        Message message = uiHandler.obtainMessage();
        message.what = Constants.MSG_PRE_PASTER_READY_TIME;
        message.obj = System.currentTimeMillis();
        uiHandler.sendMessage(message);
    }

    private void sendResumeMsg() {
        // Reached through onClickContinue, which the player-state listener calls for state code 5.
        if (uiHandler == null) {
            LogUtil.e(VideoPasterPlayer.class, "sendResumeMsg---->uiHandler==null");
            return;
        }
        Message message = uiHandler.obtainMessage();
        message.what = Constants.MSG_PRE_PASTER_RESUME;
        uiHandler.sendMessage(message);
    }

    private void sendPauseMsg() {
        // Reached through onClickPause, which the player-state listener calls for state code 4.
        if (uiHandler == null) {
            LogUtil.e(VideoPasterPlayer.class, "sendPauseMsg---->uiHandler==null");
            return;
        }
        Message message = uiHandler.obtainMessage();
        message.what = Constants.MSG_PRE_PASTER_PAUSE;
        uiHandler.sendMessage(message);
    }

    private void sendSkipMessage() {
        // Sent by whichever skip label setSkipCallBack bound, after the host's onSkip has been
        // called.
        if (uiHandler == null) {
            LogUtil.e(VideoPasterPlayer.class, "sendSkipMessage---->uiHandler==null");
            return;
        }
        Message message = uiHandler.obtainMessage();
        message.what = Constants.MSG_PRE_PASTER_SKIP_CLOSE;
        uiHandler.sendMessage(message);
    }


    /**
     * 发送播放Msg---》表示网络广告资源开始播放
     */
    private void sendStartPlayMsg() {
        if (uiHandler == null) {
            // onPrepared sends this directly after the ready-time message, so on one handler ready
            // arrives before start.
            LogUtil.e(VideoPasterPlayer.class, "sendStartPlayMsg---->uiHandler==null");
            return;
        }
        Message message = uiHandler.obtainMessage();
        message.what = Constants.MSG_PRE_PASTER_START;
        message.obj = System.currentTimeMillis();
        uiHandler.sendMessage(message);
    }

    /**
     * 发送末播点事件
     */
    private void sendThirdQurtileMSG() {
        // Sent from currentPosition at most once, guarded by isSendThirdQuartile.
        if (uiHandler == null) {
            LogUtil.e(VideoPasterPlayer.class, "sendThirdQurtileMSG---->uiHandler==null");
            return;
        }
        Message message = uiHandler.obtainMessage();
        message.what = Constants.MSG_PRE_THIRD_QUARTILE;
        message.obj = System.currentTimeMillis();
        uiHandler.sendMessage(message);
    }

    private void sendUnMuteMsg() {
        // Sent by the mute button listener once the shared state reads as not muted.
        if (uiHandler == null) {
            LogUtil.e(VideoPasterPlayer.class, "sendUnMuteMsg---->uiHandler==null");
            return;
        }
        Message message = uiHandler.obtainMessage();
        message.what = Constants.MSG_PRE_PASTER_UNMUTE;
        uiHandler.sendMessage(message);
    }


    /**
     * Fires deep-link trackers. It returns quietly when bid or its video part is null, and sends
     * nothing when the list is null or empty.
     */
    public void sendDeepLinkTracking(final BidResponse.SeatbidBean.BidBean bid, final HashMap<String, Object> tracking) {
        if (bid == null || bid.getAdmvideo() == null) {
            return;
        }
        if (bid.getAdmvideo().getDeeplinktrackers() != null && bid.getAdmvideo().getDeeplinktrackers().size() > 0) {
            List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> trackers = bid.getAdmvideo().getDeeplinktrackers();
            for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule rule : trackers) {
                String originalUrl = rule.getUrl();
                // Macros in each URL are filled from the tracking map under the pre-paster ad
                // type.
                String handledClickUrl = TrackingUtil.replaceKeyWords(originalUrl, tracking, Constants.AD_TYPE_PRE_PASTER);
                // A URL that comes out empty after substitution is skipped, and the loop moves on
                // to the next rule.
                if (!TextUtils.isEmpty(handledClickUrl)) {
                    // The callback only forwards to the OkHttpCallback defaults, so no result is
                    // logged or acted on here.
                    sendTrack(getContext(), handledClickUrl, new OkHttpCallback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            super.onFailure(call, e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);
                        }

                        @Override
                        public void onFinish(String url, String localUrlPath) {
                            super.onFinish(url, localUrlPath);
                        }
                    });
                }
            }

        }

    }


    /**
     * Fires click trackers. tracking must hold ClickActionBean values under both the click-down
     * and click-up keys, and bid must have a video part with a non-null click tracker list. A
     * missing entry throws NullPointerException before any request goes out. The four coordinates
     * are read only for the log line.
     */
    public void sendClickTracking(final BidResponse.SeatbidBean.BidBean bid, final HashMap<String, Object> tracking) {
        String x1 = "" + ((ClickActionBean) tracking.get(Constants.KEY_PRE_PASTER_VIDEO_CLICK_DOWN)).getX();
        String y1 = "" + ((ClickActionBean) tracking.get(Constants.KEY_PRE_PASTER_VIDEO_CLICK_DOWN)).getY();
        String x2 = "" + ((ClickActionBean) tracking.get(Constants.KEY_PRE_PASTER_VIDEO_CLICK_UP)).getX();
        String y2 = "" + ((ClickActionBean) tracking.get(Constants.KEY_PRE_PASTER_VIDEO_CLICK_UP)).getY();
        LogUtil.e(VideoPasterPlayer.class, "sendBannerClickTracking method:x1--->" + x1 + ";y1--->" + y1 + ";x2--->"
                + x2 + ";y2----->y2");
        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> trackers = bid.getAdmvideo().getClicktrackers();
        for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule rule : trackers) {
            String originalUrl = rule.getUrl();
            final String handledClickUrl = TrackingUtil.replaceKeyWords(originalUrl, tracking, Constants.AD_TYPE_PRE_PASTER);
            LogUtil.e(VideoPasterPlayer.class, "ClickTracking" + "Orgin" + "---->" + originalUrl);
            // Each URL is fired on its own, so one failing request does not stop the rest.
            // Responses are only logged.
            sendTrack(getContext(), handledClickUrl, new OkHttpCallback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    if (response.code() == 200) {
                        LogUtil.e(VideoPasterPlayer.class, "sendClickTracking---->" + handledClickUrl);
                    } else {
                        LogUtil.e(VideoPasterPlayer.class, "sendClickTracking---->" + handledClickUrl);
                    }
                }
            });
        }
    }

    /**
     * Fires the completion event trackers. bean, its video part and its event trackers must be
     * non-null; a null or empty list sends nothing. The create-view, quartile, mute, unmute,
     * pause, resume and start methods below follow the same pattern, each with its own event list.
     */
    public void sendCompletionTracking(final BidResponse.SeatbidBean.BidBean bean, final HashMap<String, Object> map) {
        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> trackingUrl = bean.getAdmvideo().getEventTrackers().getComplete();
        if (trackingUrl != null && trackingUrl.size() > 0) {
            for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule rule : trackingUrl) {
                String orginUrl = rule.getUrl();
                // Declared final so the anonymous callback can capture it and log the substituted
                // URL.
                final String handledClickUrl = TrackingUtil.replaceKeyWords(orginUrl, map, Constants.AD_TYPE_PRE_PASTER);
                LogUtil.e(VideoPasterPlayer.class, "sendCompletionTracking---->" + orginUrl);
                sendTrack(getContext(), handledClickUrl, new OkHttpCallback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                        if (response.code() == 200) {
                            LogUtil.e(VideoPasterPlayer.class, "sendCompletionTracking---->" + handledClickUrl);
                        } else {
                            LogUtil.e(VideoPasterPlayer.class, "sendCompletionTracking---->" + handledClickUrl);
                        }
                    }
                });
            }

        }

    }

    /**
     * Fires the creative-view event trackers with the same preconditions as
     * sendCompletionTracking.
     */
    public void sendCreateViewTracking(final BidResponse.SeatbidBean.BidBean bean, final HashMap<String, Object> map) {
        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> trackingUrl
                = bean.getAdmvideo().getEventTrackers().getCreativeView();
        if (trackingUrl != null && trackingUrl.size() > 0) {
            for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule rule : trackingUrl) {
                String orginUrl = rule.getUrl();
                final String handledClickUrl = TrackingUtil.replaceKeyWords(orginUrl, map, Constants.AD_TYPE_PRE_PASTER);
                LogUtil.e(VideoPasterPlayer.class, "sendCreateViewTracking---->" + orginUrl);
                sendTrack(getContext(), handledClickUrl, new OkHttpCallback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                        if (response.code() == 200) {
                            LogUtil.e(VideoPasterPlayer.class, "sendCreateViewTracking---->" + handledClickUrl);
                        } else {
                            LogUtil.e(VideoPasterPlayer.class, "sendCreateViewTracking---->" + handledClickUrl);
                        }
                    }
                });

            }
        }

    }

    /**
     * Fires impression trackers. tracking must hold non-null values under the bid-response-time
     * and ad-ready-time keys, because toString is called on both for the log line before any
     * request is built. The impression tracker list must be non-null.
     */
    public void sendDisplayTracking(final BidResponse.SeatbidBean.BidBean bid, final HashMap<String, Object> tracking) {
        LogUtil.e(VideoPasterPlayer.class, "准备发送展示tracking");
        String responseTime = tracking.get(Constants.BID_RESPONSE_TIME).toString();
        String readyTime = tracking.get(Constants.PRE_PASTER_AD_READY_TIME).toString();
        LogUtil.e(VideoPasterPlayer.class, "reponseTime--->" + responseTime + ";readyTime--->" + readyTime);
        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> trackers = bid.getAdmvideo().getImptrackers();
        for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule rule : trackers) {
            String originalUrl = rule.getUrl();
            final String handledClickUrl = TrackingUtil.replaceKeyWords(originalUrl, tracking, Constants.AD_TYPE_PRE_PASTER);
            LogUtil.e(VideoPasterPlayer.class, "sendDisplayTracking---->" + handledClickUrl);
            sendTrack(getContext(), handledClickUrl, new OkHttpCallback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Status 200 is logged as a success and any other code as a failure. Neither
                    // branch retries the request.
                    super.onResponse(call, response);
                    if (response.code() == 200) {
                        LogUtil.e(VideoPasterPlayer.class, "sendDisplayTrackSuccess---->" + url);
                    } else {
                        LogUtil.e(VideoPasterPlayer.class, "sendDisplayTrackFailed---->" + url);
                    }
                }
            });
        }
    }


    /**
     * Fires the first-quartile event list. bean, its video part and its event trackers must be
     * non-null.
     */
    public void sendFirstQuarliteTracking(final BidResponse.SeatbidBean.BidBean bean, final HashMap<String, Object> map) {
        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> trackingUrl = bean.getAdmvideo().getEventTrackers().getFirstQuartile();
        if (trackingUrl != null && trackingUrl.size() > 0) {
            for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule rule : trackingUrl) {
                String orginUrl = rule.getUrl();
                final String handledClickUrl = TrackingUtil.replaceKeyWords(orginUrl, map, Constants.AD_TYPE_PRE_PASTER);
                LogUtil.e(VideoPasterPlayer.class, "sendFirstQuarliteTracking---->" + orginUrl);
                sendTrack(getContext(), handledClickUrl, new OkHttpCallback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                        if (response.code() == 200) {
                            LogUtil.e(VideoPasterPlayer.class, "sendFirstQuarliteTracking---->" + handledClickUrl);
                        } else {
                            LogUtil.e(VideoPasterPlayer.class, "sendFirstQuarliteTracking---->" + handledClickUrl);
                        }
                    }
                });

            }
        }

    }

    /**
     * Uses the midpoint event list and logs each call before looking it up.
     */
    public void sendMidQuarliteTracking(final BidResponse.SeatbidBean.BidBean bean, final HashMap<String, Object> map) {
        LogUtil.e(VideoPasterPlayer.class, "sendMidQuarliteTracking---->invok()");
        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> trackingUrl = bean.getAdmvideo().getEventTrackers().getMidPoint();
        if (trackingUrl != null && trackingUrl.size() > 0) {
            for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule rule : trackingUrl) {
                String orginUrl = rule.getUrl();
                final String handledClickUrl = TrackingUtil.replaceKeyWords(orginUrl, map, Constants.AD_TYPE_PRE_PASTER);
                LogUtil.e(VideoPasterPlayer.class, "sendMidQuarliteTracking---->" + orginUrl);
                sendTrack(getContext(), handledClickUrl, new OkHttpCallback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                        if (response.code() == 200) {
                            LogUtil.e(VideoPasterPlayer.class, "sendMidQuarliteTracking---->" + handledClickUrl);
                        } else {
                            LogUtil.e(VideoPasterPlayer.class, "sendMidQuarliteTracking---->" + handledClickUrl);
                        }
                    }
                });

            }
        }
    }

    /**
     * Fires the mute event list. The map supplies the macro values, as in the other event methods.
     */
    public void sendMuteTracking(final BidResponse.SeatbidBean.BidBean bean, final HashMap<String, Object> map) {
        LogUtil.e(VideoPasterPlayer.class, "sendMuteTracking---->invok");
        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> trackingUrl = bean.getAdmvideo().getEventTrackers().getMute();
        if (trackingUrl != null && trackingUrl.size() > 0) {
            for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule rule : trackingUrl) {
                String orginUrl = rule.getUrl();
                final String handledClickUrl = TrackingUtil.replaceKeyWords(orginUrl, map, Constants.AD_TYPE_PRE_PASTER);
                LogUtil.e(VideoPasterPlayer.class, "sendMuteTracking---->" + orginUrl);
                sendTrack(getContext(), handledClickUrl, new OkHttpCallback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                        if (response.code() == 200) {
                            LogUtil.e(VideoPasterPlayer.class, "sendMuteTracking---->" + handledClickUrl);
                        } else {
                            LogUtil.e(VideoPasterPlayer.class, "sendMuteTracking---->" + handledClickUrl);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fires the pause event list. A null or empty list sends nothing.
     */
    public void sendPauseTracking(final BidResponse.SeatbidBean.BidBean bean, final HashMap<String, Object> map) {
        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> trackingUrl = bean.getAdmvideo().getEventTrackers().getPause();
        if (trackingUrl != null && trackingUrl.size() > 0) {
            for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule rule : trackingUrl) {
                String orginUrl = rule.getUrl();
                final String handledClickUrl = TrackingUtil.replaceKeyWords(orginUrl, map, Constants.AD_TYPE_PRE_PASTER);
                LogUtil.e(VideoPasterPlayer.class, "sendPauseTracking---->" + orginUrl);
                sendTrack(getContext(), handledClickUrl, new OkHttpCallback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                        if (response.code() == 200) {
                            LogUtil.e(VideoPasterPlayer.class, "sendPauseTracking---->" + handledClickUrl);
                        } else {
                            LogUtil.e(VideoPasterPlayer.class, "sendPauseTracking---->" + handledClickUrl);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fires the resume event list. A null or empty list sends nothing.
     */
    public void sendResumeTracking(final BidResponse.SeatbidBean.BidBean bean, final HashMap<String, Object> map) {
        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> trackingUrl = bean.getAdmvideo().getEventTrackers().getResume();
        if (trackingUrl != null && trackingUrl.size() > 0) {
            for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule rule : trackingUrl) {
                String orginUrl = rule.getUrl();
                final String handledClickUrl = TrackingUtil.replaceKeyWords(orginUrl, map, Constants.AD_TYPE_PRE_PASTER);
                LogUtil.e(VideoPasterPlayer.class, "sendResumeTracking---->" + orginUrl);
                sendTrack(getContext(), handledClickUrl, new OkHttpCallback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                        if (response.code() == 200) {
                            LogUtil.e(VideoPasterPlayer.class, "sendResumeTracking---->" + handledClickUrl);
                        } else {
                            LogUtil.e(VideoPasterPlayer.class, "sendResumeTracking---->" + handledClickUrl);
                        }
                    }
                });
            }
        }
    }

    /**
     * Guards only a null bean. Its video part and event trackers must still be non-null. Each URL
     * is logged before and after macro substitution.
     */
    public void sendSkipTracking(final BidResponse.SeatbidBean.BidBean bean, final HashMap<String, Object> map) {
        if (bean != null) {
            List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> skiptrackers = bean.getAdmvideo().getEventTrackers().getSkip();
            if (skiptrackers != null && skiptrackers.size() > 0) {
                for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule rule : skiptrackers) {
                    String originalUrl = rule.getUrl();
                    LogUtil.e(VideoPasterPlayer.class, "视频前贴片跳过---->" + originalUrl);
                    final String handledClickUrl = TrackingUtil.replaceKeyWords(originalUrl, map, Constants.AD_TYPE_PRE_PASTER);
                    LogUtil.e(VideoPasterPlayer.class, "视频前贴片跳过替换后---->" + handledClickUrl);
                    sendTrack(getContext(), handledClickUrl, new OkHttpCallback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            super.onFailure(call, e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);
                        }
                    });

                }
            }
        }
    }

    /**
     * Fires the start event list. A null or empty list sends nothing.
     */
    public void sendStartPlayTracking(final BidResponse.SeatbidBean.BidBean bean, final HashMap<String, Object> map) {
        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> trackingUrl = bean.getAdmvideo().getEventTrackers().getStart();
        if (trackingUrl != null && trackingUrl.size() > 0) {
            for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule rule : trackingUrl) {
                String orginUrl = rule.getUrl();
                final String handledClickUrl = TrackingUtil.replaceKeyWords(orginUrl, map, Constants.AD_TYPE_PRE_PASTER);
                LogUtil.e(VideoPasterPlayer.class, "sendStartPlayTracking---->" + orginUrl);
                sendTrack(getContext(), handledClickUrl, new OkHttpCallback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                        if (response.code() == 200) {
                            LogUtil.e(VideoPasterPlayer.class, "sendStartPlayTracking---->" + handledClickUrl);
                        } else {
                            LogUtil.e(VideoPasterPlayer.class, "sendStartPlayTracking---->" + handledClickUrl);
                        }
                    }
                });
            }
        }
    }


    /**
     * Fires the third-quartile event list. A null or empty list sends nothing.
     */
    public void sendThirdQuarliteTracking(final BidResponse.SeatbidBean.BidBean bean, final HashMap<String, Object> map) {
        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> trackingUrl = bean.getAdmvideo().getEventTrackers().getThirdQuartile();
        if (trackingUrl != null && trackingUrl.size() > 0) {
            for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule rule : trackingUrl) {
                String orginUrl = rule.getUrl();
                final String handledClickUrl = TrackingUtil.replaceKeyWords(orginUrl, map, Constants.AD_TYPE_PRE_PASTER);
                LogUtil.e(VideoPasterPlayer.class, "sendThirdQuarliteTracking---->" + orginUrl);
                sendTrack(getContext(), handledClickUrl, new OkHttpCallback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                        if (response.code() == 200) {
                            LogUtil.e(VideoPasterPlayer.class, "sendThirdQuarliteTracking---->" + handledClickUrl);
                        } else {
                            LogUtil.e(VideoPasterPlayer.class, "sendThirdQuarliteTracking---->" + handledClickUrl);
                        }
                    }
                });
            }
        }
    }

    /**
     * Every tracker request in this class passes through here as a GET, so overriding it changes
     * how all of them are sent.
     */
    protected void sendTrack(Context context, String url, OkHttpCallback callback) {
        // Called with the context only for its effect. The return value is unused, and the request
        // goes through the static get.
        HttpManager.getInstance(context);
        HttpManager.get(url, callback);
    }

    /**
     * Fires the unmute event list and logs success or failure by response code.
     */
    public void sendUnMuteTracking(final BidResponse.SeatbidBean.BidBean bean, final HashMap<String, Object> map) {
        List<BidResponse.SeatbidBean.BidBean.TrackingUrlRule> trackingUrl = bean.getAdmvideo().getEventTrackers().getUnmute();
        if (trackingUrl != null && trackingUrl.size() > 0) {
            for (BidResponse.SeatbidBean.BidBean.TrackingUrlRule rule : trackingUrl) {
                String orginUrl = rule.getUrl();
                final String handledClickUrl = TrackingUtil.replaceKeyWords(orginUrl, map, Constants.AD_TYPE_PRE_PASTER);
                LogUtil.e(VideoPasterPlayer.class, "sendUnMuteTracking---->" + orginUrl);
                sendTrack(getContext(), handledClickUrl, new OkHttpCallback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        super.onResponse(call, response);
                        if (response.code() == 200) {
                            LogUtil.e(VideoPasterPlayer.class, "sendUnMuteTrackingsuccess---->" + handledClickUrl);
                        } else {
                            LogUtil.e(VideoPasterPlayer.class, "sendUnMuteTrackingfailed---->" + handledClickUrl);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.video_default_track_layout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        super.onTouch(view, motionEvent);
        LogUtil.e(VideoPasterPlayer.class, "onTouch----->触发");
        LogUtil.e(VideoPasterPlayer.class, "点击屏幕其他区域 触发 广告逻辑");

        // These stay zero for actions not listed, such as CANCEL, which send nothing.
        int x = 0;
        int y = 0;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                x = (int) motionEvent.getX();
                y = (int) motionEvent.getY();
                LogUtil.e(BaseView.class, "VideonTouch_ACTION_MOVE--->(x2,y2)(" + x + "," + y + ")");
                break;
            case MotionEvent.ACTION_DOWN:
                x = (int) motionEvent.getX();
                y = (int) motionEvent.getY();
                isDown = true;
                LogUtil.e(BaseView.class, "VideonTouch--->(x1,y1)(" + x + "," + y + ")");
                sendClickMsg(Constants.MSG_PRE_PASTER_ACTION_DOWN
                        , x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Wall-clock time from Calendar, so changing the system clock moves the window.
                long currentClickTime = Calendar.getInstance().getTimeInMillis();
                // lastClickTime starts at 0, so the first UP always passes. A rejected UP returns
                // early: no MSG_PRE_PASTER_ACTION_UP is sent, isDown stays true and lastClickTime
                // does not move, so the window counts from the last accepted UP. For example, with
                // an accepted UP at 5000, an UP at 5800 is dropped and one at 6100 is accepted.
                if (currentClickTime - lastClickTime <= MIN_CLICK_DELAY_TIME) {
                    LogUtil.e(VideoPasterPlayer.class, "过快点击！！");
                    return true;
                }
                lastClickTime = currentClickTime;
                x = (int) motionEvent.getX();
                y = (int) motionEvent.getY();
                // Cleared only on an accepted UP; a rejected UP returns before reaching this line.
                isDown = false;
                sendClickMsg(Constants.MSG_PRE_PASTER_ACTION_UP
                        , x, y);
                LogUtil.e(VideoPasterPlayer.class, "VideonTouch--->(x2,y2)(" + x + "," + y + ")");

                break;
        }
        return true;
    }

    @Override
    public void backFullScreenWindow() {
        // The base leaves fullscreen first. The flag is then cleared so a later setSkipCallBack
        // binds this player's own label, and finally the host callback is told.
        super.backFullScreenWindow();
        isIfCurrentIsFullscreen = false;
        if (callBack != null) {
            callBack.backFullScreenWindow();
        }
    }

    @Override
    public void currentPosition(long duration, long currentPosition, int percent) {
        super.currentPosition(duration, currentPosition, percent);
        /**进度条百分比*/
        double proportion = 100L * currentPosition / duration;
        // The countdown label is refreshed on every progress report, before the quartile checks.
        setSkipTvText(duration, currentPosition, proportion);
        /**这里准备发送首播点，中播点和末播点*/
        if (proportion >= 25 && proportion < 50) {
            if (!isSendFirstQuartile) {
                isSendFirstQuartile = true;
                sendFirstQurtileMSG();
            }
        } else if (proportion >= 50 && proportion < 75) {
            if (!isSendMidQuartile) {
                isSendMidQuartile = true;
                sendMidQurtileMSG();
            }
        } else if (proportion >= 75) {
            if (!isSendThirdQuartile) {
                isSendThirdQuartile = true;
                sendThirdQurtileMSG();
            }

        }
    }


    /**
     * Maps player-state codes. Code 4 goes to onClickPause and the host's onPause; code 5 goes to
     * onClickContinue and the host's onResume. Other codes reach only the base implementation.
     */
    private OnVideoEventListener mOnVideoEventListener = new OnVideoEventListener() {
        @Override
        public void onPlayerStatus(int playerState) {
            super.onPlayerStatus(playerState);
            if (playerState == 4) {
                onClickPause();
                if (callBack != null) {
                    callBack.onPause();
                }
            } else if (playerState == 5) {
                onClickContinue();
                if (callBack != null) {
                    callBack.onResume();
                }
            }

        }

        @Override
        public void onPlayingPresent(long duration, long currentPosition, int percent) {
            // Passes progress to the base only. Quartile marks are handled in currentPosition.
            super.onPlayingPresent(duration, currentPosition, percent);
        }


    };

    @Override
    public void startFullScreen(DefaultVideoController controller) {
        // Order matters here. The flag and fullScreenPlayer must be set before setSkipCallBack,
        // which reads both to bind the fullscreen label.
        super.startFullScreen(controller);
        isIfCurrentIsFullscreen = true;
        if (callBack != null) {
            callBack.startFullScreen();
        }
        /**----进入全屏界面，需要将callback等属性setBid-------------*/
        fullScreenPlayer = (VideoPasterPlayer) IMediaPlayer.getInstance().getFullScrrenPlayer();
        // Only unset values are copied, so a callback, handler or bid already on the fullscreen
        // player is kept.
        if (fullScreenPlayer.getCallBack() == null) {
            fullScreenPlayer.setVideoCallBack(getCallBack());
        }
        if (fullScreenPlayer.getUiHandler() == null) {
            fullScreenPlayer.setUiHandler(getUiHandler());
        }
        if (fullScreenPlayer.getBid() == null) {
            // setBidOnly stores the bid without sending setBid's create-view and ready messages
            // and without rebinding the mute button.
            fullScreenPlayer.setBidOnly(getBid());
        }
        // The listener set on the fullscreen label belongs to this player, so skips there report
        // through this player's callBack and uiHandler.
        setSkipCallBack();
        // Stores the player back in IMediaPlayer after the copies.
        IMediaPlayer.getInstance().setFullScrrenPlayer(fullScreenPlayer);
    }

    @Override
    public void onClickContinue() {
        // Replaces the base action with a single resume message; the base version is not called
        // here.
        sendResumeMsg();
    }

    @Override
    public void onClickPause() {
        // Replaces the base action with a single pause message; the base version is not called
        // here.
        sendPauseMsg();
    }

    @Override
    public void onCompletion() {
        // The base runs first, then the host callback, then the timestamped completion message.
        super.onCompletion();
        if (callBack != null) {
            callBack.onCompletion();
        }
        LogUtil.e(VideoPasterPlayer.class, "播放完成---->");
        sendCompletionMsg();
    }

    @Override
    public void onPrepared(long totalTime) {
        // Does not call super. It tells the host first, then sends ready-time followed by start.
        LogUtil.e(VideoPasterPlayer.class, "onPrepared----->准备好啦,");
        if (callBack != null) {
            callBack.onPrePared();
        }
        sendReadyTimeMsg();
        sendStartPlayMsg();

    }


    public boolean isIfCurrentIsFullscreen() {
        // True from startFullScreen until backFullScreenWindow.
        return isIfCurrentIsFullscreen;
    }

    public BidResponse.SeatbidBean.BidBean getBid() {
        return bid;
    }

    public AdTagManager.UiHandler getUiHandler() {
        return uiHandler;
    }

    public void setUiHandler(AdTagManager.UiHandler uiHandler) {
        // Only stores the handler. Unlike setBid, it sends no message and binds no listener.
        this.uiHandler = uiHandler;
    }

    /**
     * 设置回调接口
     *
     * @param callBack callback
     */
    public void setVideoCallBack(VideoPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    public VideoPlayerCallBack getCallBack() {
        return callBack;
    }

    public void setBid(BidResponse.SeatbidBean.BidBean bid, AdTagManager.UiHandler uiHandler) {
        // The main setup entry. The handler must be assigned before the two messages that follow,
        // which are dropped if it is null.
        this.bid = bid;
        this.uiHandler = uiHandler;
        sendCreateViewMsg();
        sendReadyTimeMsg();
        // Binds the skip label of whichever player is on screen at the time of the call.
        setSkipCallBack();
        // The controller's layout must contain the mute button view, since its listener is set
        // without a null check.
        ImageView muteIv = getVideoController().findViewById(R.id.video_btn_mute);
        final ImageView finalMuteIv = muteIv;
        // A click flips the shared mute state in VideoPlayerManager, then reads it back to choose
        // both the icon and the message. The icon and message therefore follow the state as it
        // stands after the toggle.
        muteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerManager.getInstance().muteOrunmute();
                if (VideoPlayerManager.getInstance().isMute()) {
                    finalMuteIv.setImageResource(R.drawable.ic_video_sound_off);
                    sendMuteMsg();
                } else {
                    finalMuteIv.setImageResource(R.drawable.ic_video_sound);
                    sendUnMuteMsg();
                }
            }
        });

    }

    /**
     * 设置只包含bid的bid对象
     *
     * @param bid 包含只是bid的对象
     */
    private void setBidOnly(BidResponse.SeatbidBean.BidBean bid) {
        // Sets the bid with no messages and no listener binding; startFullScreen uses it for the
        // fullscreen copy.
        this.bid = bid;
    }

    public void setPlayingBeforePause(boolean isPlayingBeforePause) {
        // A flag callers set and read; this class itself never changes it.
        this.isPlayingBeforePause = isPlayingBeforePause;
    }

    public boolean isPlayingBeforePause() {
        return isPlayingBeforePause;
    }

    private void setSkipCallBack() {
        // When in fullscreen, the fullscreen player's label gets the listener; otherwise this
        // player's own label does. Both listeners tell the host first, then send the skip message.
        // The chosen skipTv must be non-null.
        if (isIfCurrentIsFullscreen) {
            fullScreenPlayer.skipTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onSkip();
                    }
                    sendSkipMessage();
                }
            });
        } else {
            skipTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onSkip();
                    }
                    sendSkipMessage();
                }
            });
        }

    }

    @Override
    public void setDataSource(String path, String title) {
        super.setDataSource(path, title);
    }

    private void setSkipTvText(long duration, final long currentPosition, double percent) {
        // Remaining time is truncated to whole seconds. Duration 15000 and position 4000 give
        // 11000 / 1000 = 11, shown as 11 s.
        final long remaindTime = (duration - currentPosition) / 1000;
        if (skipTv != null) {
            // The text and tag are set in a posted Runnable so the change runs on the view's UI
            // thread. The tag holds the same seconds as a Long.
            skipTv.post(new Runnable() {
                @Override
                public void run() {
                    skipTv.setText("跳过(" + remaindTime + " s)");
                    skipTv.setTag(remaindTime);
                }
            });

        }
        // percent here is the truncated proportion passed in from currentPosition.
        LogUtil.e(VideoPasterPlayer.class, "percent--->" + percent + ";remaidTime--->" + remaindTime);

    }


}
