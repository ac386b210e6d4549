/*
 * Scroll color transition that applies the chosen color as a TextView's text color, not its
 * background.
 */
package net.vallanex.color;

import android.widget.TextView;

public class TextColorTransition extends ScrollColorTransition<TextView> {
    public TextColorTransition(TextView view, int startColor, int endColor) {
        super(view, startColor, endColor);
    }

    @Override
    public void applyColor(TextView view, int color) {
        view.setTextColor(color);
    }
}
