/*
 * Marker annotation for direction int parameters, as on ColorAnimation.animate.
 */
package net.vallanex.animation;

public @interface AnimDirection {
}
