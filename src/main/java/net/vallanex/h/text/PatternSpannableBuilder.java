/*
 * A SpannableStringBuilder that also keeps the chosen range of its starting text as a String in
 * text, taken with the same bounds as the builder's content. The no-argument form passes "" and
 * the one-argument form takes the whole sequence.
 */
package net.vallanex.h.text;

import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternSpannableBuilder extends SpannableStringBuilder {
    private String text;
    public PatternSpannableBuilder() {
        this("");
    }

    private void compilePattern() {
        Pattern pattern = Pattern.compile("");
        Matcher matcher = pattern.matcher(text);
    }

    public PatternSpannableBuilder(CharSequence text) {
        this(text, 0, text.length());
    }

    public PatternSpannableBuilder(CharSequence text, int start, int end) {
        super(text, start, end);
        this.text = text.subSequence(start, end).toString();
        compilePattern();
    }
}
