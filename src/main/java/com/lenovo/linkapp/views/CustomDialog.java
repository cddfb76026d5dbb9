/*
 * A styled dialog assembled through a fluent Builder. The Builder's constructor creates the
 * CustomDialog and installs the inflated layout at once, while the setters only store texts and
 * listeners. create() copies the stored values into the layout's views and wires the buttons, and
 * show() displays the dialog. create() must run after the setters and before show(), because
 * nothing reaches the views until then. Each button runs its listener and then dismisses the
 * dialog through the builder.
 */
package com.lenovo.linkapp.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.utils.ScreenUtil;

public class CustomDialog extends Dialog{
    /**
     * themeResId is handed to Dialog; the Builder always passes its own dialog style here.
     */
    public CustomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Argument-free callback, run when a dialog button is tapped, just before the dialog is
     * dismissed.
     */
    public interface OnclickListener{
        void onClick();
    }

    public static class Builder{
        private Context context;
        private String content;
        private String posBtn;
        private String negaBtn;
        private String title;
        private OnclickListener posLinstener;
        private OnclickListener negaLinstener;
        private CustomDialog mCustomDialog;
        private View layout;


        /**
         * The dialog and its layout are made here, so one Builder owns exactly one dialog, and
         * calling show() again reopens that same instance.
         */
        public Builder(Context context) {
            this.context = context;
            mCustomDialog = new CustomDialog(context,R.style.custom_dialog_style);
            layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
            mCustomDialog.setContentView(layout);
        }

        public Builder setMessage(String content){
            this.content = content;
            return this;
        }

        public Builder setPositiveButton(String posBtn,
                                         OnclickListener posLinstener) {
            this.posBtn = posBtn;
            this.posLinstener = posLinstener;
            return this;
        }

        public Builder setNegativeButton(String negaBtn,
                                         OnclickListener negaLinstener) {
            this.negaBtn = negaBtn;
            this.negaLinstener = negaLinstener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;

        }


        @SuppressLint("NewApi")
        public Builder create() {

            // Views are looked up in the layout inflated by the constructor, so that layout must
            // contain all four ids. The message is set even when null, which shows empty text.
            TextView contentView = layout.findViewById(R.id.dialog_content);
            TextView posButtonView = layout.findViewById(R.id.dialog_posBtn);
            TextView negaButtonView = layout.findViewById(R.id.dialog_negaBtn);
            TextView titleView = layout.findViewById(R.id.dialog_title);
            contentView.setText(content);

            // Without a title, the title view keeps whatever visibility the layout gives it.
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }

            // Each button shows only when its text is non-empty, so a listener given with empty
            // text is never used. A button with text but a null listener just dismisses the
            // dialog.
            if(TextUtils.isEmpty(posBtn)){
                // if no positive button text provided
                posButtonView.setVisibility(View.GONE);
            }else{
                posButtonView.setVisibility(View.VISIBLE);
                posButtonView.setText(posBtn);
                posButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(posLinstener != null){
                            posLinstener.onClick();
                        }
                        dismiss();
                    }

                });
            }

            if(TextUtils.isEmpty(negaBtn)){
                // if no negative button text provided
                negaButtonView.setVisibility(View.GONE);
            }else{
                negaButtonView.setVisibility(View.VISIBLE);
                negaButtonView.setText(negaBtn);
                negaButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(negaLinstener != null){
                            negaLinstener.onClick();
                        }
                        dismiss();
                    }

                });
            }
            // The back key cancels the dialog, but touches outside it do not.
            mCustomDialog.setCancelable(true);
            mCustomDialog.setCanceledOnTouchOutside(false);

            // Width is 85% of the screen width; for example, a 1080 px screen gives 918 px. Height
            // wraps the content.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) (ScreenUtil.getScreenWidth(context) * 0.85),FrameLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
            return this;


        }

        public CustomDialog show(){
            if(mCustomDialog != null){
                mCustomDialog.show();
            }
            return mCustomDialog;
        }
        /**
         * Dismisses only a dialog that is showing, so a call on a hidden dialog does nothing.
         */
        public void dismiss(){
            if(mCustomDialog.isShowing()){
                mCustomDialog.dismiss();
            }
        }


    }
}
