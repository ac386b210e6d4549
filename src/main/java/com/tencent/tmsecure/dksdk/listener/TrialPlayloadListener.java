package com.tencent.tmsecure.dksdk.listener;

/**
 * Told when a trial-played app has been played long enough (awakened).
 */
public interface TrialPlayloadListener {

    void onAwaken();
}
