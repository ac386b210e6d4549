package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for Umeng push's handler of notification taps. The stand-in shows no notifications, so
 * only a test hands it a tapped message (PushAgent.getNotificationClickHandler()). The defaults
 * open what the message names, in a new task.
 */
public class UmengNotificationClickHandler {

    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens msg.activity with msg.extra as string extras; does nothing when the class is unknown.
     */
    public void openActivity(Context context, UMessage msg) {
        if (msg.activity == null) {
            return;
        }
        Intent intent;
        try {
            intent = new Intent(context, Class.forName(msg.activity));
        } catch (ClassNotFoundException e) {
            return;
        }
        if (msg.extra != null) {
            for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the message body's "url" in the browser; does nothing without one.
     */
    public void openUrl(Context context, UMessage msg) {
        JSONObject body = msg.getRaw().optJSONObject("body");
        String url = body == null ? "" : body.optString("url");
        if (url.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
