/*
 * String-keyed registry that fans out header color pairs to ColorChangeListeners and direction
 * values to ColorAnimations. Both maps are static, so all getInstance callers share one set of
 * registrations, and nothing in this class removes an entry. The notify methods call each listener
 * under the key in the order added, on the caller's thread; a key with no listeners is ignored.
 */
package net.vallanex.animation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallanex.util.CollectionUtils;

public class HeaderColorBus {
    public static final String HEADER_CHANGE = "headerChange";

    private static Map<String, List<ColorChangeListener>> colorListeners = new HashMap<>();
    private static Map<String, List<ColorAnimation>> animationListeners = new HashMap<>();

    private static HeaderColorBus instance = new HeaderColorBus();

    private HeaderColorBus() {

    }

    public static HeaderColorBus getInstance() {
        return instance;
    }

    /**
     * A missing or empty list is replaced by a new one from CollectionUtils.toList before
     * appending, and adding the same listener twice makes it called twice per notification.
     */
    public void addColorListener(String key, ColorChangeListener listener) {
        List<ColorChangeListener> listeners = colorListeners.get(key);
        if (CollectionUtils.isEmpty(listeners)) {
            listeners = CollectionUtils.toList(new ColorChangeListener[0]);
        }
        listeners.add(listener);
        colorListeners.put(key, listeners);
    }

    public void addAnimationListener(String key, ColorAnimation listener) {
        List<ColorAnimation> listeners = animationListeners.get(key);
        if (CollectionUtils.isEmpty(listeners)) {
            listeners = CollectionUtils.toList(new ColorAnimation[0]);
        }
        listeners.add(listener);
        animationListeners.put(key, listeners);
    }

    public void notifyColorChanged(String key, int topColor, int bottomColor) {
        List<ColorChangeListener> listeners = colorListeners.get(key);
        if (CollectionUtils.isNotEmpty(listeners)) {
            for (ColorChangeListener listener : listeners) {
                listener.onColorChanged(topColor, bottomColor);
            }
        }
    }

    /**
     * direction goes straight to ColorAnimation.animate, so only FORWARD and BACKWARD start fades.
     */
    public void notifyAnimation(String key, @AnimDirection int direction) {
        List<ColorAnimation> listeners = animationListeners.get(key);
        if (CollectionUtils.isNotEmpty(listeners)) {
            for (ColorAnimation listener : listeners) {
                listener.animate(direction);
            }
        }
    }
}
