/*
 * Shows the update-failed dialog when a broadcast names it. Subclasses supply the context the
 * dialog is built with. onReceive sets the gadget id, shows the dialog, then titles it with the
 * gadget's name from DataPool.
 */
package com.lenovo.linkapp.updatedevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.linkapp.updatedevice.view.UpdateDeviceFailDialog;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;

/**
 * function : 弹出一个对话框，该对话框是app内部的,接收的是广播消息
 * if you want to show the update fail dialog, please send Broadcast, the broadcast parms just like this:
 * Intent intent = new Intent(this, BaseActivity.DialogReceiver.class);
 * intent.putExtra(BaseActivity.DialogReceiver.DIALOG_NAME, UpdateDeviceFailDialog.class.getSimpleName());
 * intent.putExtra(BaseActivity.DialogReceiver.GAGDIT_ID,gadgetId);
 * LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
 */
public abstract class BaseDialogReceiver extends BroadcastReceiver {

    public static String EXTRA_NAME = "json";
    public static String DIALOG_NAME = "DIALOG_NAME";
    public static String GAGDIT_ID = "GAGDIT_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        Context mContext = getActivtyContext();
        // Without a context no dialog can be built, so the broadcast is dropped.
        if (intent == null || mContext == null) {
            return;
        }
        String updateDeviceGadgetId = intent.getStringExtra(GAGDIT_ID);
        String name = intent.getStringExtra(DIALOG_NAME);
        // Any other dialog name, including a missing one (equals on null is false), is ignored.
        if (UpdateDeviceFailDialog.class.getSimpleName().equals(name)) {
            UpdateDeviceFailDialog updateDeviceFailDialog = new UpdateDeviceFailDialog(mContext);
            updateDeviceFailDialog.setid(updateDeviceGadgetId);
            updateDeviceFailDialog.show();

            //device name
            GadgetInfo gadgetInfoById = DataPool.gadgetInfoById(updateDeviceGadgetId);
            // If DataPool has no gadget for the id, the title falls back to the literal "device".
            updateDeviceFailDialog.setTitle(gadgetInfoById == null ? "device" : gadgetInfoById.getName());
        }
    }

    /**
     * Called on every broadcast, so it must return the current host context or null when none is
     * available.
     */
    protected abstract Context getActivtyContext();
}
