/*
 * String-keyed registry that forwards RecyclerView scroll callbacks to the ScrollListeners
 * registered under a key. notifyScrolled calls each one in list order with the same dx, dy and
 * RecyclerView on the caller's thread, and drops the event when the RecyclerView is null. The map
 * is static, so every getInstance caller shares one set of registrations.
 */
package net.vallanex.color;

import android.support.v7.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallanex.util.CollectionUtils;

public class ScrollListenerBus {
    public static final String HEADER_CHANGE = "headerChange";
    public static final String HOME_TO_TOP_CLICK = "homeToTopClick";

    private static Map<String, List<ScrollListener>> listeners = new HashMap<>();

    private static ScrollListenerBus instance = new ScrollListenerBus();

    private ScrollListenerBus() {

    }

    public static ScrollListenerBus getInstance() {
        return instance;
    }

    /**
     * List.remove takes out only the first matching entry, so a listener added twice stays
     * registered once; an emptied key keeps its empty list in the map.
     */
    public void removeListener(String key, ScrollListener listener) {
        List<ScrollListener> scrollListeners = listeners.get(key);
        if (CollectionUtils.isEmpty(scrollListeners)) {
            return;
        }
        scrollListeners.remove(listener);
        listeners.put(key, scrollListeners);
    }

    /**
     * A missing or empty list is replaced before appending, and duplicates are kept.
     */
    public void addListener(String key, ScrollListener listener) {
        List<ScrollListener> scrollListeners = listeners.get(key);
        if (CollectionUtils.isEmpty(scrollListeners)) {
            scrollListeners = CollectionUtils.toList(new ScrollListener[0]);
        }
        scrollListeners.add(listener);
        listeners.put(key, scrollListeners);
    }

    /**
     * Unlike removeListener, removeAll drops every occurrence of each given listener.
     */
    public void removeListeners(String key, List<ScrollListener> scrollListeners) {
        List<ScrollListener> innerScrollListeners = listeners.get(key);
        if (CollectionUtils.isEmpty(innerScrollListeners)) {
            return;
        }
        innerScrollListeners.removeAll(scrollListeners);
        listeners.put(key, innerScrollListeners);
    }

    public void notifyScrolled(String key, int dx, int dy, RecyclerView recyclerView) {
        if (recyclerView == null) return;
        List<ScrollListener> scrollListeners = listeners.get(key);
        if (CollectionUtils.isNotEmpty(scrollListeners)) {
            for (ScrollListener scrollListener : scrollListeners) {
                scrollListener.onScrolled(dx, dy, recyclerView);
            }
        }
    }
}
