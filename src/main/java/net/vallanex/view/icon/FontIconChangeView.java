/*
 * Frame holding two stacked font icons, of which only one is visible at a time. The constructor
 * inflates the layout, copies the paired text, colour and size attributes into fields, then binds
 * both FontIconViews and applies the pairs. showFirst and showSecond toggle which icon is visible,
 * guarded by secondVisible. The chainable setters style both icons at once.
 */
package net.vallanex.view.icon;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.vallanex.R;

public class FontIconChangeView extends FrameLayout {

    private Context context;
    private FontIconView firstIconView, secondIconView;
    private String firstIconText, secondIconText;
    private int firstColor, secondColor;
    private int firstSize, secondSize;
    /**
     * Tracks which icon is visible; starts false to match the first icon being shown initially in
     * setupViews.
     */
    private boolean secondVisible = false;
    private boolean animating = false;

    public FontIconChangeView(@NonNull Context context) {
        this(context, null);
    }

    public FontIconChangeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontIconChangeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must come before setupViews, whose findViewById calls look for the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.font_icon_change_view, this);

        readAttributes(context, attrs);

        setupViews();
    }

    private void readAttributes(Context context, AttributeSet attrs){
        this.context = context;

        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.FontIconChangeView);

        firstIconText = attrArray.getString(R.styleable.FontIconChangeView_changeIcon1);
        secondIconText = attrArray.getString(R.styleable.FontIconChangeView_changeIcon2);
        // -1 marks an absent colour or size; setupViews skips a pair when either side is -1.
        firstColor = attrArray.getColor(R.styleable.FontIconChangeView_changeColor1, -1);
        secondColor = attrArray.getColor(R.styleable.FontIconChangeView_changeColor2, -1);
        firstSize = attrArray.getInt(R.styleable.FontIconChangeView_changeSize1, -1);
        secondSize = attrArray.getInt(R.styleable.FontIconChangeView_changeSize2, -1);

        // Values are already copied into fields, so the TypedArray can be returned to the pool.
        attrArray.recycle();
    }

    private void setupViews() {
        firstIconView = (FontIconView) findViewById(R.id.iconfont_view1);
        secondIconView = (FontIconView) findViewById(R.id.iconfont_view2);

        firstIconView.setVisibility(VISIBLE);
        secondIconView.setVisibility(GONE);

        // Each pair applies only when both sides are given, so a lone icon text, colour or size
        // from XML is ignored.
        if (!TextUtils.isEmpty(firstIconText) && !TextUtils.isEmpty(secondIconText)) {
            setIconTexts(firstIconText, secondIconText);
        }

        if (firstColor != -1 && secondColor != -1) {
            firstIconView.setIconColor(firstColor);
            secondIconView.setIconColor(secondColor);
        }

        if (firstSize != -1 && secondSize != -1) {
            firstIconView.setIconSize(firstSize);
            secondIconView.setIconSize(secondSize);
        }
    }

    /**
     * Both strings are parsed as HTML, so numeric entities such as those in FontIconCode become
     * the glyph characters.
     */
    public FontIconChangeView setIconTexts(String firstIcon, String secondIcon) {

        firstIconView.setIconHtml(firstIcon);
        secondIconView.setIconHtml(secondIcon);

        return this;
    }

    public FontIconChangeView setIconColor(int iconColor) {
        firstIconView.setIconColor(iconColor);
        secondIconView.setIconColor(iconColor);
        return this;
    }

    /**
     * Passed to TextView.setTextSize(float) in FontIconView, so the value is in sp.
     */
    public FontIconChangeView setIconSize(float iconSize) {
        firstIconView.setIconSize(iconSize);
        secondIconView.setIconSize(iconSize);
        return this;
    }

    /**
     * Switches instantly through visibility alone and returns early when the first icon is already
     * showing. animDuration plays no part in the result.
     */
    public void showFirst(long animDuration) {
        if (! secondVisible) {
            return;
        }
        secondVisible = false;
        firstIconView.setVisibility(VISIBLE);
        secondIconView.setVisibility(GONE);
        return;
    }

    /**
     * Mirror of showFirst: a call while the second icon is already visible changes nothing.
     */
    public void showSecond(long animDuration) {

        if (secondVisible) {
            return;
        }
        secondVisible = true;
        secondIconView.setVisibility(VISIBLE);
        firstIconView.setVisibility(GONE);
        return;
    }
}
