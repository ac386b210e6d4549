/*
 * Android package helpers: opening the store page for a package, reading a value from the
 * manifest's meta-data, and checking permissions. On API 23 and above, a permission check combines
 * the runtime grant with the permission's app-op mode, and getDeniedPermissions uses that check to
 * filter a list.
 */
package net.vallanex.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.application.App;

public class ApkUtil {
    private static final String TAG = "ApkUtil";

    public static void openMarket(String packageName, String name, Context mContext) {
        try {
            // A blank package name returns without doing anything.
            if (StringUtils.isBlank(packageName)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the market details page by package name. Any failure to start the activity,
            // such as no app handling market links, shows a toast instead.
            intent.setData(Uri.parse("market://details?id=" + packageName));
            mContext.startActivity(intent);
        } catch (Exception e) {
            // Both branches show the same toast text; enableFlag only decides whether the toast is
            // centered.
            if (App.enableFlag) {
                Toast toast = Toast.makeText(mContext, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                e.printStackTrace();
            } else {
                Toast.makeText(mContext, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

    }

	/**
	 * 取得App中注册的meta-data
	 */
    public static String getMetaData(Context context, String name) {

        // Returns "" when the key is absent or on any failure, including a manifest with no
        // meta-data, where metaData is null and the lookup throws.
        String value = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object obj = appInfo.metaData.get(name);
            if (obj != null) {
                value = obj.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean hasPermission(Context context, String permission) {
        boolean result = true;
        // Below API 23, permissions are granted at install time, so true is returned without any
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean ret = false;
            ret = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The app-op of the passed permission, when it has one, is checked; MODE_IGNORED
            // makes the result false.
            String op = AppOpsManager.permissionToOp(permission);
            int checkPermission = op == null ? AppOpsManager.MODE_ALLOWED : appOpsManager.checkOp(op, android.os.Process.myUid(), context.getPackageName());

            // Only MODE_IGNORED overrides the result; any other mode leaves the runtime grant
            // result as it was.
            if (checkPermission == AppOpsManager.MODE_IGNORED) {
                ret = false;
            }
            result = ret;
        }
        return result;
    }

    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        List<String> orgPermissions = new ArrayList<>();
        // Keeps the input order; when every permission is held, an empty array is returned.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                orgPermissions.add(permission);
            }
        }
        return orgPermissions.toArray(new String[orgPermissions.size()]);
    }
}
