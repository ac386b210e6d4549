/*
 * String helpers for random strings and UUIDs, null-or-empty checks, charset conversion, decoding
 * of octal byte escapes, and joining. decodeOctalEscapes uses utf8SequenceLength to decide when
 * enough bytes are gathered and hexToUtf8 to turn them into text. join builds the string by hand
 * on SDK 26 and lower.
 */
package net.vallanex.util;

import android.os.Build;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.UUID;

public class StringUtils2  {

    public static String randomString(boolean randomLength, int len, int maxLen) {
        String charBase = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        if (randomLength) {
            // With randomLength the length is drawn from len to maxLen inclusive: len 4 and maxLen
            // 8 give 4 to 8 characters.
            len = len + (int) Math.round(Math.random() * (maxLen - len));
        }
        String string = "";
        for (int i = 0; i < len; i++) {
            // Picks an index from 0 to 61 in the 62-character base.
            int pos = (int) Math.round(Math.random() * (charBase.length() - 1));
            string += charBase.substring(pos, pos + 1);
        }
        return string;
    }

    public static String uuidWithoutDashes() {
        // Gives 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isEmpty(Object value) {
        // Uses toString, so any object whose string form is empty counts as empty; whitespace does
        // not.
        return value == null || value.toString().length() == 0;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    /**
     * Each backslash must be followed by exactly three octal digits, or parsing throws. Bytes are
     * gathered as hex and decoded once a whole UTF-8 sequence is gathered: "\344\270\255" gives
     * e4 b8 ad, one 3-byte UTF-8 character. A trailing incomplete group is dropped.
     */
    public static String decodeOctalEscapes(String input) {
        if (!input.contains("\\")) {
            // Input without a backslash is returned unchanged.
            return input;
        }
        StringBuilder resultBuilder = new StringBuilder();
        StringBuilder hexBuilder = new StringBuilder();

        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch != '\\') {
                resultBuilder.append(ch);
            } else {
                char ch1 = input.charAt(i + 1);
                char ch2 = input.charAt(i + 2);
                char ch3 = input.charAt(i + 3);
                // Skips the three digits; the loop increment then moves past the last one.
                i += 3;
                int num = Integer.valueOf("" + ch1 + ch2 + ch3, 8);
                // Pads each byte to two hex digits: \012 is 10, giving "0a".
                hexBuilder.append(num < 16 ? "0" : "").append(Integer.toHexString(num));
                String hexString = hexBuilder.toString();
                // Compares the hex digits gathered so far with twice the byte count announced by
                // the lead byte.
                if (hexString.length() == 2 * utf8SequenceLength(hexString)) { // Only add completed chars
                    String decoded = hexToUtf8(hexString);
                    resultBuilder.append(decoded);
                    hexBuilder = new StringBuilder();
                }
            }
        }
        return resultBuilder.toString();
    }

    private static int utf8SequenceLength(String hexString) {
        // The lead byte sets the sequence length: e4 is at least 0xE0, so 3.
        int lead = Integer.parseInt(hexString.substring(0, 2), 16);
        if (lead >= 0xF0) {
            return 4;
        }
        if (lead >= 0xE0) {
            return 3;
        }
        if (lead >= 0xC0) {
            return 2;
        }
        // Below 0xC0, including ASCII, the sequence is one byte.
        return 1;
    }

    private static String hexToUtf8(String hexString) {
        char[] hex = hexString.toCharArray();
        int numBytes = hexString.length() / 2;
        byte[] byteArray = new byte[numBytes];
        for (int i = 0; i < byteArray.length; i++) {
            String hexChars = "0123456789abcdef";
            // Hex digits are looked up in lower case, matching Integer.toHexString output.
            byteArray[i] = (byte) ((hexChars.indexOf(hex[i * 2]) * 16 + hexChars.indexOf(hex[i * 2 + 1])) & 255);
        }
        return new String(byteArray, Charset.forName("UTF-8"));
    }

    /**
     *  重编码字符串
     */
    public static String reencodeString(String value, String originCharset, String targetCharset) {
        try {
            // Bytes are produced in originCharset and read back as targetCharset; any failure,
            // such as an unknown charset name or a null value, gives "".
            String s = new String(value.getBytes(originCharset), targetCharset);
            return s;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 返回值或默认值
     */
    public static String valueOrDefault(Object value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        // Non-null values go through String.valueOf, so their toString decides the text.
        return String.valueOf(value);
    }

    /**
     *  返回随机UUID
     */
    public static String randomUuid() {
        // Gives 36 characters with dashes, unlike uuidWithoutDashes.
        return UUID.randomUUID().toString();
    }

    /**
     * 转换字符集
     */
    public static String decodeWithCharset(String value, String targetCharset) {
        try {
            // getBytes uses the platform default charset, UTF-8 on Android, before the bytes are
            // decoded as targetCharset.
            return new String(value.getBytes(), targetCharset);
        } catch (Exception e) {
        }
        return "";
    }

    public static String join(String separator, Iterable<? extends CharSequence> iterable) {
        // String.join exists from API 26, but this check uses it only above 26.
        if (Build.VERSION.SDK_INT > 26) {
            return String.join(separator, iterable);
        }
        Iterator<? extends CharSequence> iterator = iterable.iterator();
        String result = "";
        while (iterator.hasNext()) {
            // Each element is prefixed with the separator: "," with a and b builds ",a,b".
            result += (separator + iterator.next());
        }
        // Strips the leading separator, giving "a,b"; an empty iterable gives "".
        return result.length() > 0 ? result.substring(String.valueOf(separator).length()) : result;
    }
}
