package com.microquation.linkedme.android.indexing;

import android.content.Context;

import com.microquation.linkedme.android.callback.LMLinkCreateListener;
import com.microquation.linkedme.android.util.LinkProperties;

/**
 * Stand-in for the LinkedME SDK's shared content object. The stand-in has no short-link service,
 * so generateShortUrl answers at once with the properties' H5 URL as the link and no error.
 */
public class LMUniversalObject {

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public void generateShortUrl(Context context, LinkProperties linkProperties, LMLinkCreateListener listener) {
        listener.onLinkCreate(linkProperties.getH5Url(), null);
    }
}
