/*
 * Rejects an edit whose whole inserted text is exactly one space by returning an empty
 * replacement, and returns null for every other edit so it is kept unchanged.
 */
package net.vallanex.support.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class SpaceInputFilter implements InputFilter {



    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {

        if (" ".contentEquals(source)){
            return "";
        }
        return null;
    }



}
