/*
 * Puts a foreground colour span on each case-insensitive match of a keyword, over a
 * SpannableString copy of the text. The three-argument form passes the app's main colour to the
 * four-argument one. That form finds matches in lowercased copies of the text and keyword, then
 * sets the spans at the same offsets on the original text.
 */
package net.vallanex.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

import net.vallanex.R;

/**
 * Colours every occurrence of a search keyword in a text, ignoring case.
 */
public class TextHighlighter {

    public static CharSequence highlight(Context context, String text, String keyword) {
        return highlight(context, text, keyword, R.color.mainColor);
    }

    /**
     * colorRes is a colour resource. A null text gives "", an empty keyword the text unchanged.
     */
    public static CharSequence highlight(Context context, String text, String keyword, int colorRes) {
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }
        int color = ContextCompat.getColor(context, colorRes);
        SpannableString result = new SpannableString(text);
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        // The search picks up again at the end of each match, so matches never overlap. For
        // example, keyword "aa" in "aaaa" gets spans at 0–2 and 2–4, then the search from 4 finds
        // nothing and the loop ends.
        int start = lowerText.indexOf(lowerKeyword);
        while (start >= 0) {
            int end = start + lowerKeyword.length();
            // With exclusive-exclusive spans, text later inserted at either edge of a match is not
            // coloured.
            result.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerKeyword, end);
        }
        return result;
    }
}
