/*
 * A TextView that uses the DIN bold font file bundled in assets; CustomFontTextView loads it at
 * construction.
 */
package net.vallanex.view.override.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DIN Alternate@iOS字体的TextView
 */
public class DINAlternateTextView extends CustomFontTextView {
    public DINAlternateTextView(Context context) {
        super(context);
    }

    public DINAlternateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DINAlternateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getFontPath() {
        // The path is relative to the assets folder, as Typeface.createFromAsset expects.
        return "fonts/ios/DIN-Bold.otf";
    }
}
