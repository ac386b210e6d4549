package net.vallanex.view.bbs;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in the given typeface, such as an icon font glyph.
 */
public class IconSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public IconSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.setTypeface(typeface);
    }
}
