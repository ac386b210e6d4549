/*
 * Computes MD5 digests. The String overload encodes the text as UTF-8, hashes it through the byte
 * overload, and returns 32 lowercase hex characters.
 */
package com.sdk.a4paradigm.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public final class MD5Utils {

    /**
     * 将字符串进行md5加密
     * @param content
     * @return
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     */
    public static String encrypt(String content)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] unencodedBytes = content.getBytes("UTF-8");
        byte[] encodedBytes = encrypt(unencodedBytes);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < encodedBytes.length; i++) {
            // Masking with 0xff turns a negative byte such as -1 into 255. Values below 16 get a
            // leading 0 so each byte takes two characters, for example 10 becomes "0a".
            int val = encodedBytes[i] & 0xff;
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    public static byte[] encrypt(byte[] unencodedBytes)
            throws NoSuchAlgorithmException {
        // A new MessageDigest is made on each call, so no digest state is shared between calls.
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] encodedBytes = messageDigest.digest(unencodedBytes);
        return encodedBytes;
    }
}
