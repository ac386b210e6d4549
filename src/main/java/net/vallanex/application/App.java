package net.vallanex.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.orm.SugarContext;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.activity.setting.AddAccountActivity;
import net.vallanex.ads.AdSdkHelper;
import net.vallanex.callback.EventReceiver;
import net.vallanex.callback.LoginCallback;
import net.vallanex.common.BaseActivity;
import net.vallanex.crash.CrashHandler;
import net.vallanex.entity.BaseEntity;
import net.vallanex.entity.LoginUser;
import net.vallanex.entity.UserConfig;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.event.AppEventBus;
import net.vallanex.service.ActionService;
import net.vallanex.service.DownloadService;
import net.vallanex.service.SyncDraftService;
import net.vallanex.support.expDto.ExpAccountDto;
import net.vallanex.support.expDto.ExpBoardDto;
import net.vallanex.util.ApiClient;
import net.vallanex.util.ApiClient2;
import net.vallanex.util.ApkUtil;
import net.vallanex.util.PushHelper;
import net.vallanex.util.SharedPreferencesUtils;

/**
 * The application: holds the login state, the app-wide event receivers and the binders of the
 * background services. The SDKs and the local database start only after the privacy agreement.
 */
public class App extends Application {

    /**
     * With this set, toasts are shown centred.
     */
    public static boolean enableFlag;

    /**
     * Signature salt used by requests that set none of their own.
     */
    public static String appSecretBackup = "YOUR_APP_SECRET";

    /**
     * Channel from the manifest's UMENG_CHANNEL meta-data.
     */
    public static String umengChannel;

    private static App instance;

    /**
     * Stands in for the login user while nobody is logged in; it carries the guest token.
     */
    private final LoginUser guestUser = new LoginUser();

    /**
     * The stored user currently logged in, or null.
     */
    private LoginUser loginUser;

    /**
     * Null until the start-up initialisation has run.
     */
    private Boolean initResult;

    private final List<LoginCallback> loginListeners = new CopyOnWriteArrayList<>();

    private final List<EventReceiver> eventReceivers = new CopyOnWriteArrayList<>();

    private ActionService.ActionBinder actionListener;

    private DownloadService.DownloadBinder downloadListener;

    private SyncDraftService.SyncBinder syncDraftListener;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        umengChannel = ApkUtil.getMetaData(this, "UMENG_CHANNEL");
        // the read mode chosen in the settings: readTip true is day, false is night
        AppCompatDelegate.setDefaultNightMode(SharedPreferencesUtils.getBoolean2(this, "readTip", true)
                ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
    }

