/*
 * Behaves like PingFangBoldTextView. After the base step loads no asset font, applyCustomFont sets
 * the platform default bold typeface during construction, overriding typeface attributes from XML.
 */
package net.vallanex.view.override.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * SFUI@iOS字体的TextView
 */
public class SFUITextView extends DefaultFontTextView {
  public SFUITextView(Context context) {
    super(context);
  }

  @Override
  protected void applyCustomFont() {
    super.applyCustomFont();
    setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
  }

  public SFUITextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SFUITextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
