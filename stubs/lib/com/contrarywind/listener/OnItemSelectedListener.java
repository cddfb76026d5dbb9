// Stand-in for the Android-PickerView wheel library: called when the user stops the wheel on an item.
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
