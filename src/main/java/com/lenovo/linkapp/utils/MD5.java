/*
 * Computes MD5 digests as lowercase hex. md5 hashes a string's UTF-8 bytes and encodes them with
 * toHexString. getFileMd5 streams a file in 1024-byte chunks and zero-pads the BigInteger hex form
 * to 32 characters. String hashing turns failures into runtime exceptions, while file hashing logs
 * them and returns a marker string.
 */
package com.lenovo.linkapp.utils;

import android.text.TextUtils;

import com.alratec.communication.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static library class for MD5 hash. Note: not appropriate to store passwords!
 */
@SuppressWarnings("unused")
public final class MD5 {
    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f' };

    private MD5() {
    }

    /**
     * Writes two hex digits per byte, high nibble first. For example, byte -1 (0xff) gives "ff":
     * the shift keeps sign bits, which the 0x0f mask removes. A null array gives an empty string.
     */
    public static String toHexString(byte[] b) {
        if (b == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (byte aB : b) {
            sb.append(hexDigits[(aB >> 4) & 0x0f]);
            sb.append(hexDigits[aB & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Every Java platform must support MD5 and UTF-8, so these wraps mainly satisfy the
     * checked-exception signatures.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = digest.digest(s.getBytes("UTF-8"));
            return toHexString(buffer);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
    public static String getFileMd5(String path) {
        // A null or empty path returns "fail", whereas errors below return "faild", so the two
        // markers differ.
        if (TextUtils.isEmpty(path)){
            return "fail";
        }

        path = path.replace("\\", "").replace("..", "");
        File file = new File(path);
        FileInputStream in = null;
        byte buffer[] = new byte[1024];

        int len_read;
        BigInteger bigInt;
        MessageDigest messagedigest;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Only len_read bytes are fed, so a short final read does not hash leftover buffer
            // contents.
            while ((len_read = in.read(buffer, 0, 1024)) != -1) {
                messagedigest.update(buffer, 0, len_read);
            }
            bigInt = new BigInteger(1, messagedigest.digest());
            // BigInteger drops leading zeros, so they are added back up to 32 characters. For
            // example, a digest starting with 0x0f prints 31 characters and becomes "0f...".
            if (bigInt.toString(16).length() < 32) {
                return String.format("%32s", bigInt.toString(16)).replace(' ', '0');
            }
            else {
                return bigInt.toString(16);
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.e(e.toString());
            return "faild";
        } catch (FileNotFoundException e) {
            Logger.e(e.toString());
            return "faild";
        } catch (IOException e) {
            Logger.e(e.toString());
            return "faild";
        } finally {
            // The stream is closed on every path, including the returns from the catch blocks.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.e(e.toString());
                }
            }
        }
    }
}
