/*
 * A DefaultFontTextView that forces the platform default bold typeface. applyCustomFont, run from
 * the CustomFontTextView constructor, first does the base step (the empty path loads no asset) and
 * then sets the bold default, which replaces any typeface or text style from XML.
 */
package net.vallanex.view.override.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * PingFang Bold@iOS字体的TextView
 */
public class PingFangBoldTextView extends DefaultFontTextView {

  public PingFangBoldTextView(Context context) {
    super(context);
  }

  @Override
  protected void applyCustomFont() {
    super.applyCustomFont();
    setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
  }

  public PingFangBoldTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PingFangBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
