package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the LinkedME SDK's link properties: channel, feature, tags, stage, H5 URL and the
 * control parameters a link carries. Parcelable, as the app reads it from the
 * "lmLinkProperties" start extra.
 */
public class LinkProperties implements Parcelable {

    private String channel;
    private String feature;
    private String stage;
    private String h5Url;
    private ArrayList<String> tags = new ArrayList<String>();
    private HashMap<String, String> controlParams = new HashMap<String, String>();

    public LinkProperties() {
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public void addControlParameter(String key, String value) {
        controlParams.put(key, value);
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(feature);
        dest.writeString(stage);
        dest.writeString(h5Url);
        dest.writeStringList(tags);
        dest.writeSerializable(controlParams);
    }

    @SuppressWarnings("unchecked")
    private LinkProperties(Parcel in) {
        channel = in.readString();
        feature = in.readString();
        stage = in.readString();
        h5Url = in.readString();
        in.readStringList(tags);
        controlParams = (HashMap<String, String>) in.readSerializable();
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties(in);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
