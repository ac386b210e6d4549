package net.vallanex.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.Toolbar;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.HashMap;
import java.util.Map;

import net.vallanex.R;
import net.vallanex.activity.setting.AddAccountActivity;
import net.vallanex.application.ActivityStack;
import net.vallanex.application.App;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.listener.Refreshable;
import net.vallanex.event.AppEventBus;
import net.vallanex.support.Parameter;
import net.vallanex.util.ApiExecutor;
import net.vallanex.util.ScreenUtils;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.util.url.ApiRequests;
import net.vallanex.dialog.ConfirmDialog;
import net.vallanex.dialog.LoadingDialog;

/**
 * Base activity that sets up the WeChat API, window styling, presenter, activity stack
 * registration, loading and login dialogs, and toasts.
 */
public abstract class BaseActivity extends ThirdPluginActivity implements Refreshable, IWXAPIEventHandler {

    public static final int THEME_LIGHT = 1;

    public static final int THEME_DARK = 2;

    private String themeName;

    private int theme = 0;

    private boolean readTip;

    private Toolbar toolbar;

    private Dialog loadingDialog;

    private Dialog loginDialog;

    private Handler handler;

    private RequestManager presenter;

    private Vibrator vibrator;

    /**
     * 微信sdk
     */
    private IWXAPI wxApi;

    public BaseActivity() {
        themeName = "day";
    }

