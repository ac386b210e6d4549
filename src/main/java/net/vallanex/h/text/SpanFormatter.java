package net.vallanex.h.text;

import android.text.Spannable;

/**
 * Contract for turning text into plain text or a Spannable.
 */
public interface SpanFormatter {
    String toPlainText(String text);

    Spannable toSpannable(String text);
}
