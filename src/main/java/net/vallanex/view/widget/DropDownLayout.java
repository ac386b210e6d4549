/*
 * Builds a filter bar: a thin top divider, a row of DropDownMenu headers that share the width
 * equally, and an option panel below that opens and closes by animating its height. setMenus
 * supplies the titles and one option list per title. Clicking a header fills the panel with that
 * menu's options and flips its arrow. Clicking an option reports it to the OptionClickListener,
 * stores it as the menu's selection, shows it in the header and closes the panel. Menus are
 * matched by title through menuTitles, so menus, menuTitles and optionLists must stay
 * index-aligned. While the panel is open, the layout stretches to its parent with a mask
 * background, and a click on that mask closes it.
 */
package net.vallanex.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanyusong.y_divideritemdecoration.Dp2Px;

import java.util.List;
import java.util.Map;

import net.vallanex.R;
import net.vallanex.util.CollectionUtils;

public class DropDownLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Length in milliseconds of both the open and the close height animations.
     */
    private static final int ANIMATION_DURATION = 200;

    private ViewGroup.MarginLayoutParams defaultLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    private LinearLayout menuBar;
    private LinearLayout optionContainer;
    /**
     * Pixel height the panel grows to for the menu filled last; fillOptions recomputes it before
     * each open.
     */
    private int expandedHeight = 0;

    /**
     * Title of the open menu, or empty when the panel is closed; onClick compares against it to
     * decide between closing and switching.
     */
    private String currentMenu = "";

    private List<DropDownMenu> menus = CollectionUtils.toList(new DropDownMenu[0]);
    private List<String> menuTitles = CollectionUtils.toList(new String[0]);
    /**
     * Option list for each menu, at the same index as its title in menuTitles.
     */
    private List<List<String>> optionLists = CollectionUtils.toList(new List[0]);
    /**
     * Chosen option per menu title. clearMenus does not touch it, so a selection stored earlier
     * still highlights a matching option after setMenus is called again with the same title.
     */
    private Map<String, String> selectedOptions = CollectionUtils.newHashMap();

    private Context context;

    public DropDownLayout(Context context) {
        this(context, null);
    }

    public DropDownLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Detaches the menu views and empties the menu bar, dividers included. The dropdown lists are cleared here too.
     */
    private void clearMenus() {
        for (View view : menus) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
        menuBar.removeAllViews();
        menuTitles.clear();
        menus.clear();
        optionLists.clear();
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
        // Registers the layout itself as a click target. Once the layout covers the area below the
        // bar, a tap on the mask reaches onClick and closes the panel.
        this.setOnClickListener(this);
        setOrientation(VERTICAL);
        // Default params are supplied only when none are set yet, because animateExpand and
        // collapse read and change getLayoutParams() and dereference the result.
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        View divider = new View(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dp2Px.convert(context, 0.5f));
        divider.setLayoutParams(params);
        divider.setBackgroundColor(context.getResources().getColor(R.color.borderColor));
        addView(divider);

        menuBar = new LinearLayout(context);
        menuBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dp2Px.convert(context, 40)));
        menuBar.setBackgroundColor(context.getResources().getColor(R.color.white));
        menuBar.setOrientation(HORIZONTAL);
        addView(menuBar);

        // The panel starts at height 0, so it stays hidden until animateExpand raises its height.
        optionContainer = new LinearLayout(context);
        optionContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        optionContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
        optionContainer.setOrientation(VERTICAL);
        addView(optionContainer);
    }

    /**
     * Adds the headers to the bar with zero width and weight 1 so they split it evenly, with a
     * vertical divider before every header but the first. For example, 3 menus give 5 children:
     * menu, divider, menu, divider, menu.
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
     * Out-of-range indexes, such as -1 from an unknown title, do nothing. When another menu is
     * already open, its arrow turns back down and the panel animates straight from its current
     * height to the new one, without closing first.
     */
    private void expandMenu(int menuIndex) {
        if (menuIndex < 0 || menuIndex >= menus.size()) {
            return;
        }

        // Filling comes first because it sets expandedHeight, which animateExpand reads as its
        // target.
        fillOptions(menuIndex, optionContainer);

        if (!TextUtils.isEmpty(currentMenu)) {
            int lastIndex = menuTitles.indexOf(currentMenu);
            if (lastIndex > -1) {
                menus.get(lastIndex).rotateArrowDown();
            }
        }
        currentMenu = menuTitles.get(menuIndex);
        menus.get(menuIndex).rotateArrowUp();

        animateExpand();
    }

    /**
     * The option is recorded as the menu's selection even when no header has that title; only a
     * known header also changes its visible text. With duplicate titles, only the first matching
     * header is updated.
     */
    private void updateOptionText(String menu, String optionText) {
        int index = menuTitles.indexOf(menu);
        if (index > -1) {
            DropDownMenu menuView = menus.get(index);
            menuView.setDisplayText(optionText);
            selectedOptions.put(menu, optionText);
        } else {
            selectedOptions.put(menu, optionText);
        }
    }

    /**
     * The container is emptied on every fill and refilled only when the list is non-empty. The
     * height is recomputed from scratch for each fill.
     */
    private void fillOptions(int menuIndex, LinearLayout optionContainer) {
        List<String> options = optionLists.get(menuIndex);
        optionContainer.removeAllViews();
        expandedHeight = 0;
        // With an empty list the container stays empty and expandedHeight stays 0, so opening such
        // a menu animates the panel to zero height.
        if (CollectionUtils.isNotEmpty(options)) {

            String menu = menuTitles.get(menuIndex);
            for (int i = 0; i < options.size(); i++) {
                addHorizontalDivider(optionContainer);

                TextView option = new TextView(getContext());
                option.setTextColor(getContext().getResources().getColor(R.color.mainTextColor));
                option.setTextSize(12f);
                option.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dp2Px.convert(getContext(), 40)));
                option.setGravity(Gravity.CENTER);
                option.setText(options.get(i));
                // The tag "menu;option" is how onClick later learns which menu and option a row
                // belongs to.
                option.setTag(String.format("%s;%s", menu, options.get(i)));
                // The stored selection for this menu is drawn in the accent color; every other row
                // keeps the normal text color.
                if (options.get(i).equals(selectedOptions.get(menu))) {
                    option.setTextColor(getContext().getResources().getColor(R.color.mainColor));
                }
                option.setOnClickListener(this);
                optionContainer.addView(option);

                // Each row adds its own height plus one divider. For example, with 3 options,
                // where Dp2Px.convert gives 120 for a row and 1 for a divider, the height is 3 × 121 =
                // 363.
                int optionContentHeight = Dp2Px.convert(getContext(), 40);
                int dividerHeight = Dp2Px.convert(context, 0.5f);
                expandedHeight = expandedHeight + optionContentHeight + dividerHeight;
            }
        }
    }

    /**
     * Animates the panel height from its current measured height to expandedHeight, setting the
     * height on every frame.
     */
    private void animateExpand() {
        ValueAnimator animator = ValueAnimator.ofInt(optionContainer.getMeasuredHeight(), expandedHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = optionContainer.getLayoutParams();
                params.height = height;
                optionContainer.setLayoutParams(params);

                // On the final frame the layout switches to MATCH_PARENT and the mask color, which
                // makes the area below the panel clickable for closing.
                if (height == expandedHeight) {
                    ViewGroup.LayoutParams params2 = getLayoutParams();
                    params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    setLayoutParams(params2);
                    setBackgroundColor(context.getResources().getColor(R.color.mask_color));
                }
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    /**
     * Turns the open menu's arrow down and clears currentMenu at once, so the next header click
     * opens rather than closes. It then animates the panel to zero.
     */
    private void collapse() {
        int lastIndex = menuTitles.indexOf(currentMenu);
        if (lastIndex > -1) {
            menus.get(lastIndex).rotateArrowDown();
        }
        currentMenu = "";

        ValueAnimator animator = ValueAnimator.ofInt(optionContainer.getMeasuredHeight(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = optionContainer.getLayoutParams();
                params.height = height;
                optionContainer.setLayoutParams(params);

                // At zero height the layout returns to WRAP_CONTENT and the none color, so it
                // shrinks back to the bar and stops covering the views below.
                if (height == 0) {
                    ViewGroup.LayoutParams params2 = getLayoutParams();
                    params2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(params2);
                    setBackgroundColor(context.getResources().getColor(R.color.none));
                }
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs, but a header is a LinearLayout rather than a
        // TextView, so each click matches only one of them.
        if (v instanceof DropDownMenu) {
            DropDownMenu menuView = (DropDownMenu) v;
            String menu = menuView.getMenu();

            // Clicking the open menu's header closes the panel; any other header opens its menu or
            // switches to it.
            if (menu.equals(currentMenu)) {
                collapse();
            } else {
                int menuIndex = menuTitles.indexOf(menu);
                expandMenu(menuIndex);
            }
        }
        if (v instanceof TextView) {
            // Splits the row tag back into title and option. The listener hears the choice before
            // the header text and the stored selection change.
            String[] menuWithOption = ((String) v.getTag()).split(";");
            if (optionClickListener != null) {
                optionClickListener.onOptionClick(menuWithOption[0], menuWithOption[1]);
            }
            updateOptionText(menuWithOption[0], menuWithOption[1]);
            collapse();
        }
        if (v instanceof DropDownLayout) {
            collapse();
        }
    }

    /**
     * Takes the titles and, as varargs, one option list per title in the same order; for example,
     * two titles need two lists. The size check runs before clearMenus, so a mismatch throws
     * IllegalArgumentException and leaves the current menus in place.
     */
    public void setMenus(List<String> newTitles, List<String>... optionsList) {
        if (newTitles.size() != optionsList.length) {
            throw new IllegalArgumentException("menus size must equals optionsList size");
        }
        clearMenus();
        if (CollectionUtils.isNotEmpty(newTitles)) {
            for (int i = 0; i < newTitles.size(); i++) {
                String title = newTitles.get(i);
                List<String> options = optionsList[i];

                DropDownMenu menu = new DropDownMenu(context);
                menu.setMenu(title);
                menu.setOnClickListener(this);
                menus.add(menu);

                menuTitles.add(title);
                optionLists.add(options);

                // If a menu's option list contains the menu's own title, that option is recorded
                // as its selection and is highlighted when the panel opens.
                int index = options.indexOf(title);
                if (index > -1) {
                    selectedOptions.put(title, options.get(index));
                }
            }
            populateMenus();
        }
    }

    /**
     * Lets callers set a menu's shown text and selection without a click; no listener is called
     * and the panel is not closed.
     */
    public void setOptionText(String menu, String optionText) {
        updateOptionText(menu, optionText);
    }

    public interface OptionClickListener {
        void onOptionClick(String menu, String option);
    }

    private OptionClickListener optionClickListener;

    public void setOnOptionClickListener(OptionClickListener listener) {
        this.optionClickListener = listener;
    }
}
