/*
 * Scroll listener that, on every callback, reads the RecyclerView's vertical scroll offset and
 * passes valueOn to applyValue when the subclass's isPastThreshold accepts it, and valueOff
 * otherwise. The choice is recomputed each time, with no memory of the previous one.
 */
package net.vallanex.color;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ThresholdSwitch<T extends View, R> implements ScrollListener {
    private int threshold = 100;
    private T view;
    private int offset;
    private R valueOn, valueOff;

    public ThresholdSwitch(T view, R valueOn, R valueOff) {
        this.view = view;
        this.valueOn = valueOn;
        this.valueOff = valueOff;
    }

    @Override
    public void onScrolled(int dx, int dy, @NonNull RecyclerView recyclerView) {
        int offset = recyclerView.computeVerticalScrollOffset();
        applyValue(view, isPastThreshold(offset) ? valueOn : valueOff);
    }

    public abstract void applyValue(T view, R value);

    protected abstract boolean isPastThreshold(int offset);
}
