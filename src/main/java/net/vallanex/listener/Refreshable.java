/*
 * Single no-argument callback, refresh, with no result or payload.
 */
package net.vallanex.listener;

public interface Refreshable {
    void refresh();
}
