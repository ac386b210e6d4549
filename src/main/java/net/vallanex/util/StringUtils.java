package net.vallanex.util;

import org.apache.commons.lang3.math.NumberUtils;

public class StringUtils {

    /**
     * True only for "true", ignoring case and surrounding blanks; null is false.
     */
    public static boolean parseBoolean(String value) {
        return value != null && Boolean.parseBoolean(value.trim());
    }

    /**
     * The decimal int in the text, ignoring surrounding blanks, or -1 when there is none.
     */
    public static int parseInt(String value) {
        return NumberUtils.toInt(value == null ? null : value.trim(), -1);
    }
}
