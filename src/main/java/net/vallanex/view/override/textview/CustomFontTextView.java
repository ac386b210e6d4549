/*
 * A base TextView that loads a typeface from the app's assets, at the path a subclass returns from
 * getFontPath, once during construction. A null or empty path leaves the inherited typeface in
 * place.
 */
package net.vallanex.view.override.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 自定义字体, 作为 TextView 的基类使用
 */
public abstract class CustomFontTextView extends AppCompatTextView {
    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs from the constructor, so subclass overrides of getFontPath and applyCustomFont
        // execute before the subclass's own fields are initialized. The overrides here use only
        // constants.
        applyCustomFont();
    }

    protected void applyCustomFont() {
        if (!TextUtils.isEmpty(getFontPath())) {
            Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), getFontPath());
            setTypeface(customFont);
        }
    }

    /**
     * 字体文件路径
     * @return 字体文件路径
     */
    protected abstract String getFontPath();
}
