/*
 * Scroll color transition that applies the chosen color as the view's background via
 * setBackgroundColor.
 */
package net.vallanex.color;

import android.view.View;

public class ViewColorTransition extends ScrollColorTransition<View> {
    public ViewColorTransition(View view, int startColor, int endColor) {
        super(view, startColor, endColor);
    }

    @Override
    public void applyColor(View view, int color) {
        view.setBackgroundColor(color);
    }
}
