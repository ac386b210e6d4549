/*
 * Hashes text to a 32-character lowercase hex MD5 string; hexDigest fixes the charset to UTF-8 and
 * passes the text to hexDigestWithCharset, which does the work.
 */
package net.vallanex.crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex, for request signatures and cache keys.
 */
public class DigestUtils {

    public static String hexDigest(String text) {
        return hexDigestWithCharset(text, Charset.forName("UTF-8"));
    }

    public static String hexDigestWithCharset(String text, Charset charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives the unsigned value 0 to 255, and %02x pads it to two
                // digits, so a byte of 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
