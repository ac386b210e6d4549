/*
 * Switches a view between two colors as a RecyclerView scrolls. On each callback it reads the
 * vertical scroll offset and passes endColor to the subclass's applyColor once isPastThreshold
 * accepts the offset, and startColor otherwise. It also derives lastColor by moving each RGB
 * channel of startColor toward endColor by the offset, stopping at the end value.
 */
package net.vallanex.color;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ScrollColorTransition<T extends View> implements ScrollListener {
    private int threshold = 100;
    private T view;
    private int startColor, lastColor;
    private int endColor;

    public ScrollColorTransition(T view, int startColor, int endColor) {
        this.view = view;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    @Override
    public void onScrolled(int dx, int dy, @NonNull RecyclerView recyclerView) {
        int offset = recyclerView.computeVerticalScrollOffset();
        int[] current = toChannels(startColor);
        int[] target = toChannels(endColor);
        // Example: with a start channel of 255, an end of 0 and offset 40, the channel becomes
        // 215; offset 300 exceeds the distance 255, so the channel lands on 0.
        for (int i = 0; i < 3; i++) {
            if (colorDistance(current[i], target[i]) <= offset) {
                current[i] = target[i];
            } else {
                current[i] = current[i] > target[i] ? current[i] - offset : current[i] + offset;
            }
        }
        lastColor = toRgb(current);
        applyColor(view, isPastThreshold(offset) ? endColor : startColor);
    }

    public int colorDistance(int a, int b) {
        return Math.abs(a - b);
    }

    protected int toRgb(int[] values) {
        return Color.rgb(values[0], values[1], values[2]);
    }

    public abstract void applyColor(T view, int color);

    protected int[] toChannels(int color) {
        int r = (color & 0x00ff0000) >> 16;
        int g = (color & 0x0000ff00) >> 8;
        int b = (color & 0x000000ff);
        return new int[]{r, g, b};
    }

    /**
     * Strictly greater than 100, so an offset of exactly 100 still gives startColor.
     */
    protected boolean isPastThreshold(int offset) {
        return offset > 100;
    }
}
