package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Umeng push's vendor-channel click screen (Xiaomi, Huawei, ...). A vendor tap would
 * start it with the message JSON in the "body" extra; the stand-in passes such an intent to
 * onMessage, which subclasses override. Only a test starts it that way.
 */
public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("body")) {
            onMessage(getIntent());
        }
    }

    public void onMessage(Intent intent) {
    }
}
