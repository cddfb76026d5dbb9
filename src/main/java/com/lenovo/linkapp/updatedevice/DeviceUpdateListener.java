/*
 * Tracks firmware updates through SDK broadcasts. When a gadget attribute changes for a gadget
 * flagged as updating in shared preferences, it reloads the attribute list and reads the
 * update-state value from DataPool. A final value stops CountDownService's countdown for the
 * gadget and calls success or fail, which subclasses implement.
 */
package com.lenovo.linkapp.updatedevice;

import android.content.Intent;

import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.utils.SharedPreferencesUtils;
import com.alratec.communication.sdk.BroadcastListener;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.utils.Logger;

/**
 * 监听设备的更新进度，如果更新完毕，监听是否成功
 */

public abstract class DeviceUpdateListener implements BroadcastListener {


    @Override
    public void onNetworkChanged(ConstantDef.NETWORK_STATE network_state, ConstantDef.NETWORK_TYPE network_type) {

    }

    @Override
    public void onHubFound(String s, int i) {

    }

    @Override
    public void onDataComing(short module, ConstantDef.DATA_METHOD data_method, String id, Object o) {
        // module 2: gadget data
        if (module == ConstantDef.DATA_MODULE.SYNC_TYPE_GADGET
                && ConstantDef.DATA_METHOD.METHOD_ATTRIBUTE.equals(data_method)) {
            if (isUpdating(id)) {
                Logger.i("gadget =" + id + " need update");
                // The request refreshes DataPool first, so the value read in the callback reflects
                // the latest attributes; the callback captures id from the enclosing call.
                Commander.gadgetListAttributes(new HttpsCmdCallback<Integer>() {
                    @Override
                    public void onResponse(Integer data, int errorCode) {
                        if (errorCode == 0) {
                            // update state attribute: 2 = failed, 0 = up to date
                            String[] strings = DataPool.gadgetAttrValueBy2Id(id, "0x1000000a");
                            // With no value, neither the countdown nor a callback is touched, so
                            // CountDownService later reports failure when time runs out.
                            if (strings == null || strings.length == 0) return;
                            String updatevalue = strings[0];
                            // Any value other than "2" or "0" means the update is still running,
                            // and nothing happens until the next attribute event.
                            if (String.valueOf(2).equals(updatevalue)) {
                                stopCountDown(id);
                                fail(id);
                            } else if (String.valueOf(0).equals(updatevalue)) {
                                stopCountDown(id);
                                success(id);
                            }
                        }else{
                            // A failed attribute request counts as a failed update.
                            stopCountDown(id);
                            fail(id);
                        }
                    }
                });
            }
        }
    }

    /**
     * 在sharePreference是否有该gadgetId的标记，如果有就是正在更新
     *
     * @param gadgetId
     * @return
     */
    private boolean isUpdating(String gadgetId) {
        // The key is "isHaveNewVersion" plus the gadget id, with a default of false. The
        // stored value must be a Boolean.
        return SharedPreferencesUtils.get(BaseApplication.getApplication(), "isHaveNewVersion" + gadgetId, false);
    }

    /**
     * The update has a result, so CountDownService stops counting down for the gadget.
     */
    private void stopCountDown(String gadgetId) {
        // If the service is not running, this starts it with nothing to remove, and it stops
        // itself at the next tick.
        BaseApplication.getApplication().startService(new Intent(BaseApplication.getApplication(), CountDownService.class)
                .putExtra(CountDownService.REMOVE_COUNT_DOWN_BY_ID, gadgetId));
    }

    public abstract void success(String gadgetId);

    public abstract void fail(String gadgetId);
}
