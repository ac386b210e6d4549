/*
 * Builds a floating icon tab from an inflated layout whose background and icon colour can follow
 * scrolling. The constructor inflates the layout, reads the tabview attributes and then calls
 * registerListeners. When floatHighlight is set, that method adds a background switch and a text
 * colour transition to ScrollListenerBus under the floatUnitGroup key. The background switch picks
 * between the normal and selected drawables on either side of a total of 100.
 */
package net.vallanex.view.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.vallanex.R;
import net.vallanex.color.ScrollListener;
import net.vallanex.color.ScrollListenerBus;
import net.vallanex.color.TextColorTransition;
import net.vallanex.color.ThresholdSwitch;
import net.vallanex.view.icon.FontIconView;

public class TabFloatView extends LinearLayout {
    /**
     * Drawable resource ids and colours read from XML; both drawables share one default, and so do
     * both colours.
     */
    private int normalBackground, selectedBackground, iconColor, endTextColor;
    private boolean highlightEnabled;
    private String groupKey;
    private View rootView;
    private FontIconView iconView;
    private ScrollListener backgroundListener;

    public TabFloatView(Context context) {
        this(context, null);
    }

    /**
     * Only updates the field. The colour transition built in the constructor already holds the
     * earlier int, so a later call does not change it.
     */
    public void setEndTextColor(int color) {
        endTextColor = color;
    }

    /**
     * Clicks go to the icon view only, so a listener set here fires for taps on the icon and not
     * on the rest of the view.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        iconView.setOnClickListener(l);
    }

    /**
     * The order matters: the views must be found before registerListeners builds listeners on
     * them, and the attributes must be read before it checks highlightEnabled.
     */
    public TabFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tab_float_view, this);
        rootView = findViewById(R.id.root_view);
        iconView = (FontIconView) findViewById(R.id.icon_view);
        readAttributes(context, attrs);
        registerListeners();
    }

    /**
     * groupKey is null when floatUnitGroup is absent; the TypedArray is recycled once every value
     * has been copied out.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tabview);
        highlightEnabled = a.getBoolean(R.styleable.tabview_floatHighlight, false);
        groupKey = a.getString(R.styleable.tabview_floatUnitGroup);
        normalBackground = a.getResourceId(R.styleable.tabview_floatBackground, R.drawable.home_tab_board_edit_icon_bg);
        selectedBackground = a.getResourceId(R.styleable.tabview_floatSelectedBackground, R.drawable.home_tab_board_edit_icon_bg);
        iconColor = a.getColor(R.styleable.tabview_floatColor, getResources().getColor(R.color.white));
        endTextColor = a.getColor(R.styleable.tabview_floatTextColor, getResources().getColor(R.color.white));
        a.recycle();
    }

    /**
     * Does nothing unless floatHighlight was true. The colour transition is held only by the bus,
     * not by a field.
     */
    public void registerListeners() {
        if (highlightEnabled) {
            backgroundListener = new BackgroundListener(rootView, true, false);
            TextColorTransition colorListener = new TextColorTransition(iconView, iconColor, endTextColor);
            ScrollListenerBus.getInstance().addListener(groupKey, backgroundListener);
            ScrollListenerBus.getInstance().addListener(groupKey, colorListener);
        }
    }

    class BackgroundListener extends ThresholdSwitch<View, Boolean> {
        public BackgroundListener(View item, Boolean valueOn, Boolean valueOff) {
            super(item, valueOn, valueOff);
        }

        /**
         * true sets the selected drawable and false the normal one; the drawable is loaded from
         * resources on every switch.
         */
        @Override
        public void applyValue(View item, Boolean value) {
            if (value)
                item.setBackground(getResources().getDrawable(selectedBackground));
            else
                item.setBackground(getResources().getDrawable(normalBackground));
        }

        /**
         * Strictly greater than 100, so a total of exactly 100 still counts as below the
         * threshold.
         */
        @Override
        protected boolean isPastThreshold(int total) {
            return total > 100;
        }
    }
}
