/*
 * A relative layout that, when constructed, gives itself layout params of full parent width and
 * zero height.
 */
package net.vallanex.view.override.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardAutoView extends RelativeLayout {

  public KeyboardAutoView(Context context) {
    this(context, null);
  }

  public KeyboardAutoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KeyboardAutoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    applyLayoutParams();
  }

  private void applyLayoutParams() {
    // Params that a parent or inflater passes later replace these.
    setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
  }
}
