/*
 * Shows an app notification and reports whether the user currently allows this app's
 * notifications. showNotification builds it with sound, vibration, high priority and auto-cancel,
 * and posts it to the given manager. isNotificationEnabled first checks the app-level importance
 * on Android O and later. It then asks AppOpsManager, through reflection, whether posting
 * notifications is allowed, and returns false whenever that lookup fails.
 */
package net.vallanex.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.vallanex.R;

public class NotificationHelper {

    private final static int NOTIFICATION_ID = 1;

    public static void showNotification(Context context, NotificationManager manager,
                                 String titleString, String msgString, PendingIntent pendingIntent) {

        // The launcher icon is decoded afresh on each call and used as the large icon.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(titleString).
                setContentText(msgString).
                setSubText("这是补充小行内容").
                setTicker("您收到新的消息"). //第一次提示消息的时候显示在通知栏上
                setSmallIcon(R.mipmap.ic_launcher).
                setLargeIcon(bmp).
                setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE).//设置默认的提示音和振动方式
                setAutoCancel(true).//点击后通知自动消失
                setWhen(System.currentTimeMillis()).
                setPriority(Notification.PRIORITY_HIGH). //设置该通知优先级
                setContentIntent(pendingIntent);

        // The fixed ID means each new notification replaces the previous one rather than adding
        // another.
        manager.notify(NOTIFICATION_ID, builder.build());
    }


    // 判断是否打开通知的方法
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {
        // From Android O, IMPORTANCE_NONE means notifications are blocked, so false is returned
        // without the AppOps check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nmgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            boolean isOpened = nmgr.getImportance() != NotificationManager.IMPORTANCE_NONE;
            if (!isOpened) return false;
        }
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by name because they are
            // hidden from the public SDK; any reflection failure is printed and yields false.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW_NAME, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_NAME);

            // The field is static, so the argument given to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other mode returns false.
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static final String CHECK_OP_NO_THROW_NAME = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION";

}
