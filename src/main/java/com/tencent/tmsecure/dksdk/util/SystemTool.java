package com.tencent.tmsecure.dksdk.util;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.List;

/**
 * Usage-access checks of the DK SDK's trial play: whether the app may read usage stats, and which
 * app is in front.
 */
public class SystemTool {

    /**
     * True when usage access is granted, seen as a non-empty usage list for the last day.
     */
    public static boolean getUsageStatsList(Activity activity) {
        List<UsageStats> stats = queryRecent(activity, 24 * 60 * 60 * 1000L);
        return stats != null && !stats.isEmpty();
    }

    /**
     * True when the device has a settings screen for granting usage access.
     */
    public static boolean isNoOption(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        return !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when packageName is the app used most recently in the last minute.
     */
    public static boolean isRunningForeground(Context context, String packageName) {
        List<UsageStats> stats = queryRecent(context, 60 * 1000L);
        if (stats == null) {
            return false;
        }
        String topPackage = null;
        long lastUsed = 0;
        for (UsageStats usageStats : stats) {
            if (usageStats.getLastTimeUsed() > lastUsed) {
                lastUsed = usageStats.getLastTimeUsed();
                topPackage = usageStats.getPackageName();
            }
        }
        return packageName != null && packageName.equals(topPackage);
    }

    private static List<UsageStats> queryRecent(Context context, long span) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        return manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - span, now);
    }
}
