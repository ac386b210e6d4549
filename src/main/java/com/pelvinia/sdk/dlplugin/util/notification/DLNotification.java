/*
 * Builds and updates a download progress notification whose content is a custom RemoteViews
 * layout. The constructor fills that layout with a starting title, a tip and zero progress. Below
 * API 26 it builds the Notification with the support builder; from API 26 it first registers
 * channel "10001" and builds on that channel. setProcess later rewrites the tip and progress bar
 * on the notification's contentView. It also replaces the click PendingIntent with a broadcast
 * carrying taskid and taskurl, and the broadcast action depends on whether progress has reached
 * 100. No method here posts the notification.
 */
package com.pelvinia.sdk.dlplugin.util.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.pelvinia.sdk.dlplugin.DownLoadConfig;
import com.pelvinia.sdk.dlplugin.R;

import java.util.UUID;

public class DLNotification {

    /**
     * Holds the icon, title, tip and progress bar; it becomes the notification's content, so later
     * updates go through notification.contentView.
     */
    public RemoteViews remoteView = null;

    public int iconID;

    public String titleStr = null, contentStr = null;

    public long when;

    public Context mContext;

    public PendingIntent contentIntent;

    public Notification notification;


    public Notification getNotification() {
        return notification;
    }

    public int notificationID;

    /**
     * Besides the extras, setProcess uses this as the broadcast request code.
     */
    public long taskId; //下载任务id

    public String url; //下载链接

    public static final int MAX_NAME_LENGTH = 30;

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public DLNotification(Context context, long taskId, int notificationID,
                          String titleStr, String contentStr, String url) {
        String text = "正在下载...";
        when = System.currentTimeMillis();
        this.taskId = taskId;
        this.url = url;

        mContext = context.getApplicationContext();

        remoteView = new RemoteViews(mContext.getPackageName(),
                R.layout.notification);
        remoteView.setImageViewResource(R.id.ivNotification, android.R.drawable.stat_sys_download_done);
        remoteView.setTextViewText(R.id.tvTitle, text);
        remoteView.setTextViewText(R.id.tvTip, "开始下载");
        // Maximum 100 and start 0, matching the percent values that setProcess writes.
        remoteView.setProgressBar(R.id.pbNotification, 100, 0, false);

        Intent intent = new Intent(mContext, DLNotification.class);
        Bundle bun = new Bundle();
        intent.putExtra("ExtraData", bun);
        // A random request code keeps this PendingIntent apart from others, so FLAG_UPDATE_CURRENT
        // doesn't overwrite their extras.
        PendingIntent contentIntent = PendingIntent.getService(mContext,
                UUID.randomUUID().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = null;
        // Channels exist only from API 26, so older devices skip channel creation and use the
        // compat builder.
        if (Build.VERSION.SDK_INT < 26) {
            notification = new NotificationCompat.Builder(context)
                    .setContent(remoteView)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .build();
        } else {
            // The id must match the one passed to the builder below; registering an existing id
            // again only updates its name and description.
            createNotificationChannel("10001","dowloading",NotificationManager.IMPORTANCE_HIGH);
            notification = new Notification
                    .Builder(mContext.getApplicationContext(),"10001")
                    .setChannelId("10001")
                    .setContent(remoteView)
                    .setContentTitle("dowloading")
                    .setContentText("下载")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent).build();

        }

        this.notification = notification;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createNotificationChannel(String channelID, String channelNAME, int level) {
        NotificationChannel channel = new NotificationChannel(channelID, "下载", level);
        channel.setDescription("应用更新");
        channel.enableLights(true);
        channel.enableVibration(false);
        channel.setBypassDnd(true);
        channel.canBypassDnd();
        // A null sound and attributes make the channel silent, so repeated progress updates play
        // no tone.
        channel.setSound(null,null);

        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        return channel;
    }


    /**
     * The drawable must be a BitmapDrawable, or the cast throws ClassCastException; this also
     * needs the constructor to have built the notification.
     */
    public void setIcon(Drawable drawb) {
        BitmapDrawable bmpDraw = (BitmapDrawable) drawb;
        notification.contentView.setImageViewBitmap(R.id.ivNotification,
                bmpDraw.getBitmap());
    }

    /**
     * Keeps the low 32 bits of the id, so 4294967297 (2^32+1) maps to 1 and ids 2^32 apart give
     * the same result.
     */
    public static int getNotificationIdByTaskId(long taskId) {
        return Long.valueOf(taskId).intValue();
    }

    /**
     * process is a percent; only the notification object changes, so the shade shows it only after
     * the notification is posted again.
     */
    @SuppressWarnings("deprecation")
    public void setProcess(int id, int process) {
        notification.contentView.setTextViewText(R.id.tvTip,
                "进度(" + process + "%)");
        notification.contentView.setProgressBar(R.id.pbNotification, 100,
                process, false);
        // Only exactly 100 counts as finished; any other value, including one above 100, takes the
        // unfinished branch.
        if (process == 100) {

            notification.icon = android.R.drawable.stat_sys_download_done;

            Bundle bun = new Bundle();
            bun.putLong("taskid", taskId);
            bun.putString("taskurl", url);
            Intent itent = new Intent(
                    "com.adsage.sdk.dlplugin.notification_click_action");
            itent.putExtras(bun);
            // The request code is the task id narrowed as in getNotificationIdByTaskId, so each
            // task keeps its own PendingIntent and FLAG_UPDATE_CURRENT refreshes its extras.
            PendingIntent pend = PendingIntent.getBroadcast(mContext,
                    Long.valueOf(taskId).intValue(), itent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // A click anywhere on the layout root fires the broadcast, as does the notification's
            // own content intent.
            notification.contentView.setOnClickPendingIntent(
                    notification.contentView.getLayoutId(), pend);
            notification.contentIntent = pend;

            if (DownLoadConfig.notifactionCancleAble) {
                // This assignment replaces every existing flag rather than adding one, and it runs
                // only on completion when the config allows it.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            }

        } else {
            notification.icon = android.R.drawable.stat_sys_download_done;
            Bundle bun = new Bundle();
            bun.putLong("taskid", taskId);
            bun.putString("taskurl", url);
            Intent itent = new Intent(
                    "com.adsage.sdk.dlplugin.notification_nofinishclick_action");
            itent.putExtras(bun);
            PendingIntent pend = PendingIntent.getBroadcast(mContext,
                    Long.valueOf(taskId).intValue(), itent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentView.setOnClickPendingIntent(
                    notification.contentView.getLayoutId(), pend);
            notification.contentIntent = pend;
        }
    }

}
