/*
 * Receives an event payload; data is null when posted via postEvent.
 */
package net.vallanex.event;

public interface AppEventListener {
    void onEvent(Object data);
}
