/*
 * A shared LinkMovementMethod that handles only ACTION_DOWN and ACTION_UP. It maps the touch point
 * to a text offset and looks for spans at that offset, giving spans that implement
 * OnSpanClickListener priority over ClickableSpan. On down it selects the matched span's range; on
 * up it calls that span's onClick, and either way the event is consumed. A touch on plain text
 * clears the selection, and every unhandled event returns false without reaching the parent class.
 */
package net.vallanex.view.bbs;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * <pre>
 *  @ClassName: SpanClickMovementMethod
 *  @Description: span点击处理，OnSpanClickListener 优先于 ClickableSpan
 * </pre>
 */

public class SpanClickMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static SpanClickMovementMethod instance = null;

    public static SpanClickMovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanClickMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

            // Converts the touch point to layout coordinates by removing padding and adding
            // scroll. For example, x 120 with left padding 16 and scrollX 0 gives 104.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // The offset nearest the touch point on that line, so a touch just past a span's end
            // can still match it.
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            OnSpanClickListener[] end = buffer.getSpans(off, off, OnSpanClickListener.class);
            // Only the first span found at the offset is used.
            if (end.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    end[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(end[0]),
                            buffer.getSpanEnd(end[0]));
                }
                // Returning true consumes the event, so the view does no further handling of this
                // touch.
                return true;
            } else if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                return true;
            } else {
                // Only the selection is cleared here; the method then returns false.
                Selection.removeSelection(buffer);
            }
        }

        return false;
    }
}
