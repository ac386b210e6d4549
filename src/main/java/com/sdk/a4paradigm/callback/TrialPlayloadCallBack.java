/*
 * Implements the trial-play awaken listener with an empty onAwaken, so that event is ignored.
 */
package com.sdk.a4paradigm.callback;

import com.tencent.tmsecure.dksdk.listener.TrialPlayloadListener;

public class TrialPlayloadCallBack implements TrialPlayloadListener {

    @Override
    public void onAwaken() {

    }
}
