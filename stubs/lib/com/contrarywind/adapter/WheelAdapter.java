// Stand-in for the Android-PickerView wheel library: the items a WheelView shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    /**
     * The item at index; the wheel shows its String.valueOf.
     */
    T getItem(int index);
}
