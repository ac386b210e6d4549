/*
 * Single-method callback, invoked with no arguments on a close.
 */
package net.vallanex.ad.callback;

public interface CloseListener {
    void onClose();
}
