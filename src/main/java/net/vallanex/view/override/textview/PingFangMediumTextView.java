/*
 * Adds nothing to DefaultFontTextView. The empty font path loads no asset, so text keeps the
 * typeface from its style or the platform default.
 */
package net.vallanex.view.override.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PingFang Medium@iOS字体的TextView
 */
public class PingFangMediumTextView extends DefaultFontTextView {

  public PingFangMediumTextView(Context context) {
    super(context);
  }

  public PingFangMediumTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PingFangMediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
