/*
 * ColorAnimation whose target and two colors are fixed at construction and whose property is
 * always "backgroundColor", which ObjectAnimator resolves to a setBackgroundColor setter on the
 * target.
 */
package net.vallanex.animation;

public class FixedColorAnimation<T> extends ColorAnimation<T> {

    private String property = "backgroundColor";
    private T target;
    private int startColor;
    private int endColor;

    public FixedColorAnimation(T target, int startColor, int endColor) {
        this.target = target;
        this.startColor = startColor;
        this.endColor = endColor;
    }


    @Override
    public int getStartColor() {
        return startColor;
    }

    @Override
    public String getProperty() {
        return property;
    }

    @Override
    public int getEndColor() {
        return endColor;
    }

    @Override
    public T getTarget() {
        return target;
    }
}
