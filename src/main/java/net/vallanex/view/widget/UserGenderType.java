/*
 * Builds a rounded badge in code: a white icon-font glyph, then a white title, on a fill colour
 * that setGenderInfo picks by gender. The 9 dp corner radius and the fill colour go to the
 * EllipseLinearLayout base through setBorderRadius and setBgColor.
 */
package net.vallanex.view.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.vallanex.R;
import net.vallanex.view.icon.FontIconView;
import net.vallanex.view.override.group.EllipseLinearLayout;

/**
 * Gender badge of a user: the gender icon and the account title on the gender colour.
 */
public class UserGenderType extends EllipseLinearLayout {

    private final FontIconView genderIcon;
    private final TextView titleView;

    public UserGenderType(Context context) {
        this(context, null);
    }

    public UserGenderType(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The 6 dp padding applies only on the left and right. The title gets half of it, in whole
        // pixels, as its gap from the icon.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setBorderRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()));

        int white = ContextCompat.getColor(context, R.color.white);
        genderIcon = new FontIconView(context);
        genderIcon.setIconColor(white);
        genderIcon.setIconSize(11);
        addView(genderIcon);

        titleView = new TextView(context);
        titleView.setTextColor(white);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setPadding(padding / 2, 0, 0, 0);
        addView(titleView);
    }

    /**
     * Gender 2 is shown as a woman; any other value, null included, as a man.
     */
    public void setGenderInfo(Integer gender, String titleName) {
        // Null is checked first because comparing a null Integer with 2 would unbox it and throw.
        boolean woman = gender != null && gender == 2;
        setBgColor(ContextCompat.getColor(getContext(), woman ? R.color.genderColorWoman : R.color.genderColorMan));
        // The glyph comes from a string resource and is passed to the icon view as HTML.
        genderIcon.setIconHtml(getContext().getString(woman ? R.string.iconfont_woman : R.string.iconfont_man));
        titleView.setText(titleName);
    }
}
