/*
 * A blocking progress dialog that inflates its content view when constructed, with optional
 * message text and background dimming applied through setters that return the dialog for chaining;
 * a nested Builder creates one with the default progress theme.
 */
package com.lenovo.linkapp.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.linkapp.R;

/**
 * Show for blocking UI interaction
 */
public class LoadingDialog extends Dialog {

     /**
      * Both views are looked up in the inflated layout and stay null if the layout lacks those
      * ids, which setMsgText checks before use.
      */
     private ProgressBar progressBar;
     private TextView msgDesTv;

    public LoadingDialog(@NonNull Context context) {
        // Delegates to the themed constructor with the default progress-dialog style.
        this(context, R.style.Theme_ProgressDialog);
        initDialog();
    }

    public LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initDialog();
    }

    protected LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialog();
    }

    private void initDialog() {
        setContentView(R.layout.progress_dialog);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        msgDesTv = (TextView) findViewById(R.id.message);
        // Touches outside the window do not dismiss the dialog, so it keeps blocking interaction.
        setCanceledOnTouchOutside(false);

    }

    public LoadingDialog setMsgText(String msg) {
        // Null or empty text leaves the message view unchanged; for example, setMsgText("") only
        // returns this.
        if (msgDesTv != null && !TextUtils.isEmpty(msg)) {
            msgDesTv.setText(msg);
            msgDesTv.setVisibility(View.VISIBLE);
        }
        return this;
    }
    public LoadingDialog setBackGround(){
        // Dims the content behind the dialog's window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return this;
    }

    public static class Builder {
        private Context mContext;
        private LoadingDialog mLoadingDialog;

        public Builder(Context context) {
            this.mContext = context;
        }

        public LoadingDialog build() {
            // Each call creates a new dialog and overwrites the stored reference.
            mLoadingDialog = new LoadingDialog(mContext);
            return mLoadingDialog;
        }
    }
}
