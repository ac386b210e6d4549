/*
 * Process-wide publish/subscribe hub: AppEventListeners register under string keys such as the
 * constants below, and each postEventWithData call with that key delivers one Object payload to
 * them. The map is static, so every getInstance caller shares one registry. Events are neither
 * queued nor kept, so a listener added after a post never sees it, and a key with no listeners
 * drops the event.
 */
package net.vallanex.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallanex.util.CollectionUtils;

public class AppEventBus {
    /**
     * Keys are matched only as map keys. HOME_TO_TOP_CLICK has the same text as in
     * ScrollListenerBus, but each bus keeps its own map, so registrations do not cross.
     */
    public static final String HOME_TO_TOP_CLICK = "homeToTopClick";
    public static final String HOME_REFRESH_CLICK = "homeRefreshClick";
    public static final String HOME_FRAGMENT_SHOW = "homeFragmentShow";
    public static final String MESSAGE_UNREAD_COUNT = "messageUnreadCount";
    public static final String INDEX_HOST_TAB_CHANGE = "indexHostTabChange";
    public static final String READ_MODE_TIP_CHANGE = "readModeTipChange";
    public static final String USER_LOGOUT = "userLogout";
    public static final String USER_LOGIN = "userLogin";
    public static final String SEARCH_DATA_REFRESH = "searchDataRefresh";
    public static final String HEADER_NAV_CHANGE = "headerNavChange";
    public static final String BOARD_FAVORITE_CHANGE = "boardFavoriteChange";
    public static final String AVATAR_CHANGE = "avatarChange";
    public static final String MESSAGES_CHANGE = "messagesChange";
    public static final String FONT_SIZE_CHANGE = "fontSizeChange";

    private static Map<String, List<AppEventListener>> listeners = new HashMap<>();

    private static AppEventBus instance = new AppEventBus();

    private AppEventBus() {

    }

    public static AppEventBus getInstance() {
        return instance;
    }

    /**
     * Removes only the first matching entry, so a listener added twice is still called once
     * afterwards.
     */
    public void removeListener(String key, AppEventListener listener) {
        List<AppEventListener> scrollListeners = listeners.get(key);
        if (CollectionUtils.isEmpty(scrollListeners)) {
            return;
        }
        scrollListeners.remove(listener);
        listeners.put(key, scrollListeners);
    }

    /**
     * Appends even if the listener is already present, so a duplicate is called twice per event.
     */
    public void addListener(String key, AppEventListener listener) {
        List<AppEventListener> scrollListeners = listeners.get(key);
        if (CollectionUtils.isEmpty(scrollListeners)) {
            scrollListeners = CollectionUtils.toList(new AppEventListener[0]);
        }
        scrollListeners.add(listener);
        listeners.put(key, scrollListeners);
    }

    /**
     * Drops every occurrence of each listener in the given list.
     */
    public void removeListeners(String key, List<AppEventListener> scrollListeners) {
        List<AppEventListener> innerScrollListeners = listeners.get(key);
        if (CollectionUtils.isEmpty(innerScrollListeners)) {
            return;
        }
        innerScrollListeners.removeAll(scrollListeners);
        listeners.put(key, innerScrollListeners);
    }

    /**
     * Listeners receive null as data, so each must handle a null payload.
     */
    public void postEvent(String key) {
        postEventWithData(key, null);
    }

    public void postEventWithData(String key, Object data) {
        // HashMap accepts a null key, but this return means a listener registered under null is
        // never called.
        if (key == null) return;
        List<AppEventListener> appEventListeners = listeners.get(key);
        if (CollectionUtils.isNotEmpty(appEventListeners)) {
            // Listeners run synchronously on the caller's thread, in the order they were added. A
            // listener that adds or removes under this key here does not change this delivery.
            for (AppEventListener appEventListener : new ArrayList<>(appEventListeners)) {
                appEventListener.onEvent(data);
            }
        }
    }
}
