package com.tencent.tmsecure.dksdk.Bean;

import java.io.Serializable;

/**
 * Stand-in for the Tencent DK ad SDK's app ad entry, one row of NewGameActivity's list (passed in
 * its start extras). NewGameActivity copies it into an AdEntity.
 */
public class StyleAdEntityList implements Serializable {

    public int mAdType;
    public int mAdStyle;
    public int mStyleId;
    public String mMainTitle;
    public String mSubTitle;
    public String mBtnText;
    public String mIconUrl;
    public String mJumpUrl;
    public String mDownloadUrl;
    public String mVideoUrl;
    public String mPkgName;

    public String getmMainTitle() {
        return mMainTitle;
    }

    public String getmSubTitle() {
        return mSubTitle;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public String getmDownloadUrl() {
        return mDownloadUrl;
    }

    public String getmPkgName() {
        return mPkgName;
    }
}
