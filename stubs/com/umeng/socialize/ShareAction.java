package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for Umeng share's share request. share() reports onStart and then waits, as a real
 * share waits for the platform's app: nothing is shared until the activity result reaches
 * UMShareAPI.onActivityResult (which a test can send), and then the listener gets onResult for
 * RESULT_OK or onCancel otherwise.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        UMShareAPI.get(activity).setPendingShare(this);
    }

    void finish(boolean shared) {
        if (listener == null) {
            return;
        }
        if (shared) {
            listener.onResult(platform);
        } else {
            listener.onCancel(platform);
        }
    }
}
