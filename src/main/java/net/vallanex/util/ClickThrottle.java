/*
 * Throttles clicks per view hash: a click is allowed only when at least 1000 ms have passed since
 * the last click recorded for that hash.
 */
package net.vallanex.util;

import android.view.View;

import java.util.Map;

public class ClickThrottle {

    private static final int DEBOUNCE_MS = 1000;
    private static Map<Integer, Long> lastClickTimes = CollectionUtils.newHashMap();

    public static boolean isClickAllowed(View view) {
        return isClickAllowed(view.hashCode());
    }

    public static boolean isClickAllowed(int viewHash) {
        long now = System.currentTimeMillis();
        // An unseen hash counts as last clicked at time 0, so its first click passes; views with
        // equal hashCode share one entry.
        long lastClick = now - (lastClickTimes.get(viewHash) == null ? 0 : lastClickTimes.get(viewHash));
        boolean allow = lastClick >= DEBOUNCE_MS;
        // Stored even when the click is rejected, so taps 600 ms apart keep being rejected because
        // each one restarts the window.
        lastClickTimes.put(viewHash, now);
        return allow;
    }
}
