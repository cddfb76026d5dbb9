/*
 * A plain Dialog that forwards clicks to a LeaveMyDialogListener. It implements
 * View.OnClickListener and passes each clicked view on unchanged. onCreate adds nothing to
 * Dialog's own, so any content view has to be set by the caller.
 */
package com.lenovo.linkapp.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

public class MyDialog extends Dialog implements View.OnClickListener {
    private RecyclerView recyclerView;
    private LinearLayout llView;
    private Context context;
    private LeaveMyDialogListener listener;

    public MyDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor stores a listener, so onClick should be reached only on dialogs built
     * with it.
     */
    public MyDialog(Context context, int themeResId, LeaveMyDialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }

    public interface LeaveMyDialogListener {
        public void onClick(View v);
    }
}
