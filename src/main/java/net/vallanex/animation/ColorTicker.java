/*
 * Base for objects that advance one step per tick call, like ColorCycle.
 */
package net.vallanex.animation;

public abstract class ColorTicker {

    public abstract void tick();
}