    /**
     * Runs from onCreate, so launchMiniProgram only works after onCreate. Intent handling errors
     * are swallowed so a bad intent cannot stop the activity from starting.
     */
    private void initWeChat() {
        String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        wxApi.registerApp(appId);
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With App.enableFlag set, the toast is centred. When readTip is false its background is
     * recoloured, but only if that background is a GradientDrawable.
     */
    public void showLongToast(final String str) {
        if (App.enableFlag) {
            Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
            if (!readTip) {
                View toastView = toast.getView();
                if (toastView.getBackground() instanceof GradientDrawable) {
                    GradientDrawable drawable = (GradientDrawable) toastView.getBackground();
                    drawable.setColor(ContextCompat.getColor(this, R.color.white_5));
                }
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast.makeText(this, str, Toast.LENGTH_LONG).show();
        }
    }

    public void showShortToast(String str) {
        if (App.enableFlag) {
            Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
            if (!readTip) {
                View toastView = toast.getView();
                if (toastView.getBackground() instanceof GradientDrawable) {
                    GradientDrawable drawable = (GradientDrawable) toastView.getBackground();
                    drawable.setColor(ContextCompat.getColor(this, R.color.white_5));
                }
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With App.enableFlag set, this toast is centred like the others. Only the other branch places
     * it at the top.
     */
    public void showTopToast(String str) {
        if (App.enableFlag) {
            Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
            if (!readTip) {
                View toastView = toast.getView();
                if (toastView.getBackground() instanceof GradientDrawable) {
                    GradientDrawable drawable = (GradientDrawable) toastView.getBackground();
                    drawable.setColor(ContextCompat.getColor(this, R.color.white_5));
                }
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both press and release so the default handling never runs here.
        // onBackPressedSupport() runs once, on release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressedSupport();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void finish() {
        // Removed from ActivityStack before super.finish runs.
        ActivityStack.remove(this);
        super.finish();
    }

    /**
     * An attribute may hold a literal colour (resourceId 0, value in data) or a reference to a
     * colour resource. Returns 0 if the lookup throws.
     */
    public int resolveColor(int attr) {
        Resources resources = getResources();
        TypedValue typedValue = resolveTypedValue(attr);
        int color = 0;
        try {
            if (typedValue.resourceId == 0) {
                color = typedValue.data;
            } else {
                color = ResourcesCompat.getColor(resources, typedValue.resourceId, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Resets the configuration to defaults on every call, including each resolve* lookup, so the
     * font scale stays at 1 whatever the system setting is.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * An attr of 0 returns null without a lookup. An unresolved attribute leaves resourceId 0, and
     * the failed lookup is caught, so this also returns null.
     */
    public Drawable resolveDrawable(int attr) {
        if (attr == 0) {
            return null;
        }
        Resources resources = getResources();
        TypedValue typedValue = resolveTypedValue(attr);
        Drawable drawable = null;
        try {
            drawable = ResourcesCompat.getDrawable(resources, typedValue.resourceId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Returns null when the attribute does not resolve to a string resource.
     */
    public String resolveString(int attr) {
        Resources resources = getResources();
        TypedValue typedValue = resolveTypedValue(attr);
        String text = null;
        try {
            text = resources.getString(typedValue.resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * The dialog is created lazily and reused. It is skipped if the activity is finishing when the
     * delay ends.
     */
    protected void showLoadingDialogDelayed(int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.LoadingDialogBuilder.create(BaseActivity.this).build();
                }
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            }
        }, delay);
    }

    protected void dismissLoadingDialog() {
        // Clears every pending callback on this handler, including delayed dialog shows that have
        // not fired yet.
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Dismisses only while the window is active and the activity is not finishing.
            if (!this.isFinishing() && getWindow().isActive()) {
                loadingDialog.dismiss();
            }
        }
    }

    public App getApp() {
        return (App) getApplication();
    }

    public String getActivityName() {
        return this.getClass().getName();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * WeChat setup, prepareWindow and stack registration run before super.onCreate, and
     * setupWindow runs after setContentView. The handler is created last, so delayed dialog
     * methods must not be called before onCreate completes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initWeChat();
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        ScreenUtils.prepareWindow(this);
        ActivityStack.push(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ScreenUtils.setupWindow(this);
        this.presenter = Glide.with(this);
        readTip = SharedPreferencesUtils.getBoolean(this, "readTip", true);
        // The status bar is dark when readTip is set (default true) and the subclass returns
        // THEME_DARK, or when isStatusBarDark returns true.
        ScreenUtils.setStatusBarDarkMode(getWindow(), (readTip && getStatusBarMode() == THEME_DARK) || isStatusBarDark());
        handler = new Handler();
    }

    /**
     * Subclasses override this and isStatusBarDark to choose the status bar style.
     */
    protected int getStatusBarMode() {
        return THEME_LIGHT;
    }

    protected boolean isStatusBarDark() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so the dialog's window is not left attached to a destroyed activity.
        if (this.loginDialog != null && this.loginDialog.isShowing()) {
            this.loginDialog.dismiss();
        }
        getPresenter().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Also cancels any loading dialog still waiting on its delay.
        dismissLoadingDialog();
        super.onPause();
    }

    /**
     * Receives the sum of all unread counts; the default does nothing.
     */
    protected void onUnreadCountChanged(long unreadCount) {

    }

    public RequestManager getPresenter() {
        return this.presenter;
    }

    /**
     * Same as showLoadingDialogDelayed with a fixed 1500 ms delay.
     */
    protected void showLoadingDialogAfterDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.LoadingDialogBuilder.create(BaseActivity.this).build();
                }
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            }
        }, 1500);
    }

    public abstract int getLayoutResId();

    public void goToLogin() {
        startActivity(new Intent(getSelf(), AddAccountActivity.class));
    }

    public void toLogin() {
        goToLogin();
    }

    public void showToast(String str) {
        showShortToast(str);
    }

    public void showMessage(String str) {
        showLongToast(str);
    }

    public void showLoading() {
        showLoadingDialogDelayed(0);
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    public void hideLoadingView() {
        hideLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public App getAppContext() {
        return getApp();
    }

    public App getEventDispatcher() {
        return getApp();
    }

    public App getLoginHelper() {
        return getApp();
    }

    public void loadUnreadCount() {
        // Only code 1 is handled, and missing counts default to 0. For example, mail 2, at 0,
        // reply 1 and like 3 give a total of 6 and flag mail, reply and like.
        ApiExecutor.get(ApiRequests.normalizeUrl("/news/counter/unread"), new Parameter(), new ApiExecutor.ResultCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                int code = result.getData("code", Integer.class, -1);
                if (code != 1) {
                    return;
                }
                int mail = result.getData("mail", Integer.class, 0);
                int at = result.getData("at", Integer.class, 0);
                int reply = result.getData("reply", Integer.class, 0);
                long liker = result.getData("like", Long.class, 0L);
                onUnreadCountChanged(mail + at + reply + liker);
                notifyUnreadCount(mail, at, reply, liker);
            }

            @Override
            public void fail(String message) {

            }
        });
    }

    /**
     * Activities above the index are finished before tab 0 is requested.
     */
    public void notifyIndexTabChange() {
        ActivityStack.finishAboveIndex();
        AppEventBus.getInstance().postEventWithData(AppEventBus.INDEX_HOST_TAB_CHANGE, 0);
    }

    public void showLoginDialog() {
        // Built once and reused. It is not cancelable, so only its buttons close it.
        if (loginDialog == null) {
            ConfirmDialog.ConfirmDialogBuilder builder = ConfirmDialog.ConfirmDialogBuilder.create(this);
            builder.setCancelText("取消").setConfirmText("去登录").setMessage("该操作需要登录，是否前往登录？")
                    .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public boolean onClick(View view, ConfirmDialog dialog) {
                            goToLogin();
                            return true;
                        }
                    }).setShowCancel(true).setShowConfirm(true).setCancelable(false);
            loginDialog = builder.build();
        }
        loginDialog.show();
    }

    protected void notifyUnreadCount(long mail, long at, long reply, long like) {
        Map<Object, Object> map = new HashMap<>();
        // Keys are 0 mail, 1 reply, 2 like and 3 at. Listeners of "messageUnreadCount" read these
        // exact keys.
        map.put(0, mail > 0);
        map.put(3, at > 0);
        map.put(1, reply > 0);
        map.put(2, like > 0);
        AppEventBus.getInstance().postEventWithData(AppEventBus.MESSAGE_UNREAD_COUNT, map);
    }

    @Override
    public void refresh() {

    }

    /**
     * Resolves references fully, so resourceId names the final resource. If the attribute is
     * missing, the value stays empty with resourceId 0.
     */
    private TypedValue resolveTypedValue(int attr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        try {
            theme.resolveAttribute(attr, typedValue, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typedValue;
    }

    /**
     * defaultValueRes is used only when the lookup by resourceId throws.
     */
    public ColorStateList resolveColorStateList(int attr, int defaultValueRes) {
        Resources resources = getResources();
        TypedValue typedValue = resolveTypedValue(attr);
        ColorStateList colorStateList = null;
        try {
            colorStateList = ResourcesCompat.getColorStateList(resources, typedValue.resourceId, null);
        } catch (Exception e) {
            colorStateList = ResourcesCompat.getColorStateList(resources, defaultValueRes, null);
            e.printStackTrace();
        }
        return colorStateList;
    }

    public BaseActivity getSelf() {
        return this;
    }

    // 微信相关
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onBackPressedSupport() {
        // Back first closes a visible loading dialog. Default back handling runs only when none is
        // showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            dismissLoadingDialog();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
    }

    public void navigateToMiniProgram(String path) {
        launchMiniProgram(path, new Parameter().cancelSignature());
    }

    public int resolveAttrResId(int attr, int defaultValueRes) {
        TypedValue typedValue = resolveTypedValue(attr);
        try {
            defaultValueRes = typedValue.resourceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValueRes;
    }

    /**
     * wxApi is created in onCreate, so this must not run earlier.
     */
    public void launchMiniProgram(String path, Parameter parameter) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req);
    }
}
