/*
 * Static helpers for Android screens: a click debounce, picking the camera size closest to a
 * wanted aspect ratio, reading view text, comparing an ImageView's drawable with a resource,
 * null-tolerant string checks, and AES decryption that returns "" instead of throwing.
 * isClickAllowed and isIntervalElapsed share one lastClickTime, so a call that passes either gate
 * restarts the window for both. getTopActivity is the only instance method and is reached through
 * the singleton from getInstance.
 */
package net.vallanex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.vallanex.crypto.AesUtils;

public class AppUtils {
    /**
     * Starts at 0, so the first gate check always passes because the current time is far larger
     * than any interval.
     */
    private static long lastClickTime;
    private static AppUtils instance = null;


    private AppUtils() {

    }

    /**
     * The instance is created on the first call and the same object is returned after that.
     */
    public static AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    private static final int CLICK_INTERVAL_MS = 500;

    /**
     * Only accepted calls move lastClickTime. Example: accepted at 1000 ms, a call at 1400 returns
     * false and keeps 1000, a call at 1500 returns true and stores 1500.
     */
    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= CLICK_INTERVAL_MS) {
            lastClickTime = currentTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same gate as isClickAllowed but with a caller-chosen interval. An interval of 0 or less
     * passes on every call.
     */
    public static boolean isIntervalElapsed(int intervalMs) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= intervalMs) {
            lastClickTime = currentTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks for a single running task, logs its top activity's class name, then builds a new object
     * of that class by reflection with its no-argument constructor. The caller gets that fresh
     * object, not the activity already on screen. Any reflection or cast failure is logged and
     * gives null.
     */
    public Activity getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        if (runningTaskInfo != null) {
            ComponentName topActivity;
            Activity activity;
            topActivity = (runningTaskInfo.get(0)).topActivity;
            String cname = topActivity.getPackageName();
            String className = topActivity.getClassName();
            cname = topActivity.toString();
            KLog.logDebug(className);
            try {
                Class<?> name = Class.forName(className);
                activity = (Activity) name.newInstance();
                return activity;
            } catch (Exception e) {
                KLog.logDebug(e.getMessage());
                return null;
            }

        }
        return null;

    }

    //解码失败时返回空字符串
    public static String decodeSafely(String encodeMsg) {
        String result = "";
        try {
            // Any exception from AesUtils is printed and the result falls back to "", so callers
            // cannot tell a failed decode from an empty plaintext.
            result = AesUtils.decryptString(encodeMsg);
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 取得宽高比与期望最接近的 Camera.Size
     *
     * @param sizes 获得的摄像头可以支持的分辨率
     * @param height 期望的height
     * @param width 期望的width
     * @return 宽高比最接近的 Camera.Size，参数无效时为 null
     */
    public static Camera.Size getBestCameraSize(List<Camera.Size> sizes, int height, int width) {

        // A null list, a zero width or a zero height returns null before the ratio is computed,
        // which keeps the division by height from using 0.
        if (sizes == null)
            return null;
        if (width == 0)
            return null;
        if (height == 0)
            return null;


        KLog.logDebug("width" + width + "height" + height);

        Camera.Size bestSize = null;
        float disparity = 0;
        // The 1f factor forces float division. Example: width 1080, height 1920 gives 0.5625. A
        // 1920x1080 size then differs by about 1.22 and a 720x1280 size by 0, so 720x1280 wins.
        float ratio = 1f * width / height;
        for (int i = 0; i < sizes.size(); i++) {
            if (bestSize == null) {
                bestSize = sizes.get(i);
                disparity = Math.abs(ratio - 1f * bestSize.width / bestSize.height);
            } else {
                float newDisparity = Math.abs(ratio - 1f * sizes.get(i).width / sizes.get(i).height);
                // The strict comparison keeps the earlier size on a tie. An empty list never
                // enters the loop and returns null.
                if (disparity > newDisparity) {
                    disparity = newDisparity;
                    bestSize = sizes.get(i);
                }
            }
        }
        return bestSize;
    }

    //获取 textView 和 editText 的 content
    public static String getTextOf(View view) {
        String text = "";
        if (view == null) return "";
        // Views that are neither EditText nor TextView give "".
        if (view instanceof EditText) {
            text = ((EditText) view).getText().toString();
        } else if (view instanceof TextView) {
            text = ((TextView) view).getText().toString();
        }
        return text;
    }

    public static boolean isSameDrawable(Context context, View view, int targetDrawableRes) {
        if (context == null) {
            return false;
        }
        if (view == null) {
            return false;
        }
        //实例区分
        if (view instanceof ImageView) {
            ImageView img = (ImageView) view;
            if (img.getDrawable() == null) {
                return false;
            }
            // Drawables loaded from the same resource share a ConstantState, so this reference
            // comparison tests where the image came from without comparing pixels.
            if (img.getDrawable().getConstantState() == context.getResources().getDrawable(targetDrawableRes).getConstantState()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    //相等判断，任一为null时返回false
    public static boolean isEqualStrings(String src, String target) {
        // Returns false whenever either side is null, even when both are null.
        if (src == null) {
            return false;
        } else if (target == null) {
            return false;
        } else {
            return src.equals(target);
        }
    }

    // 根据Activity是否被销毁
    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed, so callers skip work on it.
        if (activity == null) {
            return true;
        }
        return activity.isDestroyed();
    }

    // 根据Context是否为空
    public static boolean isContextNull(Context context) {
        return context == null;
    }
}
