/*
 * CoordinatorLayout behaviour that fades a Toolbar in as a sibling TextView moves down. Alpha is
 * the TextView's y position divided by twice the toolbar's bottom edge, capped at 1.
 */
package net.vallanex.view.header;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

public class TranslucentBehavior extends CoordinatorLayout.Behavior<Toolbar> {

    /**
     * Zero means not yet measured; fixed on the first change and never recomputed.
     */
    private int scrollRange = 0;

    public TranslucentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, Toolbar child, View dependency) {
        // Any TextView sibling counts as a dependency, so several would all drive this toolbar's
        // alpha.
        return dependency instanceof TextView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, Toolbar child, View dependency) {

        if (scrollRange == 0) {
            // With the toolbar bottom at 100px, the range is 200px, so a dependency at y 50 gives
            // alpha 0.25.
            scrollRange = child.getBottom() * 2;
        }

        float percent = dependency.getY() / (float)scrollRange;

        if (percent >= 1) {
            percent = 1;
        }

        // so percent == 0: toolbar transparent
        // percent == 1: toolbar totaly show
        child.setAlpha(percent);

        // Returning true tells CoordinatorLayout the child was changed.
        return true;
    }
}
