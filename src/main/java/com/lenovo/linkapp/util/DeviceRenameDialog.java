/*
 * Shows a rename dialog for a device name. onCreateView pre-fills the edit box with the name given
 * to setDeviceName and wires a text watcher and a clear icon; setUiBeforeShow then wires Cancel
 * and OK. While the user types, the watcher shows a tip for any name that
 * InputCharCheckUtil.stringFilter would change. OK passes the trimmed name to the RenameLisenter
 * only when it is non-empty and unchanged by that filter. setDeviceName must be called with a
 * non-null name before the view is created, because onCreateView reads its length directly.
 */
package com.lenovo.linkapp.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ccr.achengdialoglibrary.dialog.utils.CornerUtils;
import ccr.achengdialoglibrary.dialog.widget.base.BaseDialog;

import com.lenovo.linkapp.R;

/**
 * 重命名弹窗
 *
 */

public class DeviceRenameDialog extends BaseDialog {

    /**
     * Lets callers read or change the input box; it stays null until onCreateView has run.
     */
    public EditText getEdDeviceName() {
        return edDeviceName;
    }

    private EditText edDeviceName;
    private TextView tvCancel,tvOk,mRenameTip;
    private RenameLisenter renameLisenter;
    private boolean isUnRule;
    private ImageView clearImg;
    private String deviceName;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public DeviceRenameDialog(Context context) {
        super(context);
    }

    public void setRenameLisenter(RenameLisenter renameLisenter) {
        this.renameLisenter = renameLisenter;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dailog_device_rename_layout, null);
        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        edDeviceName = inflate.findViewById(R.id.device_name);
        // 输入字符的最大长度
        int max_lenght = getContext().getResources().getInteger(R.integer.edit_input_max_lenght);
        String name = deviceName;
        // Cuts the pre-filled name to the integer resource limit. With a limit of 20, a
        // 25-character name is shown as its first 20 characters.
        if (deviceName.length() > max_lenght) {
            name = deviceName.substring(0, max_lenght);
        }
        edDeviceName.setText(name);
        // The watcher is added after setText, so filling in the initial name does not run it and
        // no tip or clear icon state is set by the pre-fill.
        edDeviceName.addTextChangedListener(mTextWatcher);
        // Puts the cursor after the pre-filled text.
        edDeviceName.setSelection(edDeviceName.getText().length());
        tvCancel = inflate.findViewById(R.id.tv_cancel);
        tvOk = inflate.findViewById(R.id.tv_rename);
        mRenameTip = inflate.findViewById(R.id.renameTip);
        clearImg = inflate.findViewById(R.id.room_name_clear);
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box also fires the watcher, which hides the clear icon because the
                // length becomes 0.
                edDeviceName.setText("");
                if (mRenameTip != null) {
                    mRenameTip.setText("");
                    mRenameTip.setVisibility(View.INVISIBLE);
                }
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforeShow() {

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // OK does not dismiss the dialog; closing it is left to the listener's owner.
        // setRenameLisenter must have been called before OK is tapped, because the listener is
        // called without a null check.
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: "Lamp 2" filters to itself and is passed on. "Lamp#2" filters to
                // "Lamp2", which differs, so the rule tip shows instead.
                String name=edDeviceName.getText().toString().trim();
                if(!TextUtils.isEmpty(name)){
                    // 过滤后不变才是合法名称
                    if(name.equals(InputCharCheckUtil.stringFilter(name))){
                        renameLisenter.onRename(name);
                    } else {
                        mRenameTip.setVisibility(View.VISIBLE);
                        mRenameTip.setText(R.string.rename_unrule);
                    }
                } else {
                    mRenameTip.setVisibility(View.VISIBLE);
                    mRenameTip.setText(R.string.device_name_is_null);
                }

            }
        });

        // With both flags off, the back key and outside taps do not close the dialog, so only
        // Cancel or the caller can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    /**
     * Lets the caller show its own message, for example a failed rename; before onCreateView it
     * does nothing.
     */
    public void setRenameTip(int strResId) {
        if (mRenameTip != null) {
            mRenameTip.setText(strResId);
            mRenameTip.setVisibility(View.VISIBLE);
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isUnRule = InputCharCheckUtil.isUnRule(s.toString().trim());
            mRenameTip.setText(isUnRule ? R.string.rename_unrule : R.string.rename_empty);
            mRenameTip.setVisibility(isUnRule ? View.VISIBLE : View.INVISIBLE);
            // The clear icon's visibility is the part of onTextChanged that lasts. It checks the
            // untrimmed length, so a box holding only spaces still shows the icon.
            clearImg.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged runs after onTextChanged, so the tip text and visibility set here
            // are what stays on screen. The rule tip shows for the characters OK refuses.
            isUnRule = !s.toString().trim().equals(InputCharCheckUtil.stringFilter(s.toString().trim()));
            // Example: "Hall 1" filters to itself, so the tip is hidden; "Hall_1" filters to
            // "Hall1", so the rule tip shows.
            mRenameTip.setText(isUnRule ? R.string.rename_unrule : R.string.rename_empty);
            mRenameTip.setVisibility(isUnRule ? View.VISIBLE : View.INVISIBLE);
        }
    };

    /**
     * Receives the trimmed name that passed both OK checks.
     */
    public interface RenameLisenter{
        void onRename(String name);
    }
}
