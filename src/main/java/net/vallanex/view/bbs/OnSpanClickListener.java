package net.vallanex.view.bbs;

import android.view.View;

/**
 * <pre>
 *  @ClassName: OnSpanClickListener
 *  @Description: span的点击
 * </pre>
 */

public interface OnSpanClickListener {

    /**
     * SpanClickMovementMethod calls this on ACTION_UP, ahead of any ClickableSpan at the same
     * offset.
     */
    void onClick(View widget);
}
