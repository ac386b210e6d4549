/*
 * Computes SHA-1 digests, either as raw bytes or as a lowercase hex string of a text's UTF-8
 * bytes.
 */
package com.sdk.a4paradigm.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 平台：Android
 * function:SHA-1 摘要。
 */
public final class SHA1Util {
    public static String encrypt(String content) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] temp = content.getBytes("UTF-8");
        byte[] source = encrypt(temp);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < source.length; i++) {
            // Masking with 0xff makes a byte such as -1 read as 255, and the zero pad keeps two
            // digits per byte, so 0x0a becomes "0a" and the result is 40 characters.
            int temp2 = source[i] & 0xff;
            if(temp2 < 16)
                buf.append("0");
            buf.append(Integer.toHexString(temp2));
        }
        return buf.toString();
    }
    public static byte[] encrypt(byte[] content) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-1").digest(content);
    }
}
