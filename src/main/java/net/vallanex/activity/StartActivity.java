/*
 * Splash screen that runs the launch sequence and then hands off to the main screen. onCreate gets
 * a guest access token, then either shows a privacy dialog on first launch or goes straight to the
 * placeholder image. It then fetches open-screen ad feeds, checks runtime permissions on API 23+,
 * and shows a splash ad. Ad dismissal, ad failure, a missing feed or a failed request all lead to
 * skipToMain. skipToMain records that the app has opened and uses the resumed flag so the next
 * screen starts only while the activity is in the foreground. A layout listener also resizes a
 * spacer view to follow the soft keyboard.
 */
package net.vallanex.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.message.entity.UMessage;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import net.vallanex.R;
import net.vallanex.activity.index.IndexActivity;
import net.vallanex.adgroup.AdGroup;
import net.vallanex.ad.callback.AdEventListener;
import net.vallanex.ad.error.AdErrorInfo;
import net.vallanex.ad.model.AdFeed;
import net.vallanex.ad.splash.SplashAdLoader;
import net.vallanex.application.ActivityStack;
import net.vallanex.application.App;
import net.vallanex.callback.CompleteCallback;
import net.vallanex.common.BaseActivity;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.support.expDto.ExpAdFeedDto;
import net.vallanex.support.wap.WapMessage;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.ApkUtil;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.DeviceUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.ScreenUtils;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.dialog.PrivacyDialog;

import org.json.JSONObject;

public class StartActivity extends BaseActivity implements View.OnClickListener, AdEventListener {

    /**
     * Value written under openFlagKey by skipToMain. onCreate treats any non-blank value other
     * than "0" as "already opened", which skips the privacy dialog.
     */
    private static final String openFlagValue = "1";
    private static final String openFlagKey = "openFlag";
    @Bind(R.id.activity_start_ad_image)
    ImageView adImage;


    /**
     * Gate shared by onResume, onPause and startNextActivity. A navigation request made while
     * paused sets it, so the following onResume performs the navigation.
     */
    private boolean resumed;
    @Bind(R.id.splash_container)
    ViewGroup splashContainer;

    @Bind(R.id.activity_start_text_view_wait)
    TextView waitView;
    @Bind(R.id.timer_page)
    View timerPageView;

    private boolean guestInitialized;
    private boolean finishing = false;
    /**
     * Ad feeds from the open-screen request. They are set in loadOpenScreenAd's success callback
     * and must exist before showSplashAd or reportAdEvent run.
     */
    private AdGroup adFeedList;
    private Dialog privacyDialog;
    private SplashAdLoader splashAdView;
    private boolean unusedFlag;
    /**
     * Request code for the camera-only request. onRequestPermissionsResult ignores results with
     * this code because the ad has already been shown.
     */
    private final int ignoredRequestCode = 8;
    @Bind(R.id.publish_activity_softinput_show_resize)
    RelativeLayout softInputShowResize;
    /**
     * Height of the spacer view before any keyboard adjustment, restored whenever the keyboard is
     * judged hidden.
     */
    int originalHeight;
    ViewGroup.LayoutParams softInputLayoutParams;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Baseline inset subtracted from the measured keyboard height. It starts at 72 and is replaced
     * by the last inset measured at or below 150 pixels, which is treated as no keyboard.
     */
    int keyboardHeight = 72;

