/*
 * A CustomFontTextView that loads no asset font: its empty path makes applyCustomFont skip
 * loading. Subclasses start from the inherited typeface and may restyle it.
 */
package net.vallanex.view.override.textview;

import android.content.Context;
import android.util.AttributeSet;

public class DefaultFontTextView extends CustomFontTextView {
  public DefaultFontTextView(Context context) {
    super(context);
  }

  public DefaultFontTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DefaultFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected String getFontPath() {
    return "";
  }
}
