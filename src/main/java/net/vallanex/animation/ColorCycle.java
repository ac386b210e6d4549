/*
 * Moves a color from one end of a two-color pair toward the other, with each tick shifting every
 * RGB channel by at most step until all channels match; getCurrentColor reports the value in
 * between. toChannels drops alpha and toRgb rebuilds the color as opaque, so isReached and
 * swapTarget compare opaque colors. swapTarget restarts the run from pair[0] to pair[1] if the
 * target equals colorPair[0], otherwise from pair[1] to pair[0].
 */
package net.vallanex.animation;

import android.graphics.Color;

public class ColorCycle extends ColorTicker {
    private int step = 10;
    private int[] colorPair;
    private int[] current, target;

    public ColorCycle(int[] colors) {
        this(colors, 10);
    }

    private void validateColors(int... colors) {
        if (colors == null) {
            throw new RuntimeException("colors is null");
        }
        if (colors.length != 2) {
            throw new RuntimeException("colors length is not 2");
        }
    }

    private int toRgb(int[] values) {
        return Color.rgb(values[0], values[1], values[2]);
    }

    private void stepColors() {
        int rStep = stepSize(current[0], target[0]);
        int gStep = stepSize(current[1], target[1]);
        int bStep = stepSize(current[2], target[2]);
        current[0] += rStep;
        current[1] += gStep;
        current[2] += bStep;
    }

    public int getCurrentColor() {
        return toRgb(current);
    }

    public boolean isReached() {
        return toRgb(target) == toRgb(current);
    }

    public ColorCycle(int[] colors, int step) {
        validateColors(colors);
        this.step = step;
        this.colorPair = colors;
        current = toChannels(colorPair[0]);
        target = toChannels(colorPair[1]);
    }

    public void swapTarget() {
        if (toRgb(target) == colorPair[0]) {
            current = toChannels(colorPair[0]);
            target = toChannels(colorPair[1]);
        } else {
            current = toChannels(colorPair[1]);
            target = toChannels(colorPair[0]);
        }
    }

    @Override
    public void tick() {
        if (isReached()) return;
        stepColors();
    }

    /**
     * Caps the move at step and otherwise takes the exact gap, so a channel never overshoots. With
     * step 10, 200→50 gives -10 and 55→50 gives -5. With step 0 nothing ever moves.
     */
    private int stepSize(int from, int to) {
        int diff = Math.abs(from - to);
        if (diff > step) {
            return from > to ? -step : step;
        } else {
            return from > to ? -diff : diff;
        }
    }

    private int[] toChannels(int color) {
        int r = (color & 0x00ff0000) >> 16;
        int g = (color & 0x0000ff00) >> 8;
        int b = (color & 0x000000ff);
        return new int[]{r, g, b};
    }
}
