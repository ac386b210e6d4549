/*
 * Shows a user's level as a white number on a badge background, followed by the level title in the
 * tip text colour. setLifeInfo picks the badge through getLevelIcon and sets both texts. The views
 * start empty until it is called.
 */
package net.vallanex.view.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.vallanex.R;

/**
 * Level of a user: the level number on its badge, then the level title.
 */
public class UserLifeInfo extends LinearLayout {

    private final TextView levelView;
    private final TextView titleView;

    public UserLifeInfo(Context context) {
        this(context, null);
    }

    public UserLifeInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        levelView = new TextView(context);
        levelView.setGravity(Gravity.CENTER);
        levelView.setTextColor(ContextCompat.getColor(context, R.color.white));
        levelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        addView(levelView);

        titleView = new TextView(context);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.tipTextColor));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // The title sits 4 dp from the badge.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        titleView.setPadding(padding, 0, 0, 0);
        addView(titleView);
    }

    /**
     * A null level shows "0" on the lowest badge.
     */
    public void setLifeInfo(Integer level, String levelTitle) {
        levelView.setBackgroundResource(getLevelIcon(level));
        // Null is handled first, because String.valueOf on a null reference gives "null".
        levelView.setText(level == null ? "0" : String.valueOf(level));
        titleView.setText(levelTitle);
    }

    /**
     * null or ≤0 gives badge 1, 1–4 badge 2, 5–8 badge 3, 9–12 badge 4, 13 and above badge 5 (as
     * on the mine tab).
     */
    private int getLevelIcon(Integer level) {
        // Null is tested before the comparison, because unboxing null would throw. For example,
        // level 8 gives badge 3 and level 9 gives badge 4.
        if (level == null || level <= 0) {
            return R.drawable.v3_icon_level_1;
        } else if (level <= 4) {
            return R.drawable.v3_icon_level_2;
        } else if (level <= 8) {
            return R.drawable.v3_icon_level_3;
        } else if (level <= 12) {
            return R.drawable.v3_icon_level_4;
        }
        return R.drawable.v3_icon_level_5;
    }
}
