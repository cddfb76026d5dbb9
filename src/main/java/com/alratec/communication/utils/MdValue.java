/*
 * Hashing and file helpers: MD5 of a file or stream as hex, a salted MD5 of a string, a hex digest
 * for any MessageDigest algorithm, recursive deletion of a path, and a check that a native library
 * located through the app's class loader has one of a set of expected MD5 values. The file hashing
 * methods return null instead of throwing on I/O errors. checkLibraryMd5 chains findLibrary1,
 * getFileMD5 and a comparison against the list.
 */
package com.alratec.communication.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class MdValue {

    private static final String MD5_VALUE = "MD5";
    private static final String MD5_SALT = "MD5_SALT_PLACEHOLDER";
    public static final String P2PTUNNEL_MD5_ARMV7="3f61bb704a6deee71fa2cff6b119eb95";
    public static final String P2PTUNNEL_MD5_ARM = "705c148f1dc4dc8de933fb69161eec69";

    /**
     * Reads 1 MiB at a time and returns 32 lowercase hex characters. An empty file still yields
     * the MD5 of empty input. A directory, a missing path or any read error gives null.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024 * 1024];
        int len;
        try {
            digest = MessageDigest.getInstance(MD5_VALUE);
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
        String md5ToString = bytesToHexString(digest.digest());
        return md5ToString;
    }

    /**
     * Closes the given stream. Returns 32 lowercase hex chars, as getFileMD5(File) does; the
     * BigInteger's leading zeros are padded back.
     */
    public static String getFileMD5(FileInputStream fis) {
        if (fis  == null) {
            return null;
        }
        MessageDigest digest = null;
        byte buffer[] = new byte[1024 * 1024];
        int len;
        BigInteger bigInt = null;
        try {
            digest = MessageDigest.getInstance(MD5_VALUE);
            while ((len = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            fis.close();
        } catch (Exception e) {
            try {
                fis.close();
            } catch (Exception ignored) {
            }
            return null;
        }
        // Sign 1 makes the digest read as a positive number even when its first byte is 0x80 or
        // above.
        bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * Same result as getFileMD5(File); only the buffer is 1 KiB, so a file takes more reads.
     */
    public static String getFileMD5new(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance(MD5_VALUE);
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
        String md5ToString = bytesToHexString(digest.digest());
        return md5ToString;
    }

    /**
     * Returns null, not "", for a null or empty array. Each byte is masked to 0–255 and padded to
     * two digits: 0x0A gives "a", then "0a"; -1 gives 255, then "ff".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }

        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * MD5_SALT is prefixed, and each char is cut to its low 8 bits, so only chars below 0x80 match
     * their UTF-8 bytes; 'é' becomes the single byte 0xE9. A null str is concatenated as the text
     * "null". Returns "" if MD5 is unavailable.
     */
    public static String StringMd5(String str) {
        String md5 = "";
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            char[] charArray = (MD5_SALT+str).toCharArray();
            byte[] byteArray = new byte[charArray.length];

            for (int i = 0; i < charArray.length; i++)
                byteArray[i] = (byte) charArray[i];

            byte[] md5Bytes = mdInst.digest(byteArray);

            StringBuffer hexValue = new StringBuffer();

            for (int i = 0; i < md5Bytes.length; i++) {
                int val = ((int) md5Bytes[i]) & 0xff;
                if (val < 16)
                    hexValue.append("0");
                hexValue.append(Integer.toHexString(val));
            }
            md5 = hexValue.toString();
        } catch (Exception ex) {

        }
        return md5;
    }


    /**
     * cipherName is any MessageDigest algorithm name, such as "SHA-256"; an unknown name returns
     * null. Text is encoded with the platform default charset. A null context throws
     * NullPointerException, which is not caught.
     */
    public static synchronized String getEncode(String cipherName, String context) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(cipherName);
            messageDigest.reset();
            messageDigest.update(context.getBytes());
            byte[] encoded = messageDigest.digest();
            StringBuilder strBuilder = new StringBuilder();
            for (byte b : encoded) {
                // b is sign-extended, so for 0xAB (-85) b >> 4 is -6; the & 0xF brings it back to
                // 10, giving "a", and the low nibble gives "b".
                strBuilder.append(Integer.toHexString((b >> 4) & 0xF));
                strBuilder.append(Integer.toHexString(b & 0xF));
            }
            return strBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Deletes children before the directory itself because File.delete fails on a non-empty
     * directory. Delete results are ignored, so a failure leaves part of the tree in place.
     */
    public static void clearDir(String dir) {
        File file = new File(dir);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
            } else {
                for (File childFile : files) {
                    clearDir(childFile.getAbsolutePath());
                }
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * Returns false when the library is not found, the file is missing, or its MD5 matches no
     * entry; an empty targetMd5 array also gives false. TextUtils.equals lets a null MD5 from an
     * unreadable file match only a null entry.
     */
    public static boolean checkLibraryMd5(Context context, String filename, String[] targetMd5) {
        String permittedLibPath = MdValue.findLibrary1(context, filename);
        if (permittedLibPath == null) {
            return false;
        }
        File file = new File(permittedLibPath);
        if (!file.exists()) {
            return false;
        }
        String md5 = MdValue.getFileMD5(file);
        boolean md5Matched = false;
        for (String aTargetMd5 : targetMd5) {
            if (TextUtils.equals(aTargetMd5, md5)) {
                md5Matched = true;
                break;
            }
        }
        if (!md5Matched) {
            Logger.e("MdValue--md5 = " + md5 + ",md5s = " + Arrays.asList(targetMd5).toString());
            return false;
        }
        return true;
    }

    /**
     * getMethod finds only a public findLibrary(String) on the loader's runtime class. Returns
     * null if the loader is null, the method is absent or fails, or the result is not a String;
     * checkLibraryMd5 uses the result as a file path.
     */
    public static String findLibrary1(Context context, String libname) {
        String libPath = null;
        ClassLoader classLoader = context.getClassLoader();
        if (classLoader == null) {
            return libPath;
        }
        Method findLibrary = null;
        try {
            findLibrary = classLoader.getClass().getMethod("findLibrary", new Class[]{String.class});
            if (findLibrary != null) {
                Object object = findLibrary.invoke(classLoader, libname);
                if (object != null && object instanceof String) {
                    libPath = (String) object;
                }
            }
        } catch (NoSuchMethodException nsme) {
            android.util.Log.e("findLibrary1", nsme.toString());
        } catch (IllegalAccessException iace) {
            android.util.Log.e("findLibrary1", iace.toString());
        } catch (IllegalArgumentException iarge) {
            android.util.Log.e("findLibrary1", iarge.toString());
        } catch (InvocationTargetException inte) {
            android.util.Log.e("findLibrary1", inte.toString());
        } catch (Exception ex) {
            android.util.Log.e("findLibrary1", ex.toString());
        }
        return libPath;
    }
}
