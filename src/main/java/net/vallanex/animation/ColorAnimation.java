/*
 * Fades an int color property of a target object over 500 ms through ObjectAnimator, with
 * ArgbEvaluator blending each color byte separately instead of interpolating the raw int.
 * Subclasses supply the target, the property name and both colors. animate runs start to end or
 * end to start by direction, and each call builds a new animator.
 */
package net.vallanex.animation;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public abstract class ColorAnimation<T> {
    public static final int FORWARD = 1;
    public static final int BACKWARD = -1;

    public void animateForward() {
        ValueAnimator colorFade = ObjectAnimator.ofInt(getTarget(), getProperty(), getStartColor(), getEndColor());
        colorFade.setDuration(500);
        colorFade.setEvaluator(new ArgbEvaluator());
        colorFade.start();
    }

    public void animateBackward() {
        ValueAnimator colorFade = ObjectAnimator.ofInt(getTarget(), getProperty(), getEndColor(), getStartColor());
        colorFade.setDuration(500);
        colorFade.setEvaluator(new ArgbEvaluator());
        colorFade.start();
    }

    /**
     * Only FORWARD (1) and BACKWARD (-1) start a fade; any other value does nothing.
     */
    public void animate(@AnimDirection int direction) {
        switch (direction) {
            case FORWARD:
                animateForward();
                break;
            case BACKWARD:
                animateBackward();
        }
    }

    public abstract int getStartColor();

    public abstract String getProperty();

    public abstract int getEndColor();

    public abstract T getTarget();
}
