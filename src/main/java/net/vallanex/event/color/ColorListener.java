package net.vallanex.event.color;

/**
 * Type of the header's colour-switch listener field; the code declares no callback on it.
 */
public interface ColorListener {
}