    /**
     * Must run after bindViews, because it reads softInputShowResize's layout params. The listener
     * is removed again in onDestroy.
     */
    private void listenKeyboardLayout() {
        softInputLayoutParams = softInputShowResize.getLayoutParams();
        originalHeight = softInputLayoutParams.height;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前界面可视部分
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = getWindow().getDecorView().getHeight();
                //此处就是用来获取键盘的高度的
                int keyboardHeightTemp = screenHeight - (r.bottom - r.top);
                // Gaps above 150 px count as an open keyboard. Example: a 2000 px decor view with
                // a 1200 px visible frame gives 800. With a stored baseline of 96, the spacer
                // height becomes 704.
                if (keyboardHeightTemp > 150) {
                    softInputLayoutParams.height = keyboardHeightTemp - keyboardHeight;
                } else {
                    // Small gaps, such as system bar insets, become the new baseline and the
                    // spacer returns to its original height.
                    keyboardHeight = keyboardHeightTemp;
                    softInputLayoutParams.height = originalHeight;
                }
                softInputShowResize.setLayoutParams(softInputLayoutParams);
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    /**
     * Fetches the policy text first. A null or empty result skips the dialog and continues
     * straight to the splash image.
     */
    private void showPrivacyPolicy() {
        loadPrivacyPolicy(new CompleteCallback<String>() {
            @Override
            public void onComplete(String result) {
                if (!TextUtils.isEmpty(result)) {
                    privacyDialog = PrivacyDialog.PrivacyDialogBuilder
                            .create(StartActivity.this)
                            .setContentText(Html.fromHtml(result))
                            .setAgreeListener(new PrivacyDialog.PrivacyClickListener() {
                                @Override
                                public boolean onClick2(View view, PrivacyDialog dialog) {
                                    // Agreeing runs the app's deferred initialisation before
                                    // continuing, the same step that returning users get in
                                    // onCreate.
                                    getApp().initAfterPrivacyAgreed();
                                    showSplashImage();
                                    return true;
                                }


                            })
                            .setDisagreeListener(new PrivacyDialog.PrivacyClickListener() {
                                @Override
                                public boolean onClick2(View view, PrivacyDialog dialog) {
                                    // Declining closes every activity in the stack, which ends the
                                    // app's visible UI.
                                    ActivityStack.finishAll();
                                    return true;
                                }
                            }).setOutsideTouchCancelable(false)
                            .build();
                    privacyDialog.show();
                } else {

                    showSplashImage();
                }
            }
        });


    }


    private void bindViews() {
        ButterKnife.bind(this);
    }

    /**
     * The request carries no parameters. On failure the app skips the ad and moves on to the main
     * screen.
     */
    private void loadOpenScreenAd() {
        String activityName = getActivityName();
        Parameter parameter = new Parameter();
        ApiExecutor.get(ApiRequests.normalizeUrl("/ad/load/openScreen"), parameter, new ApiExecutor.ResultCallback() {

            @Override
            public void onSuccess(ApiResult apiResult) {
                String activityName = getActivityName();
                String s = SerializeUtil.toJson(apiResult);
                String fl = "adFeeds====" + s;
                // Every entry in "adList" goes into a fresh AdGroup. An empty list leaves the
                // group empty, so showSplashAd later falls through to skipToMain.
                List<ExpAdFeedDto> expAdFeeds = apiResult.getDataAsList("adList", ExpAdFeedDto.class);

                adFeedList = new AdGroup();
                for (ExpAdFeedDto expAdFeed : expAdFeeds) {
                    adFeedList.addItem(expAdFeed);
                }

                // Runtime permissions only exist from API 23. Older devices show the ad directly,
                // while newer ones go through the permission check with request code 1024.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    resolveTypedValue(1024);
                } else {
                    showSplashAd(StartActivity.this, splashContainer, waitView, StartActivity.this);
                }

            }

            @Override
            public void fail(final String errorMessage) {
                skipToMain();
            }
        });
    }


