package net.vallanex.color;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners a view puts on one key of the ScrollListenerBus. The view takes them off while it
 * is out of its window, since the bus is static and would keep its screen alive, and puts them
 * back when it returns.
 */
public class WindowScrollListeners {
    private final String key;
    private final List<ScrollListener> listeners = new ArrayList<>();

    public WindowScrollListeners(String key) {
        this.key = key;
    }

    public void add(ScrollListener listener) {
        listeners.add(listener);
        ScrollListenerBus.getInstance().addListener(key, listener);
    }

    /**
     * Takes listeners that add put on the bus off it for good.
     */
    public void remove(List<ScrollListener> gone) {
        listeners.removeAll(gone);
        ScrollListenerBus.getInstance().removeListeners(key, gone);
    }

    /**
     * For onAttachedToWindow: puts back, each once, what onDetached took off.
     */
    public void onAttached() {
        ScrollListenerBus.getInstance().removeListeners(key, listeners);
        for (ScrollListener listener : listeners) {
            ScrollListenerBus.getInstance().addListener(key, listener);
        }
    }

    /**
     * For onDetachedFromWindow.
     */
    public void onDetached() {
        ScrollListenerBus.getInstance().removeListeners(key, listeners);
    }
}
