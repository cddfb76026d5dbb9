/*
 * Confirmation dialog that names a room in its title and calls RemoveListener.onRemove when Remove
 * is tapped. onCreateView inflates the layout and keeps it in view, and setUiBeforeShow reads its
 * children, so it relies on onCreateView having run first. setRoomName should be called before
 * setUiBeforeShow, because the title is built from roomName there.
 */
package com.lenovo.linkapp.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ccr.achengdialoglibrary.dialog.widget.base.BaseDialog;

import com.lenovo.linkapp.R;

import java.util.Locale;

public class RoomRemoveDialog extends BaseDialog {

    private Context mContext;
    private View view;
    private String roomName;
    private RemoveListener removeListener;

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public RoomRemoveDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView() {
        view = View.inflate(mContext, R.layout.dailog_room_remove_layout, null);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        TextView title = view.findViewById(R.id.title);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvRemove = view.findViewById(R.id.tv_remove);

        // Locale.ENGLISH affects only locale-sensitive conversions in the format; the format text
        // itself still comes from the localized string resource.
        title.setText(String.format(Locale.ENGLISH, mContext.getString(R.string.remove_the_room), roomName));

        widthScale(0.85f);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, and then the dialog closes whether or not a listener
                // is set.
                if (removeListener != null) {
                    removeListener.onRemove();
                }
                dismiss();
            }
        });
        // Turning off cancel by the back key and by an outside touch leaves the two buttons as the
        // only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public interface RemoveListener {
        void onRemove();
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }
}
