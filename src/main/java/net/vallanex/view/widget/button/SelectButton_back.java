/*
 * Builds a row of selectable text options inside a FrameLayout that stacks two
 * EllipseLinearLayouts: a background layer added first, and optionRow on top holding the option
 * views. Constructors read colors and text size from the SelectButton styled attributes and create
 * both layers. setOptions fills optionRow with one EllipseTexView per name, stored in optionViews
 * at the matching child index. Tapping an option calls selectOption, which restyles the new and
 * previous views and updates current; no listener is notified.
 */
package net.vallanex.view.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

import net.vallanex.R;
import net.vallanex.util.CollectionUtils;
import net.vallanex.view.override.group.EllipseLinearLayout;
import net.vallanex.view.override.textview.EllipseTexView;

/**
 * 一行有多个选择的按钮
 */
public class SelectButton_back extends FrameLayout {

    private Context context;

    /**
     * Added first, so FrameLayout draws it beneath optionRow; its width wraps content and its
     * color is selectedBgColor.
     */
    private EllipseLinearLayout background;
    private EllipseLinearLayout optionRow;

    /**
     * Not read from attributes or set elsewhere here, so it stays 0 for both layers and every
     * option; unselectedBgColor is likewise left at 0.
     */
    private int borderRadius;

    private int selectedBgColor;
    private int unselectedBgColor;

    private int unselectedTextColor;
    private int selectedTextColor;

    /**
     * Pixels, applied with COMPLEX_UNIT_PX.
     */
    private int optionTextSize;

    private int current;
    private List<String> options;
    private List<EllipseTexView> optionViews;

    public SelectButton_back(Context context) {
        this(context, null);
    }

    public void setOptions(String[] optionArray) {
        setOptions(CollectionUtils.toList(optionArray));
    }

    public SelectButton_back(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        this.context = context;

        // Reuses the SelectButton attribute set; colors are read before the layers below are
        // created, since background takes selectedBgColor.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectButton);
        selectedBgColor = a.getColor(R.styleable.SelectButton_optionActiveBgColor, getResources().getColor(R.color.none));
        selectedTextColor = a.getColor(R.styleable.SelectButton_optionCheckedTextColor, getResources().getColor(R.color.mainTextColor));

        optionTextSize = a.getDimensionPixelOffset(R.styleable.SelectButton_optionTextSize, 0);
        unselectedTextColor = a.getColor(R.styleable.SelectButton_optionNormalTextColor, getResources().getColor(R.color.mainTextColor));

        a.recycle();

        current = 0;
        options = CollectionUtils.toList(new String[0]);
        optionViews = CollectionUtils.toList(new EllipseTexView[0]);

        background = new EllipseLinearLayout(context);
        background.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        background.setBorderRadius(borderRadius);
        background.setBgColor(selectedBgColor);

        optionRow = new EllipseLinearLayout(context);
        // Fills the frame, lays options out horizontally and centers them vertically.
        optionRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        optionRow.setOrientation(LinearLayout.HORIZONTAL);
        optionRow.setGravity(Gravity.CENTER_VERTICAL);
        optionRow.setBorderRadius(borderRadius);
        optionRow.setBgColor(unselectedBgColor);

        addView(background);
        addView(optionRow);
    }

    public void setOptions(List<String> options) {
        setOptions(options, 0);
    }

    public SelectButton_back(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setOptions(String[] optionArray, int current) {
        setOptions(CollectionUtils.toList(optionArray), current);
    }

    /**
     * Clears earlier options first, so the lists and optionRow children stay aligned by index, and
     * stores current before the emptiness check. It then builds one view per name. Only the view
     * at index current gets the selected colors; an index outside the list leaves all options
     * unselected.
     */
    public void setOptions(List<String> options, int current) {
        if (!optionViews.isEmpty()) {
            clearOptions();
        }
        this.current = current;
        if (!CollectionUtils.isNotEmpty(options)) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            String name = options.get(i);
            EllipseTexView optionView = new EllipseTexView(context);
            optionView.setText(name);
            optionView.setTextColor(unselectedTextColor);
            optionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, optionTextSize);
            optionView.setBgColor(unselectedBgColor);
            optionView.setBorderRadius(borderRadius);
            optionView.setGravity(Gravity.CENTER);
            if (i == current) {
                optionView.setBgColor(selectedBgColor);
                optionView.setTextColor(selectedTextColor);
            }

            // Names are copied into this object's own list rather than keeping the caller's list.
            this.options.add(name);
            this.optionViews.add(optionView);
            addOptionView(optionView, i);
        }
    }

    private void addOptionView(View optionView, final int index) {

        // Zero width with weight 1 gives each option an equal share of optionRow's width;
        // WRAP_CONTENT height lets the row's CENTER_VERTICAL gravity center it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        optionRow.addView(optionView, index, lp);

        optionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(index);
            }
        });
    }

    private void clearOptions() {
        optionRow.removeAllViews();
        optionViews.clear();
        options.clear();
    }

    /**
     * Reapplies the selected style even when index is already current. On a change it resets the
     * old view to the unselected colors and then moves current. E.g. tapping option 1 while
     * current is 0 restyles options 1 and 0 and sets current to 1.
     */
    private void selectOption(int index) {
        EllipseTexView optionView = optionViews.get(index);
        optionView.setBgColor(selectedBgColor);
        optionView.setTextColor(selectedTextColor);
        if (current != index) {
            EllipseTexView unselectedOptionView = optionViews.get(current);
            unselectedOptionView.setBgColor(unselectedBgColor);
            unselectedOptionView.setTextColor(unselectedTextColor);
            current = index;
        }
    }

}