    /**
     * Reached from skipToMain and from onResume. If the activity is not in the foreground, it only
     * sets resumed, and the next onResume calls back in to navigate.
     */
    private void startNextActivity() {
        if (resumed) {

            // IndexActivity is always the first intent. startActivities places a push-derived
            // target on top of it, so pressing back from that target lands on the index screen.
            List<Intent> intents = CollectionUtils.singletonList(new Intent(this, IndexActivity.class));
            String umengRaw = getIntent().getStringExtra("umengRaw");
            String wapRaw = getIntent().getStringExtra("WAP_RAW");
            // A raw push payload takes priority over a raw WAP payload. If neither extra is
            // present, only IndexActivity is launched.
            if (!TextUtils.isEmpty(umengRaw)) {
                try {
                    JSONObject jsonObject = new JSONObject(umengRaw);
                    UMessage msg = new UMessage(jsonObject);
                    // The payload names the activity class to open. Any parse or class lookup
                    // failure is logged, and only IndexActivity is launched.
                    Class cls = Class.forName(msg.activity);
                    Intent clsActivity = new Intent(this, cls);
                    if (msg.extra != null && msg.extra != null && !msg.extra.isEmpty()) {
                        for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                            clsActivity.putExtra(entry.getKey(), entry.getValue());
                        }
                    }
                    intents.add(clsActivity);
                } catch (Exception e) {
                    Logger.logError(getActivityName(), e.getMessage(), e);
                }
            } else if (!TextUtils.isEmpty(wapRaw)) {
                try {
                    WapMessage wapMessage = SerializeUtil.fromJson(wapRaw, WapMessage.class);
                    Class cls = Class.forName(wapMessage.getActivity());
                    Intent clsActivity = new Intent(this, cls);
                    if (wapMessage.getParameter() != null && !wapMessage.getParameter().isEmpty()) {
                        for (Map.Entry<String, Object> entry : wapMessage.getParameter().entrySet()) {
                            // Null parameter values are skipped. Other values are passed as their
                            // toString form.
                            if (entry.getValue() != null)
                                clsActivity.putExtra(entry.getKey(), entry.getValue().toString());
                        }
                    }
                    intents.add(clsActivity);
                } catch (Exception e) {
                    Logger.logError(getActivityName(), e.getMessage(), e);
                }
            }
            startActivities(intents.toArray(new Intent[intents.size()]));
            // Finishing removes the splash screen, so it is not left in the back stack under the
            // new screens.
            finish();
        } else {
            resumed = true;
        }
    }

    /**
     * Sends a "start" user action, with an empty userId for guests. Both callbacks ignore the
     * outcome.
     */
    private void reportStartAction() {
        Parameter parameter = new Parameter();
        if (App.getInstance().isLoggedIn()) {
            parameter.add("userId", App.getInstance().getLoginUser().getUserId());
        } else {
            parameter.add("userId", "");
        }
        parameter.add("action", App.getInstance().getEventCode("start"));
        parameter.add("remark", "");
        parameter.add("platform", "android");
        ApiExecutor.getWithAccessToken(App.getInstance().getUrl("userAction"), parameter, new ApiExecutor.ResultCallback() {

            @Override
            public void onSuccess(ApiResult apiResult) {

            }

            @Override
            public void fail(final String errorMessage) {

            }
        });
    }

    /**
     * requestCode selects what happens once permissions are settled: 1024 shows the splash ad, and
     * 1025 shows the privacy dialog if one was built.
     */
    @TargetApi(23)
    private void resolveTypedValue(int requestCode) {
        List<String> permissions = new ArrayList<>();
        if (!ApkUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!ApkUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!ApkUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!ApkUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            permissions.add(Manifest.permission.CAMERA);
        }
        // With nothing missing, the code proceeds at once and no request is made.
        if (permissions.size() == 0) {
            if (requestCode == 1024) {
                showSplashAd(this, splashContainer, waitView, this);
            } else if (requestCode == 1025) {
                if (privacyDialog != null) privacyDialog.show();
            }
        } else if (permissions.size() == 1 && permissions.get(0).equals(Manifest.permission.CAMERA)) {
            if (requestCode == 1024) {
                showSplashAd(this, splashContainer, waitView, this);
            } else if (requestCode == 1025) {
                if (privacyDialog != null) privacyDialog.show();
            }
            String[] permissionsAll = new String[permissions.size()];
            permissions.toArray(permissionsAll);
            requestPermissions(permissionsAll, ignoredRequestCode);
        } else {
            String[] permissionsAll = new String[permissions.size()];
            permissions.toArray(permissionsAll);
            // Any other missing set is requested under the caller's code, and the flow resumes in
            // onRequestPermissionsResult.
            requestPermissions(permissionsAll, requestCode);
        }
    }


    private void initWeChat() {
        if (getApp().isLoggedIn()) {
            Parameter parameter = new Parameter();
            parameter.add("type", "2");
        }
    }

    /**
     * Marks the app as opened so later launches skip the privacy dialog, then navigates once the
     * activity is in the foreground.
     */
    private void skipToMain() {
        SharedPreferencesUtils.putString2(StartActivity.this, openFlagKey, openFlagValue);
        startNextActivity();
    }

    /**
     * Picks the full-screen or normal placeholder drawable based on the device's screen shape,
     * then starts the ad request.
     */
    private void showSplashImage() {
        String activityName = getActivityName();
        if (DeviceUtils.isFullScreen(this)) {
            Glide.with(this).load(R.drawable.start_all_screen).into(adImage);
        } else {
            Glide.with(this).load(R.drawable.start_normal).into(adImage);
        }
        loadOpenScreenAd();
    }

    @Override
    public void onADClicked() {
        // Optype "3" is reported for a click, and "2" is reported when the ad appears.
        reportAdEvent("3");
    }

    @Override
    public void onADDismissed() {
        skipToMain();
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADPresent() {
        // Leaves full-screen mode once the ad is shown. It also reveals the skip view, which
        // SplashAdLoader receives as its skip container, and hides the placeholder image.
        ScreenUtils.setFullScreen(getWindow(), false);
        waitView.setVisibility(View.VISIBLE);
        adImage.setVisibility(View.INVISIBLE);
        reportAdEvent("2");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounds the remaining time to whole seconds. For example, 4600 ms becomes 4.6 and
        // displays as 5.
        waitView.setText("跳过" + Math.round(millisUntilFinished / 1000f) + "s");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launcher brings an existing task forward, the extra copy of this activity
        // closes right away.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 如果StartActivity已经运行了，则直接退出  自己
            finish();
            return;
        }

        bindViews();
        listenKeyboardLayout();

        // ArrayUtils.indexOf returns -1 when there is no match. A stored value that is non-blank
        // and not "0" therefore means a returning user.
        String openFlag = SharedPreferencesUtils.getString2(this, openFlagKey);
        String[] falseFlags = new String[]{"0"};
        if (!StringUtils.isBlank(openFlag) && ArrayUtils.indexOf(falseFlags, openFlag) <= -1) {
            guestInitialized = false;
            // Returning users skip the dialog. The result is not checked, so a failed token
            // request still continues to the splash image.
            initGuestSession(new CompleteCallback<ApiResult>() {
                @Override
                public void onComplete(final ApiResult result) {
                    String activityName = getActivityName();
                    String fl = "init guest==========" + SerializeUtil.toJson(result);
                    getApp().initAfterPrivacyAgreed();
                    showSplashImage();
                }
            });
        } else {
            guestInitialized = true;
            // First launch, or a stored "0": after the token request finishes, either way, the
            // privacy policy is shown before anything else.
            initGuestSession(new CompleteCallback<ApiResult>() {
                @Override
                public void onComplete(final ApiResult result) {
                    String activityName = getActivityName();
                    String fl = "init guest==========" + SerializeUtil.toJson(result);
                    showPrivacyPolicy();
                }
            });
        }
        initWeChat();
    }

    @Override
    protected void onDestroy() {
        // API 16 renamed the removal method, so older devices use the deprecated name.
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back and home key events, so they cannot close the splash screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // 禁用返回键和Home键,
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getStatusBarMode() {
        return 2;
    }

    @Override
    protected boolean isStatusBarDark() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes a navigation request during the pause wait for the next
        // onResume.
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        // Always forward
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for the camera-only request are dropped, because the flow already continued when
        // that request was made.
        if (requestCode == ignoredRequestCode) {
            return;
        }

        if (allPermissionsGranted(permissions, grantResults)) {
            if (requestCode == 1024) {
                showSplashAd(this, splashContainer, waitView, this);
            } else if (requestCode == 1025) {
                if (privacyDialog != null) privacyDialog.show();
            }
        } else {
            // Denying a required permission does not stop the flow. The ad path is taken
            // regardless of the request code.
            showSplashAd(this, splashContainer, waitView, this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only sets the flag. Later resumes, after a navigation request made
        // while paused, complete that navigation.
        if (resumed) {
            startNextActivity();
        }
        resumed = true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_start;
    }

    private void loadPrivacyPolicy(@NonNull final CompleteCallback<String> callback) {
        // Shows a loading indicator, which is dismissed in both callbacks before the result is
        // passed on. The "code" parameter is a fixed value.
        showLoadingDialogAfterDelay();
        Parameter parameter = new Parameter();
        parameter.put("code", "3497e48bb537373d0f738b41fe53a41b");
        ApiExecutor.get(ApiRequests.normalizeUrl("/agreement/view"), parameter, new ApiExecutor.ResultCallback() {

            @Override
            public void onSuccess(ApiResult apiResult) {
                dismissLoadingDialog();
                // Missing content defaults to "". The replacements strip the page title, the
                // heading, a dated paragraph and empty paragraphs, so the dialog shows only the
                // body text.
                String string = apiResult.getData("data.content", String.class, "");
                String anchor = string
                        .replaceAll("<h2.+?隐私权政策.+?\\/h2>", "")
                        .replaceAll("<title>示例平台隐私政策</title>", "")
                        .replaceAll("<p .+?年\\d+月\\d+日.+?/p>", "")
                        .replaceAll("<p style=\"text-align:center\"><span style=\"color:black\">&nbsp;</span></p>", "")
                        .replaceAll("<p><br/></p>", "");
                callback.onComplete(anchor);
            }

            @Override
            public void fail(final String errorMessage) {
                dismissLoadingDialog();
                showShortToast("查询协议失败");
                // Passing null makes showPrivacyPolicy skip the dialog and continue to the splash
                // image.
                callback.onComplete(null);
            }
        });
    }

    private void reportAdEvent(String optType) {
        // No current feed item means nothing to report. This happens when no ad was picked.
        if (adFeedList.getCurrentItem() == null) {
            return;
        }

        AdFeed adFeed = adFeedList.getCurrentItem().getAdData();
        // Guests are identified by the stored "anonymousId" value. Logged-in users are identified
        // by their user id.
        String anonymousToken = SharedPreferencesUtils.getString2(this, "anonymousId");
        String userId;
        if (App.getInstance().isLoggedIn()) {
            userId = App.getInstance().getLoginUser().getUserId();
        } else {
            userId = anonymousToken;
        }
        if (App.getInstance().getActionListener() != null) {
            App.getInstance().getActionListener().onAdAction(adFeed.getFeedId(), adFeed.getRequestId(), adFeed.getType2(),
                    "启动页", userId, optType);
        }
    }

    /**
     * Runs the client login through ApiExecutor.runAsync and stores the returned access token as a
     * temporary token. The callback then receives the result, or null on failure, before a toast
     * is shown.
     */
    private void initGuestSession(@NonNull final CompleteCallback callback) {

        ApiExecutor.runAsync(new ApiExecutor.Supplier<ApiResult>() {
            @Override
            public ApiResult run() {
                String activityName = getActivityName();
                ApiResult token = ApiClient.loginAsClient();
                String accessToken = token.getData("data.access_token", String.class);
                String tokenMsg = "token获取" + accessToken;
                String activityName1 = getActivityName();
                // The token is saved in the app before the callback runs, so later requests can
                // use it.
                App.getInstance().setTempTokens("", accessToken);
                return token;
            }
        }, new ApiExecutor.Callback2<ApiResult>() {

            @Override
            public void success(final ApiResult apiResult) {

                callback.onComplete(apiResult);

            }

            @Override
            public void fail(final String errorMessage) {
                callback.onComplete(null);
                showShortToast("连接服务器失败，请检查网络设置");
            }
        });
    }

    /**
     * Only the camera may be denied. For example, results [GRANTED, DENIED] for [READ_PHONE_STATE,
     * CAMERA] return true. Empty arrays also return true.
     */
    private boolean allPermissionsGranted(final String[] permissions, final int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (!permissions[i].equals(Manifest.permission.CAMERA)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void showSplashAd(Activity activity,
                              ViewGroup container,
                              View skipContainer,
                              AdEventListener adListener) {
        // If the AdGroup yields an item, a SplashAdLoader is built with this activity as its
        // listener. If not, the app moves on to the main screen.
        if (adFeedList.pickItem() != null) {
            splashAdView = new SplashAdLoader(activity, container, skipContainer,
                    adListener, adFeedList.pickItem().getAdData());
        } else {
            skipToMain();
        }
    }

    @Override
    public void onAdFailed(AdErrorInfo adErrorInfo) {
        // A failed ad load moves on to the main screen, the same as dismissal.
        skipToMain();
    }

}
