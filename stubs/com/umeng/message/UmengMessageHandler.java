package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's handler of arriving messages. The stand-in receives no pushes, so only
 * a test hands it a message (PushAgent.getMessageHandler()); the defaults do nothing.
 */
public class UmengMessageHandler {

    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
