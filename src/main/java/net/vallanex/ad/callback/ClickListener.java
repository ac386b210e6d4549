/*
 * Single-method callback, invoked with no arguments when a click happens.
 */
package net.vallanex.ad.callback;

public interface ClickListener {
    void onClick();
}