    /**
     * Runs once per process; later calls do nothing. The stored login user is loaded here, as the
     * database opens only now.
     */
    public void initAfterPrivacyAgreed() {
        if (initResult != null) {
            return;
        }
        SugarContext.init(this);
        loginUser = Select.from(LoginUser.class)
                .where(Condition.prop("login_state").eq(BaseEntity.STATE_VALID)).first();
        PushHelper.initUmeng(this);
        PushHelper.register(this, new PushHelper.ResultCallback<String>() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onError(String error) {
            }
        });
        AdSdkHelper.ensureInitialized(this);
        WXAPIFactory.createWXAPI(this, PushHelper.WEIXIN_APP_ID, true).registerApp(PushHelper.WEIXIN_APP_ID);
        CrashHandler.getInstance().init(this);
        initResult = Boolean.TRUE;
        sendEvent(EventReceiver.APP_INIT_SUCCESS, new Bundle());
    }

    /**
     * Null while the start-up initialisation has not run yet.
     */
    public Boolean getNightMode() {
        return initResult;
    }

    // ---------------------------------------------------------------- login state

    /**
     * Never null: without a login this is the guest user holding the guest token.
     */
    public LoginUser getLoginUser() {
        return loginUser != null ? loginUser : guestUser;
    }

    public LoginUser getCurrentUser() {
        return getLoginUser();
    }

    public LoginUser getCurrentAccount() {
        return getLoginUser();
    }

    public boolean isLoggedIn() {
        return loginUser != null;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * True when logged in. Otherwise a BaseActivity shows its login dialog and any other context
     * opens the login form; false is returned.
     */
    public boolean checkLogin(Context context) {
        if (isLoggedIn()) {
            return true;
        }
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoginDialog();
        } else {
            Intent intent = new Intent(this, AddAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        return false;
    }

    public boolean checkAccess(Activity activity) {
        return checkLogin(activity);
    }

    /**
     * Keeps the guest session's tokens; they are used while nobody is logged in.
     */
    public void setTempTokens(String accessToken, String extToken) {
        guestUser.setAccessToken(accessToken);
        guestUser.setExtToken(extToken);
    }

    /**
     * Stores the account as the logged-in user (one row per account, kept for switching) with its
     * token and password, then tells the login listeners and event receivers.
     */
    public void onLoginSuccess(String accessToken, String extToken, ExpAccountDto account, String password) {
        LoginUser user = findStoredUser(account.getName());
        Date now = new Date();
        if (user == null) {
            user = new LoginUser();
            user.setFirstLogin(now);
        }
        user.setUserId(account.getName());
        user.setNick(account.getNick());
        user.setFaceUrl(account.getAvatar());
        user.setAccessToken(accessToken);
        user.setExtToken(extToken);
        user.setPd(password);
        user.setLastLogin(now);
        user.setLoginState(BaseEntity.STATE_VALID);
        user.save();
        loginUser = user;
        notifyLogin();
    }

    /**
     * Makes the stored account with this user id the logged-in one.
     */
    public void switchUser(String userId) {
        LoginUser user = findStoredUser(userId);
        if (user == null) {
            return;
        }
        if (loginUser != null && !loginUser.getId().equals(user.getId())) {
            loginUser.setLoginState(BaseEntity.STATE_INVALID);
            loginUser.save();
        }
        user.setLoginState(BaseEntity.STATE_VALID);
        user.setLastLogin(new Date());
        user.save();
        loginUser = user;
        notifyLogin();
    }

    /**
     * The account stays stored for switching back; requests go on with the guest token.
     */
    public void logout() {
        if (loginUser != null) {
            loginUser.setLoginState(BaseEntity.STATE_INVALID);
            loginUser.save();
            loginUser = null;
        }
        sendEvent(EventReceiver.USER_LOGOUT, new Bundle());
        AppEventBus.getInstance().postEvent(AppEventBus.USER_LOGOUT);
    }

    /**
     * Gets a new token with the stored credentials: the password grant for a logged-in user, the
     * client grant for a guest. Blocks, so it runs off the main thread. False when no token came
     * back.
     */
    public synchronized boolean refreshAccessToken() {
        LoginUser user = loginUser;
        ApiResult result = user != null
                ? ApiClient.loginWithPassword(user.getUserId(), user.getPd(), null)
                : ApiClient.loginAsClient();
        String token = result.getData("data.access_token", String.class);
        if (StringUtils.isEmpty(token)) {
            return false;
        }
        if (user != null) {
            user.setExtToken(token);
            user.save();
        } else {
            guestUser.setExtToken(token);
        }
        return true;
    }

    public void addLoginListener(LoginCallback listener) {
        loginListeners.add(listener);
    }

    public void removeLoginListener(LoginCallback listener) {
        loginListeners.remove(listener);
    }

    private LoginUser findStoredUser(String userId) {
        return Select.from(LoginUser.class).where(Condition.prop("user_id").eq(userId)).first();
    }

    private void notifyLogin() {
        for (LoginCallback listener : loginListeners) {
            listener.onLogin(loginUser);
        }
        sendEvent(EventReceiver.USER_LOGIN, new Bundle());
        AppEventBus.getInstance().postEvent(AppEventBus.USER_LOGIN);
    }

    // ---------------------------------------------------------------- events

    /**
     * Receivers get every event, in the order they were added, on the sender's thread; their
     * return value is not used.
     */
    public void addEventReceiver(EventReceiver receiver) {
        eventReceivers.add(receiver);
    }

    public void registerEventReceiver(EventReceiver receiver) {
        addEventReceiver(receiver);
    }

    public void registerReceiver(EventReceiver receiver) {
        addEventReceiver(receiver);
    }

    public void addPageListener(EventReceiver receiver) {
        addEventReceiver(receiver);
    }

    public void removeEventReceiver(EventReceiver receiver) {
        eventReceivers.remove(receiver);
    }

    public void unregisterEventReceiver(EventReceiver receiver) {
        removeEventReceiver(receiver);
    }

    public void removePageListener(EventReceiver receiver) {
        removeEventReceiver(receiver);
    }

    public void sendEvent(String eventType, Bundle data) {
        for (EventReceiver receiver : eventReceivers) {
            receiver.onEvent(eventType, data);
        }
    }

    public void dispatchEvent(String eventType, Bundle data) {
        sendEvent(eventType, data);
    }

    public void postEvent(String eventType, Bundle data) {
        sendEvent(eventType, data);
    }

    // ---------------------------------------------------------------- services

    public void setActionListener(ActionService.ActionBinder actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Null until IndexActivity has bound ActionService.
     */
    public ActionService.ActionBinder getActionListener() {
        return actionListener;
    }

    public void setDownloadListener(DownloadService.DownloadBinder downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setSyncDraftListener(SyncDraftService.SyncBinder syncDraftListener) {
        this.syncDraftListener = syncDraftListener;
    }

    /**
     * Null until IndexActivity has bound SyncDraftService.
     */
    public SyncDraftService.SyncBinder getSyncDraftListener() {
        return syncDraftListener;
    }

    // ---------------------------------------------------------------- urls, client info

    /**
     * Named endpoint of the OPEN API; the name is the path.
     */
    public String getUrl(String name) {
        return ApiClient2.toOpenUrl(name);
    }

    /**
     * Index page of the EXP web app; callers add their route after "#".
     */
    public String getExpIndexUrl() {
        return "https://exp.app-forum.example/app/index.html";
    }

    public String getWebUrl() {
        return getExpIndexUrl();
    }

    /**
     * Action code sent with the userAction report.
     */
    public String getEventCode(String event) {
        switch (event) {
            case "start":
                return "1";
            case "login":
                return "2";
            default:
                return "0";
        }
    }

    public String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") vallanexApp/"
                + getVersionName(this);
    }

    /**
     * Tail appended to posts and replies, unless the logged-in user turned it off in the settings.
     * TextUtil strips this line again when showing bodies.
     */
    public String getSignature() {
        UserConfig config = Select.from(UserConfig.class)
                .where(Condition.prop("user_id").eq(getLoginUser().getUserId())).first();
        if (config != null && UserConfig.CLOSE.equals(config.getAppendTail())) {
            return "";
        }
        return "\n- 来自 示例论坛APP v" + getVersionName(this);
    }

    public RequestManager getNavigator() {
        return Glide.with(this);
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Boards whose status is set and not 0 are hidden from board lists, as attachments with a
     * status other than 0 are.
     */
    public static boolean isShieldedBoard(ExpBoardDto board) {
        return board.getStatus() != null && board.getStatus() != 0;
    }
}
