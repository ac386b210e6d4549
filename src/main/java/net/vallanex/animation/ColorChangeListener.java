/*
 * Callback taking the top and bottom colors broadcast by HeaderColorBus.
 */
package net.vallanex.animation;

public interface ColorChangeListener {
    void onColorChanged(int topColor, int bottomColor);
}
