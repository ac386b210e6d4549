package net.vallanex.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's AES: the raw endpoints send their "data" as Base64 of AES/ECB/PKCS5Padding
 * ciphertext of UTF-8 text, under a 16-byte key.
 */
public class AesUtils {

    private static final String KEY = "YOUR_AES_KEY_16B";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String decryptString(String encoded) throws GeneralSecurityException {
        Charset utf8 = Charset.forName("UTF-8");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(utf8), "AES"));
        return new String(cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT)), utf8);
    }
}
