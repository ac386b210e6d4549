/*
 * Header showing a title line, styled from XML attributes or set later through setters.
 * onReadAttributes pulls title, colour, size and background from the header styleable, then pushes
 * them to the TextView through applyBackground. headerContainer can also have its content replaced
 * by an arbitrary view. Every setter touches the bound views, so onViewsBound must already have
 * run.
 */
package net.vallanex.view.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.vallanex.R;

/**
 * text view header
 */
public class TextViewHeader extends BaseHeader {

    private String title;
    private int titleColor;
    /**
     * Pixel size from XML, or -1 when the attribute is absent so the layout's own text size is
     * kept.
     */
    private int titleSize;
    /**
     * Null when headerFill is not set; handed to the base class through getBackgroundDrawable.
     */
    private Drawable backgroundDrawable;

    private LinearLayout headerContainer;
    private TextView headerText;

    public TextViewHeader(Context context) {
        this(context, null);
    }

    public TextViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.header_view_text;
    }

    @Override
    protected void onViewsBound() {
        headerContainer = (LinearLayout) findViewById(R.id.headerContainer);
        headerText = (TextView) findViewById(R.id.headerText);
    }

    @Override
    protected void onReadAttributes(Context context, AttributeSet attrs) {
        // The TypedArray must be recycled, as done below, after its values are copied into fields.
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.header);

        title = attrArray.getString(R.styleable.header_headerTitle);
        // Falls back to mainTextColor when headerTitleColor is absent.
        titleColor = attrArray.getColor(R.styleable.header_headerTitleColor, getResources().getColor(R.color.mainTextColor));
        titleSize = attrArray.getDimensionPixelSize(R.styleable.header_headerTitleSize, -1);
        backgroundDrawable = attrArray.getDrawable(R.styleable.header_headerFill);

        attrArray.recycle();

        // Applies the values just read. headerText must already be bound here, or applyBackground
        // fails.
        applyBackground();
    }

    @Override
    protected void applyBackground() {
        super.applyBackground();

        headerText.setText(title);
        headerText.setTextColor(titleColor);
        if (titleSize != -1) {
            // The size came from getDimensionPixelSize, so it is applied in raw pixels rather than
            // sp.
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public void setTitle(String title) {
        this.title = title;
        headerText.setText(this.title);
    }

    /**
     * A view can have only one parent, and Android rejects adding one that is still attached, so
     * it is detached first. The container is then emptied, so the passed view replaces whatever
     * was there, including the default title text.
     */
    public void setTitle(View view) {
        if (view.getParent() != null) {
            ViewGroup group = (ViewGroup) view.getParent();
            group.removeView(view);
        }
        headerContainer.removeAllViews();
        headerContainer.addView(view);
    }

    public void setTitleColor(@ColorInt int titleColor) {
        this.titleColor = titleColor;
        headerText.setTextColor(this.titleColor);
    }

    /**
     * Shorthand for setTitleSizeUnit, interpreting the size as sp.
     */
    public void setTitleSize(int titleSize) {
        setTitleSizeUnit(TypedValue.COMPLEX_UNIT_SP, titleSize);
    }

    public void setTitleSizeUnit(int unit, int titleSize) {
        this.titleSize = titleSize;
        headerText.setTextSize(unit, titleSize);
    }

}
