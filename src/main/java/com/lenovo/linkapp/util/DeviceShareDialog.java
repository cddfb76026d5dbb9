/*
 * Shows a dialog that asks for the account to share a device with. The setters store an optional
 * title, subtitle and input hint, which setUiBeforeShow copies into the views only when they are
 * non-null, so they must be set before the dialog shows. Confirm checks the typed text; if a check
 * fails it shows an error in the cannotFind line, otherwise it passes the text to
 * ShareConfirmLisenter and dismisses. Cancel only dismisses, and touching the dialog body hides
 * the soft keyboard.
 */
package com.lenovo.linkapp.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import ccr.achengdialoglibrary.dialog.utils.CornerUtils;
import ccr.achengdialoglibrary.dialog.widget.base.BaseDialog;

import com.lenovo.linkapp.R;
import com.lenovo.lsf.lenovoid.LenovoIDApi;

/**
 * 设备分享弹窗
 *
 */

public class DeviceShareDialog extends BaseDialog {

    private EditText etHint;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvTitle;
    private String accountName;

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountSubTitle(String accountSubTitle) {
        this.accountSubTitle = accountSubTitle;
    }

    private String accountSubTitle;

    public void setEtHintString(String etHintString) {
        this.etHintString = etHintString;
    }

    private String etHintString;
    private TextView tvSubTitle, cannotFind;
    private ShareConfirmLisenter shareConfirmLisenter;


    public DeviceShareDialog(Context context) {
        super(context);
    }

    public void setShareConfirmLisenter(ShareConfirmLisenter shareConfirmLisenter) {
        this.shareConfirmLisenter = shareConfirmLisenter;
    }


    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_device_share_to_lenovoid_layout, null);
        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        tvTitle = inflate.findViewById(R.id.share_account_title);
        tvSubTitle = inflate.findViewById(R.id.share_account_subtitle);
        etHint = inflate.findViewById(R.id.et_hint);
        // This listener is set before cannotFind is looked up, but it only runs on a later click,
        // by which time cannotFind has been assigned.
        inflate.findViewById(R.id.share_account_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etHint.setText("");
                cannotFind.setVisibility(View.INVISIBLE);
            }
        });
        cannotFind = inflate.findViewById(R.id.share_cannot_find_account);
        tvCancel = inflate.findViewById(R.id.tv_share_cancel);
        tvConfirm = inflate.findViewById(R.id.tv_share_confirm);
        // Outside taps and the back key do not close the dialog; only Cancel or a passed Confirm
        // do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Returns the result of the hide call, so the touch counts as handled only when a keyboard
        // was actually closed.
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforeShow() {
        if (accountName != null) tvTitle.setText(accountName);
        if (accountSubTitle != null) tvSubTitle.setText(accountSubTitle);
        if (etHintString != null) etHint.setHint(etHintString);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = etHint.getText().toString();
                //检查输入框
                if (!input.contains("@") || !input.endsWith(".com")) {
                    // 提示用户此Lenovo id账号不存在
                    cannotFind.setText(R.string.share_account_cannot_find);
                    cannotFind.setVisibility(View.VISIBLE);
                }else if (TextUtils.equals(input, LenovoIDApi.getUserName(getContext()))){
                    // Reached when the input equals the name of the user signed in through the
                    // account API, so an account cannot share with itself; TextUtils.equals also
                    // tolerates a null user name.
                    cannotFind.setText(R.string.account_is_not_available);
                    cannotFind.setVisibility(View.VISIBLE);
                } else {
                    cannotFind.setVisibility(View.INVISIBLE);

                    // The listener is optional, and the dialog dismisses even when none is set.
                    if (shareConfirmLisenter!=null)shareConfirmLisenter.onShareConfirm(etHint.getText().toString());
                    dismiss();
                }


            }
        });
    }


    /**
     * Receives the input exactly as typed once it has passed both checks.
     */
    public interface ShareConfirmLisenter {
        void onShareConfirm(String account);
    }
}
