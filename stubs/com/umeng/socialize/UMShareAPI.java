package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng share's API object. It holds the share waiting for its platform's answer;
 * onActivityResult ends it (shared for RESULT_OK, cancelled otherwise). Without a waiting share
 * the result is ignored.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    private ShareAction pendingShare;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    void setPendingShare(ShareAction shareAction) {
        pendingShare = shareAction;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareAction shareAction = pendingShare;
        if (shareAction == null) {
            return;
        }
        pendingShare = null;
        shareAction.finish(resultCode == Activity.RESULT_OK);
    }
}
