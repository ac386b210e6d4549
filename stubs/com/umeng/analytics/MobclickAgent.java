/*
 * Stand-in for Umeng analytics' MobclickAgent: an analytics service is not rebuilt, so sign-ins are not reported.
 */
package com.umeng.analytics;

public class MobclickAgent {

    public static void onProfileSignIn(String userId) {
    }
}
