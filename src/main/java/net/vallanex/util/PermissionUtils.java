package net.vallanex.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    private static final String PREFS_NAME = "permission_asked";

    /**
     * Sorts the permissions not yet granted. A permission already asked for whose dialog the
     * system no longer shows ("don't ask again") is denied: only the system settings can grant it.
     * Every other missing permission is a rationale one, to be requested now; it is remembered as
     * asked.
     */
    public static PermissionResult checkPermissions(Activity activity, String... permissions) {
        SharedPreferences asked = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        PermissionResult result = new PermissionResult();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (asked.getBoolean(permission, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                result.denied.add(permission);
            } else {
                result.rationale.add(permission);
                asked.edit().putBoolean(permission, true).apply();
            }
        }
        return result;
    }

    public static class PermissionResult {
        private List<String> denied = new ArrayList<>();
        private List<String> rationale = new ArrayList<>();

        public List<String> getDenied() {
            return denied;
        }

        public List<String> getRationale() {
            return rationale;
        }
    }
}
