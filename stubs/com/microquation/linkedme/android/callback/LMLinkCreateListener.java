package com.microquation.linkedme.android.callback;

import com.microquation.linkedme.android.log.LMErrorCode;

/**
 * Stand-in for the LinkedME SDK's link creation callback: the link, or an error.
 */
public interface LMLinkCreateListener {

    void onLinkCreate(String url, LMErrorCode error);
}
