/*
 * Sorts an array in place, ascending by compareTo, and returns the same array.
 */
package com.alratec.communication.utils;

public class ComparaUtil {
    public static <T extends Comparable<T>> T[] bubbleSort(T[] list) {
        int n = list.length;
        boolean out_of_order = true;
        // Each pass moves the largest remaining element to index n-i, and a pass with no swaps
        // ends the loop. For [3,1,2], pass 1 gives [1,2,3] and pass 2 finds nothing to swap.
        for (int i = 1; out_of_order && i <= n - 1; i++) {
            out_of_order = false;
            for (int j = 0; j < n - i; j++) {
                if (list[j].compareTo(list[j + 1]) > 0) {
                    T temp = list[j];
                    list[j] = list[j + 1];
                    list[j + 1] = temp;
                    out_of_order = true;
                }
            }
        }
        return list;
    }
}
