/*
 * getTotalCacheSize adds the recursive size of the internal cache folder and, while external
 * storage is mounted, of the external cache folder, then turns the byte count into text with
 * getFormatSize. clearAllCache walks the same two folders and removes each entry inside them
 * depth-first through deleteDir. Both the size and the delete walks treat a null folder or a null
 * listing as empty, so they return quietly instead of throwing.
 */
package com.lenovo.linkapp;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and empties the app's cache folders: the internal cache and, while external storage
 * is mounted, the external one.
 */
public class ClearCache {

    /**
     * The size of both cache folders, formatted by getFormatSize. Less than 1 KB gives "0K".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null even while storage is mounted; getFolderSize counts
        // a null folder as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Deletes the contents of both cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * The result of deleteDir is dropped, so an entry that cannot be removed does not stop its
     * siblings from being tried.
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteDir(child);
        }
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; the first child that
     * fails ends the walk with false, leaving its later siblings and the parent in place.
     */
    private static boolean deleteDir(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * Only file lengths are summed, not the directories' own entries; for example a 1000-byte file
     * plus a subfolder holding a 2000-byte file gives 3000.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * For example 512 gives "0K", 2048 gives "2KB" and 3670016 gives "3.5MB".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Two decimals rounded half up, then trailing zeros dropped: 2048 bytes gives 2.00 and
            // then "2KB", 1536 gives "1.5KB".
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "GB";
        }
        // 1024 GB and above are shown in TB; for example 1099511627776 bytes gives teraBytes 1 and
        // "1TB".
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "TB";
    }
}
