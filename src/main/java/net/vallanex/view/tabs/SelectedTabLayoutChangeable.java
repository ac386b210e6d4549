/*
 * Adds scroll-driven colouring to SelectedTabLayout. Listeners registered on ScrollListenerBus
 * under groupKey recolour the indicator and switch the tab titles between a normal and an
 * alternate colour set. setGroupKey must come before bindIndicatorColor or setTabColors, because
 * each registers under the key current at that moment. release removes the listeners from that
 * same key before clearing it. Titles use 18 sp bold for the selected tab and 15 sp normal for the
 * rest, reapplied after each updateTabStyles, on each scroll step through the inherited
 * onPageScrolled, and on each mode switch.
 */
package net.vallanex.view.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

import net.vallanex.color.ScrollColorTransition;
import net.vallanex.color.ScrollListener;
import net.vallanex.color.ScrollListenerBus;
import net.vallanex.color.ThresholdSwitch;

public class SelectedTabLayoutChangeable extends SelectedTabLayout {
    private String groupKey;
    private int selectedColor, selectedAltColor, unselectedColor, unselectedAltColor;
    private boolean bound;
    private List<ScrollListener> listeners;
    private ScrollListener modeListener, indicatorListener;
    /**
     * When true, updateTabTextSizes uses the Alt variant of each colour pair; only ModeListener
     * writes it.
     */
    private boolean altColors;

    public SelectedTabLayoutChangeable(Context context) {
        this(context, null);
    }

    /**
     * Registers a listener that passes each colour it produces between from and to on to
     * setIndicatorColor.
     */
    public void bindIndicatorColor(int from, int to) {
        bound = true;
        indicatorListener = new IndicatorColorListener(this, from, to);
        ScrollListenerBus.getInstance().addListener(groupKey, indicatorListener);
    }

    class IndicatorColorListener extends ScrollColorTransition<SelectedTabLayoutChangeable> {
        public IndicatorColorListener(SelectedTabLayoutChangeable item, int from, int to) {
            super(item, from, to);
        }

        @Override
        public void applyColor(SelectedTabLayoutChangeable item, int color) {
            item.setIndicatorColor(color);
        }
    }

    @Override
    public void updateTabStyles() {
        super.updateTabStyles();
        // Re-applies the size, weight and colour styling after super.updateTabStyles().
        updateTabTextSizes();
    }

    /**
     * 更新文字大小
     */
    @Override
    protected void updateTabTextSizes() {
        // Overrides the parent's 16/14 sp sizing, so every path that restyles titles, including
        // the inherited onPageScrolled, gets these sizes, weights and colours instead.
        for (int i = 0; i < getTabCount(); i++) {
            TextView tv = getTitleView(i);
            if (i == getCurrentTab()) {
                tv.setTextSize(18);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                if (altColors)
                    tv.setTextColor(selectedAltColor);
                else
                    tv.setTextColor(selectedColor);
            } else {
                tv.setTextSize(15);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                if (altColors)
                    tv.setTextColor(unselectedAltColor);
                else
                    tv.setTextColor(unselectedColor);
            }
        }
    }

    /**
     * Unregisters the listeners from the current group, then clears the key to an empty string and
     * drops the references. Reusing the view needs setGroupKey and the bind calls again.
     */
    public void release() {
        bound = false;
        if (listeners != null)
            ScrollListenerBus.getInstance().removeListeners(groupKey, listeners);
        ScrollListenerBus.getInstance().removeListener(groupKey, indicatorListener);
        ScrollListenerBus.getInstance().removeListener(groupKey, modeListener);
        groupKey = "";
        listeners = null;
        indicatorListener = null;
        modeListener = null;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public SelectedTabLayoutChangeable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectedTabLayoutChangeable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores both colour sets and registers a ModeListener under the current groupKey. Nothing
     * here restyles the titles, so the new colours appear on the next updateTabTextSizes call.
     */
    public void setTabColors(int selected, int selectedAlt, int unselected, int unselectedAlt) {
        bound = true;
        selectedColor = selected;
        selectedAltColor = selectedAlt;
        unselectedColor = unselected;
        unselectedAltColor = unselectedAlt;
        modeListener = new ModeListener(this, true, false);
        ScrollListenerBus.getInstance().addListener(groupKey, modeListener);
    }

    /**
     * Turns the Boolean it is handed into the outer view's altColors and restyles the titles at
     * once.
     */
    class ModeListener extends ThresholdSwitch<SelectedTabLayoutChangeable, Boolean> {
        private int level;

        public ModeListener(SelectedTabLayoutChangeable item, boolean valueOn, boolean valueOff) {
            super(item, valueOn, valueOff);
        }

        @Override
        public void applyValue(SelectedTabLayoutChangeable item, Boolean value) {
            altColors = value;
            updateTabTextSizes();
        }

        /**
         * The threshold is strictly above 100: a total of 100 is not past it, and 101 is.
         */
        @Override
        protected boolean isPastThreshold(int total) {
            return total > 100;
        }
    }
}
