/*
 * Turns a string into its MD5 digest, written as lowercase hex, through one shared instance.
 */
package com.lenovo.lsf.lenovoid.utility;

import java.security.MessageDigest;

public final class Md5Util {

    private static Md5Util instance = null;

    private final String algorithm = "MD5";

    private static final char HEX_DIGITS[] = new char[] { '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private Md5Util() {
    }

    public static Md5Util getInstance() {
        if (instance == null) {
            instance = new Md5Util();
        }
        return instance;
    }

    /**
     * Returns null for null input and an empty string if the digest fails. The text is encoded
     * with the platform default charset.
     */
    public final String md5(String secretKey) {
        if (secretKey == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest
                    .getInstance(this.algorithm);
            digest.update(secretKey.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder builder = new StringBuilder(
                    2 * bytes.length);
            for (int i = 0; i < bytes.length; i++) {
                // Shift binds tighter than &, so this is 0xF & (b >> 4), the high nibble. For b =
                // 0xAB, the shift gives -6 and the mask gives 0xA, so 'a' and then 'b' are
                // written. Sixteen digest bytes give 32 characters.
                builder.append(HEX_DIGITS[(0xF & bytes[i] >> 4)]);
                builder.append(HEX_DIGITS[(0xF & bytes[i])]);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }
}
