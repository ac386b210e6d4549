/*
 * Sets up the Umeng SDK and the sharing platform keys, installs handlers for incoming messages and
 * notification clicks, and registers the device for a push token. Results come back through
 * ResultCallback. The static pushAgent field is shared: initUmeng overwrites it, and getPushAgent
 * creates it only when it is still null, so register reuses whatever agent initUmeng stored. A
 * notification click goes to the SDK default handling when IndexActivity is on ActivityStack.
 * Otherwise the raw message JSON is passed to StartActivity.
 */
package net.vallanex.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import java.util.Map;

import net.vallanex.activity.StartActivity;
import net.vallanex.activity.index.IndexActivity;
import net.vallanex.application.ActivityStack;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONObject;

public class PushHelper {

    /**
     * Intent extra key under which openActivity passes the raw message JSON string to
     * StartActivity, which must read it by this same key.
     */
    public final static String EXTRA_UMENG_RAW = "umengRaw";

    private static final String TAG = PushHelper.class.getName();
    private static final String MI_APP_ID = "YOUR_MI_APP_ID";
    private static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    private static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    private static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    private static PushAgent pushAgent;

    /**
     * The first call caches the agent. Later calls return the cached one whatever context they
     * pass.
     */
    public static PushAgent getPushAgent(Context context) {
        if (pushAgent != null) {
            return pushAgent;
        } else {
            pushAgent = PushAgent.getInstance(context);
            return pushAgent;
        }
    }

    /**
     * The app key and channel come from manifest meta-data through ApkUtil, and SDK logging is
     * turned off before init.
     */
    public static void initUmeng(Context context) {
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(context, ApkUtil.getMetaData(context, "UMENG_APPKEY"), ApkUtil.getMetaData(context, "UMENG_CHANNEL")
                , UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");


        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
//QQ和Qzone appid appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");

        pushAgent = PushAgent.getInstance(context);

        // Only openActivity changes the routing. The other overrides log and then defer to the SDK
        // defaults, apart from custom actions, which show msg.custom in a long toast.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                KLog.logDebug("打开app");
                Map<String, String> extra = msg.extra;
                super.launchApp(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                // When IndexActivity is alive, the SDK opens the target normally. When it is not,
                // StartActivity receives the raw payload so the app can start fully first.
                // FLAG_ACTIVITY_NEW_TASK is required because the context here may not be an
                // Activity.
                if (ActivityStack.hasInstance(IndexActivity.class)) {
                    KLog.logDebug("打开activity");
                    super.openActivity(context, msg);
                } else {
                    KLog.logDebug("打开activity");
                    JSONObject raw = msg.getRaw();
                    Intent intent = new Intent(context, StartActivity.class);
                    intent.putExtra(EXTRA_UMENG_RAW, raw.toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                KLog.logDebug("打开url");
                super.openUrl(context, msg);
            }
        };

        // Both overrides log the message text and then call super, so display behaviour stays the
        // SDK default.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                KLog.logDebug("收到消息" + msg.text);
                super.dealWithCustomMessage(context, msg);
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                KLog.logDebug("收到通知" + msg.text);
                super.dealWithNotificationMessage(context, msg);
            }
        };

        pushAgent.setMessageHandler(messageHandler);
        pushAgent.setNotificationClickHandler(notificationClickHandler);
        pushAgent.setPushCheck(true);

    }

    /**
     * Uses PushAgent.getInstance directly rather than the cached field. A non-blank stored id
     * reaches callback.onResult synchronously. Otherwise a new registration is started, and on
     * failure only its first string reaches onError while the second is dropped.
     */
    public static void fetchRegistrationId(Context context, final ResultCallback<String> callback) {
        PushAgent instance = PushAgent.getInstance(context);
        String registrationId = instance.getRegistrationId();
        if (org.apache.commons.lang3.StringUtils.isNotBlank(registrationId)) {
            callback.onResult(registrationId);
        } else {
            instance.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    callback.onResult(deviceToken);
                }

                @Override
                public void onFailure(String s, String s1) {
                    callback.onError(s);

                }
            });
        }
    }

    /**
     * Every call starts a new SDK registration and then also registers the Xiaomi, Huawei and OPPO
     * vendor channels. The context must be an Application, because HuaWeiRegister receives it cast
     * to Application, and any other context throws ClassCastException.
     */
    public static void register(Context context, final ResultCallback<String> callback) {
        getPushAgent(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                callback.onResult(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                callback.onError(s);

            }
        });

        MiPushRegistar.register(context, MI_APP_ID, MI_APP_KEY);
        HuaWeiRegister.register((Application) context);
        OppoRegister.register(context, OPPO_APP_KEY, OPPO_APP_SECRET);
    }

    /**
     * onResult receives the device token and onError receives the first failure string reported by
     * the SDK.
     */
    public interface ResultCallback<T> {
        void onResult(T result);

        void onError(String error);
    }
}
