/*
 * Asks for a new room name and passes it to ConfirmClick once it is non-empty and not already used
 * by a room in DataPool. onCreateView inflates the layout and looks up the views. setUiBeforeShow
 * makes the dialog closable only by its buttons and routes Cancel, Confirm and the clear icon
 * through one onClick, which tells them apart by comparing view identity.
 */
package com.lenovo.linkapp.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ccr.achengdialoglibrary.dialog.widget.base.BaseDialog;

import com.lenovo.linkapp.R;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.sdk.DataPool;

public class RoomAddDialog extends BaseDialog implements View.OnClickListener {
    private EditText edRoomName;
    private ImageView edClean;
    private TextView tvConfirm, tvCancel, tvTip;

    public RoomAddDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.room_add_layout, null);
        edRoomName = inflate.findViewById(R.id.etRoomName);
        edClean = inflate.findViewById(R.id.roomNameClear);
        tvConfirm = inflate.findViewById(R.id.tvConfirm);
        tvCancel = inflate.findViewById(R.id.tvCancel);
        tvTip = inflate.findViewById(R.id.roomNameTip);
        return inflate;
    }

    @Override
    public void setUiBeforeShow() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        edClean.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            dismiss();
        } else if (v == tvConfirm) {
            String s = edRoomName.getText().toString();
            // The text is not trimmed, so a name made only of spaces passes this check.
            if (TextUtils.isEmpty(s)) {
                tvTip.setText(R.string.room_name_empty_tip);
                tvTip.setVisibility(View.VISIBLE);
                return;
            }
            // Loads the duplicate-name message while the tip is hidden, so the duplicate branch
            // only needs to make it visible.
            tvTip.setText(R.string.device_name_existed);
            tvTip.setVisibility(View.INVISIBLE);
            if(isNameExisted(s)){
                tvTip.setVisibility(View.VISIBLE);
            } else {
                tvTip.setVisibility(View.INVISIBLE);

                // The dialog dismisses only when a ConfirmClick is set; without one, a valid
                // Confirm leaves it open.
                if (confirmClick != null) {
                    confirmClick.confirm(s);
                    dismiss();
                }
            }

        } else if (v == edClean) {
            edRoomName.setText("");
            tvTip.setVisibility(View.INVISIBLE);
        }
    }

    // 避免重名
    private boolean isNameExisted(String s) {
        // The match is exact and case-sensitive: "Kitchen" and "kitchen" count as different names.
        RoomInfo[] roomInfos = DataPool.roomGetAll();
        for (RoomInfo roomInfo : roomInfos) {
            if (TextUtils.equals(roomInfo.getName(), s)) return true;
        }
        return false;
    }

    /**
     * Can be set through this public field or through setConfirmClick; onClick reads it at the
     * moment Confirm is tapped.
     */
    public ConfirmClick confirmClick;

    public void setConfirmClick(ConfirmClick confirmClick) {
        this.confirmClick = confirmClick;
    }

    public interface ConfirmClick {
        void confirm(String s);
    }
}
