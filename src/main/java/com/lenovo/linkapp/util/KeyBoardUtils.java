/*
 * Static helpers that show or hide the soft keyboard through the system InputMethodManager.
 * openKeyBord, openKb and openCloseKb call toggleSoftInput, so each call flips the current state;
 * calling one when the keyboard is already in the wanted state reverses it. The other methods ask
 * for a definite state: showKeyboard, showSoftInputFromWindow, closeKeyBord and closeSoftKeyBoard.
 */
package com.lenovo.linkapp.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {
    public static void openKeyBord(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // When this hides, HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on
        // screen.
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 打开软键盘
     * 显示、隐藏软键盘
     */
    public static void openKb(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly. When this call hides
        // instead, HIDE_IMPLICIT_ONLY limits it to a keyboard that was shown implicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 弹出软键盘
     *
     */
    public static void showKeyboard(EditText editText, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        // The keyboard appears only if editText can take input focus in a window that is showing.
        inputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * 显示软键盘
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // Makes the field focusable first so requestFocus can succeed; the window mode then keeps
        // the keyboard visible whenever the window has focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static void closeKeyBord(EditText ed, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The token comes from ed, so ed must be attached to the window whose keyboard is to
        // close.
        imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
    }

    /**
     * 隐藏虚拟键盘
     */
    public static void closeSoftKeyBoard(Activity act) {
        // peekDecorView returns null before the window's views exist, and then nothing is hidden.
        View view = act.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openCloseKb(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                0);
    }

}
