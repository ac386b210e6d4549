package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for Umeng share's WeChat callback screen (the app's wxapi.WXEntryActivity). WeChat
 * never answers the stand-in, so it has nothing to handle.
 */
public class WXCallbackActivity extends Activity {
}
