/*
 * Builds a dropdown bar: a row of DropDownMenu headers and, below it, an option container that is
 * shown without animation. Instead of holding option lists, it asks an OptionAdapter on each
 * header click for the number of options and a view for each one. A horizontal divider is inserted
 * before every option view. The container starts GONE and expandMenu makes it visible.
 */
package net.vallanex.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

import java.util.List;

import net.vallanex.R;
import net.vallanex.util.CollectionUtils;
import com.example.zhouwei.library.CustomPopWindow;

public class DropDownLayout_Back extends LinearLayout implements View.OnClickListener {

    private LinearLayout menuBar;
    private LinearLayout optionContainer;
    private CustomPopWindow popup;
    /**
     * Header titles, at the same index as their DropDownMenu in menus; onClick finds a header's
     * index here.
     */
    private List<String> titles = CollectionUtils.toList(new String[0]);
    private List<DropDownMenu> menus = CollectionUtils.toList(new DropDownMenu[0]);

    private Context context;

    public DropDownLayout_Back(Context context) {
        this(context, null);
    }

    public DropDownLayout_Back(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownLayout_Back(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void clearMenus() {
        for (View view : menus) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
        menuBar.removeAllViews();
        titles.clear();
        menus.clear();
    }

    private void addHorizontalDivider(ViewGroup container) {

        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.borderColor));
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dp2Px.convert(context, 0.5f));
        divider.setLayoutParams(params);
        container.addView(divider);
    }

    private void addVerticalDivider(ViewGroup container) {

        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.borderColor));
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(Dp2Px.convert(context, 0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = Dp2Px.convert(context, 10);
        params.bottomMargin = Dp2Px.convert(context, 10);
        divider.setLayoutParams(params);
        container.addView(divider);
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Replaces any layout params with MATCH_PARENT width and WRAP_CONTENT height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        menuBar = new LinearLayout(context);
        menuBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dp2Px.convert(context, 40)));
        addView(menuBar);

        optionContainer = new LinearLayout(context);
        optionContainer.setOrientation(VERTICAL);
        optionContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The container stays GONE until a header is clicked.
        optionContainer.setVisibility(GONE);
        addView(optionContainer);
    }

    /**
     * Gives every header equal weight, with a vertical divider between neighbours.
     */
    private void populateMenus() {
        for (int i = 0; i < menus.size(); i++) {
            if (i > 0) {
                addVerticalDivider(menuBar);
            }
            DropDownMenu menu = menus.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;

            menuBar.addView(menu, params);
        }
    }

    /**
     * Unknown titles give -1 and are ignored. The container is shown even when no adapter is set,
     * and then it keeps whatever rows it already had.
     */
    private void expandMenu(int menuIndex) {
        if (menuIndex < 0 || menuIndex >= menus.size()) {
            return;
        }

        fillOptions(menuIndex, optionContainer);
        optionContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof DropDownMenu) {
            DropDownMenu menuView = (DropDownMenu) v;
            String menu = menuView.getMenu();

            int menuIndex = titles.indexOf(menu);
            expandMenu(menuIndex);
        }
    }

    /**
     * Replaces all headers; an empty list leaves the bar empty. Duplicate titles each get a
     * header, but a click on any of them opens the first one's index.
     */
    public void setMenus(List<String> newTitles) {
        clearMenus();
        if (CollectionUtils.isNotEmpty(newTitles)) {
            titles.addAll(newTitles);
            for (String title : newTitles) {

                DropDownMenu menu = new DropDownMenu(context);
                menu.setMenu(title);
                menu.setOnClickListener(this);
                menus.add(menu);
            }
            populateMenus();
        }
    }

    private void fillOptions(int menuIndex, LinearLayout optionContainer) {
        // Without an adapter, nothing is removed or added.
        if (adapter != null) {
            optionContainer.removeAllViews();

            String menu = titles.get(menuIndex);
            // countOptions is called again on every loop pass, so it should return the same count
            // for the whole fill.
            for (int i = 0; i < adapter.countOptions(menu); i++) {
                addHorizontalDivider(optionContainer);

                View option = adapter.getOptionView(menu, i);
                // An adapter may return a view that is still attached from an earlier fill.
                // Android refuses to add a child that already has a parent, so the view is
                // detached first.
                if (option.getParent() != null) {
                    ViewGroup parent = (ViewGroup) option.getParent();
                    parent.removeView(option);
                }
                optionContainer.addView(option, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Supplies options per menu title: how many there are, and the view for each index from 0 to
     * count - 1.
     */
    public interface OptionAdapter {

        int countOptions(String menu);

        View getOptionView(String menu, int optionIndex);

    }

    private OptionAdapter adapter;

    public void setAdapter(OptionAdapter adapter) {
        this.adapter = adapter;
    }

}
