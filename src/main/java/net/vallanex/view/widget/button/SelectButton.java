/*
 * Shows a row of equal-width text options with one drawn as selected; the selection moves on a tap
 * or through setCurrent. Constructors read colors, text size and corner radius from the
 * SelectButton styled attributes. setOptions then adds one EllipseTexView child per name and keeps
 * it in optionViews at its child index. Each child's click handler calls selectOption, which
 * restyles the new and old views, updates current and notifies the listener.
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

import java.util.List;

import net.vallanex.R;
import net.vallanex.util.CollectionUtils;
import net.vallanex.view.override.group.EllipseLinearLayout;
import net.vallanex.view.override.textview.EllipseTexView;

/**
 * 一行有多个选择的按钮
 */
public class SelectButton extends EllipseLinearLayout {

    /**
     * Kept for creating option views and fetching the unselected background color.
     */
    private Context context;

    private int selectedBgColor;
    private int selectedTextColor;
    private int unselectedTextColor;

    private int optionTextSize;
    private int optionBorderRadius;

    /**
     * Index of the selected option; setOptions assigns it without notifying the listener.
     */
    private int current;
    private List<String> options;
    /**
     * Matches options and this layout's children in order and length, so a click index, a list
     * index and a child index all name the same option.
     */
    private List<EllipseTexView> optionViews;

    public interface SelectChangeListener {
        void onSelectChanged(int index);
    }

    private SelectChangeListener selectChangeListener;

    public SelectButton(Context context) {
        this(context, null);
    }

    public int getCurrent() {
        return current;
    }

    /**
     * Passing the current index does nothing; any other index goes through selectOption, so the
     * listener also hears changes made from code.
     */
    public void setCurrent(int current) {
        if (this.current != current) {
            selectOption(current);
        }
    }

    public void setOptions(String[] optionArray) {
        setOptions(CollectionUtils.toList(optionArray));
    }

    public void setSelectChangeListener(SelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public SelectButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectButton);
        optionBorderRadius =  a.getDimensionPixelOffset(R.styleable.SelectButton_optionBorderRadius, 0);
        selectedBgColor = a.getColor(R.styleable.SelectButton_optionActiveBgColor, getResources().getColor(R.color.none));
        selectedTextColor = a.getColor(R.styleable.SelectButton_optionCheckedTextColor, getResources().getColor(R.color.mainTextColor));
        optionTextSize = a.getDimensionPixelOffset(R.styleable.SelectButton_optionTextSize, 0);
        unselectedTextColor = a.getColor(R.styleable.SelectButton_optionNormalTextColor, getResources().getColor(R.color.mainTextColor));
        a.recycle();

        current = 0;
        options = CollectionUtils.toList(new String[0]);
        optionViews = CollectionUtils.toList(new EllipseTexView[0]);
    }

    public void setOptions(List<String> options) {
        setOptions(options, 0);
    }

    public SelectButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public void setOptions(String[] options, int current) {
        setOptions(CollectionUtils.toList(options), current);
    }

    /**
     * Clears earlier options, then stores current before the emptiness check, so it is kept even
     * when no views are built. It then creates one styled view per name. A current outside 0 to
     * size-1 leaves every option unselected.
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
            optionView.setBorderRadius(optionBorderRadius);
            optionView.setBgColor(context.getResources().getColor(R.color.none));
            optionView.setGravity(Gravity.CENTER);
            // E.g. with names A, B, C and current 1, only B takes the selected colors over the
            // defaults just set.
            if (i == current) {
                optionView.setBgColor(selectedBgColor);
                optionView.setTextColor(selectedTextColor);
            }

            // Copies each name, so later edits to the caller's list do not change this one.
            this.options.add(name);
            this.optionViews.add(optionView);
            addOptionView(optionView, i);
        }
    }

    private void addOptionView(View optionView, final int index) {
        // Zero width with weight 1 splits the row width equally between options.
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        addView(optionView, index, lp);
        // The final index is captured per view, so tapping the third option always selects 2.
        optionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(index);
            }
        });
    }

    private void clearOptions() {
        removeAllViews();
        optionViews.clear();
        options.clear();
    }

    /**
     * Restyles the tapped view as selected even if it already was; only a real change resets the
     * old view, moves current and calls the listener. With current 0, tapping option 2 resets
     * option 0 and reports 2; tapping option 2 again reports nothing.
     */
    private void selectOption(int index) {
        EllipseTexView optionView = optionViews.get(index);
        optionView.setBgColor(selectedBgColor);
        optionView.setTextColor(selectedTextColor);
        if (current != index) {
            EllipseTexView unselectedOptionView = optionViews.get(current);
            unselectedOptionView.setBgColor(context.getResources().getColor(R.color.none));
            unselectedOptionView.setTextColor(unselectedTextColor);
            current = index;
            if (null != selectChangeListener) {
                selectChangeListener.onSelectChanged(current);
            }
        }
    }

}
