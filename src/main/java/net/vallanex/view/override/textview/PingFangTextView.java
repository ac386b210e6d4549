/*
 * Behaves exactly like DefaultFontTextView: no asset font is loaded, so the styled or platform
 * default typeface stays.
 */
package net.vallanex.view.override.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PingFang@iOS字体的TextView
 */
public class PingFangTextView extends DefaultFontTextView {

  public PingFangTextView(Context context) {
    super(context);
  }

  public PingFangTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PingFangTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
