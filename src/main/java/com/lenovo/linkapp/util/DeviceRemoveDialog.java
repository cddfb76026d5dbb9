/*
 * The caller passes the activity and category to the constructor, then sets the device count and
 * listener before the dialog is shown, because the title is built from them only once, in
 * setUiBeforeShow. setUiBeforeShow reads the view that onCreateView inflated, so it relies on
 * onCreateView having run first.
 */
package com.lenovo.linkapp.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import ccr.achengdialoglibrary.dialog.widget.base.BaseDialog;

import com.lenovo.linkapp.R;

import java.util.Locale;

/**
 * Confirmation dialog for the selected devices of the home tab. In all devices (category 0) they
 * are deleted; in a room (category > 0) they are removed from that room. Confirming calls
 * RemoveLisenter, then dismisses.
 */
public class DeviceRemoveDialog extends BaseDialog {

    private Activity mActivity;
    private int mCategory;
    /**
     * Starts at 0 when setDeviceCount is never called; 0 and 1 both give the singular word, since
     * only a count above 1 picks the plural.
     */
    private int mDeviceCount;
    private View view;
    private RemoveLisenter removeLisenter;

    public DeviceRemoveDialog(Activity activity, int category) {
        super(activity);
        this.mActivity = activity;
        this.mCategory = category;
    }

    public void setDeviceCount(int deviceCount) {
        this.mDeviceCount = deviceCount;
    }

    public void setRemoveLisenter(RemoveLisenter removeLisenter) {
        this.removeLisenter = removeLisenter;
    }

    @Override
    public View onCreateView() {
        view = View.inflate(mActivity, R.layout.dailog_room_remove_layout, null);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        TextView title = view.findViewById(R.id.title);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvRemove = view.findViewById(R.id.tv_remove);

        // The count picks the singular or plural word, e.g. 1 gives "device", 3 gives "devices".
        String word = mActivity.getString(mDeviceCount > 1 ? R.string.devices_small : R.string.device_small);
        // Only category 0 picks the delete text; any other value, including a negative one, picks
        // the remove-from-room text.
        int format = mCategory == 0 ? R.string.device_remove_delete_confirm : R.string.device_remove_from_room_confirm;
        // The format takes the count, then the word. Locale.ENGLISH keeps the digits of the count
        // the same whatever the phone's language is.
        title.setText(String.format(Locale.ENGLISH, mActivity.getString(format), mDeviceCount, word));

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
                // The listener is optional; without one, confirming only dismisses the dialog.
                if (removeLisenter != null) {
                    removeLisenter.onRemove();
                }
                dismiss();
            }
        });
        // The dialog can then be closed only through its two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public interface RemoveLisenter {
        void onRemove();
    }
}
