/*
 * AES string encryption in ECB mode with PKCS5 padding, keyed by the MD5 of the key string's UTF-8
 * bytes; decrypt undoes encrypt's steps in reverse and needs the same key string.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key derived (MD5) from the given key string; the cipher text is Base64.
 */
public final class CipherUtil {
    private static SecretKeySpec keyOf(String key) throws Exception {
        // MD5 always gives 16 bytes, so a key string of any length yields an AES-128 key.
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
    }

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
        // Throws on text that is not valid Base64 or whose padding does not check out, as usually
        // happens with a wrong key.
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
    }
}
