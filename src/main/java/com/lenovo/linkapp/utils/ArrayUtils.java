/*
 * Small array helpers that wrap arrays as lists for equality and membership tests, boxing int
 * arrays first.
 */
package com.lenovo.linkapp.utils;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    public static <T> List<T> asList(T[] a) {
        return Arrays.asList(a);
    }

    /**
     * Returns false when either array is null, even if both are; otherwise it compares element by
     * element with equals, in order.
     */
    public static <T> boolean equals(T[] a1, T[] a2) {
        if (a1 == null || a2 == null) {
            return false;
        } else {
            return asList(a1).equals(asList(a2));
        }
    }
    public static <T> boolean contains(T[] a, T obj) {
        if (a == null || obj == null) {
            return false;
        } else {
            return asList(a).contains(obj);
        }
    }

    public static Integer[] convert(int[] intValues) {
        if (intValues == null) {
            return null;
        } else {
            Integer[] result = new Integer[intValues.length];
            for (int i = 0; i < intValues.length; i++) {
                result[i] = intValues[i];
            }
            return result;
        }
    }

    /**
     * The int is boxed to Integer, so matching uses Integer.equals on the boxed copies.
     */
    public static boolean contains(int[] arr, int obj) {
        return asList(convert(arr)).contains(obj);
    }

}
