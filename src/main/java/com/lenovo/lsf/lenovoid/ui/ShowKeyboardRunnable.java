/*
 * When run, asks the input method manager, obtained from the activity, to show the soft keyboard
 * for the given EditText with flags 0.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable {
    final MyselfInformationActivity activity;
    final EditText editText;

    ShowKeyboardRunnable(MyselfInformationActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void run() {
        //显示软键盘
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }
}
