/*
 * Extends ItemTouchHelper only to keep the callback passed to its constructor, so callers can get
 * it back through getCallback.
 */
package com.lenovo.linkapp.util;

import android.support.v7.widget.helper.ItemTouchHelper;

public class LenovoItemTouchHelper extends ItemTouchHelper {
    private Callback mCallback;

    public LenovoItemTouchHelper(Callback callback) {
        super(callback);
        mCallback=callback;
    }

   public ItemTouchHelper.Callback getCallback(){

       return mCallback;
   }

}
