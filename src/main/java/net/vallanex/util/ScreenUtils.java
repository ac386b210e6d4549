package net.vallanex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen size and the window's status bar. "Light mode" is a light status bar with dark icons.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Runs before the content is set: the window draws its own status bar background, so the
     * status bar colour and icon mode can be changed later.
     */
    public static void prepareWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Runs after the content is set: a plain background colour of the layout's root is given to
     * the status bar too, so the bar matches the page.
     */
    public static void setupWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            View root = content.getChildCount() > 0 ? content.getChildAt(0) : null;
            if (root != null && root.getBackground() instanceof ColorDrawable) {
                activity.getWindow().setStatusBarColor(((ColorDrawable) root.getBackground()).getColor());
            }
        }
    }

    public static void setStatusBarLightMode(Window window, boolean light) {
        setDarkIcons(window, light);
    }

    /**
     * Dark mode here means dark status bar icons, as over a light page.
     */
    public static void setStatusBarDarkMode(Window window, boolean dark) {
        setDarkIcons(window, dark);
    }

    private static void setDarkIcons(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * Hides (true) or shows (false) the status bar.
     */
    public static void setFullScreen(Window window, boolean fullScreen) {
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
