/*
 * Backs the update list screen. showCanUpdateList runs the version check, drops policies that need
 * no update, and keeps those whose gadget is online or already marked as updating; it passes them,
 * or any error, to the view. Update commands go through UpdateModle. Each one that returns 0 sets
 * SharedPreferences flags, which OtaPoliciesBean.isUpdating reads, and starts CountDownService for
 * that gadget.
 */
package com.lenovo.linkapp.updatedevice.presenter;

import android.content.Intent;

import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.updatedevice.CountDownService;
import com.lenovo.linkapp.updatedevice.modle.CanUpdateBean;
import com.lenovo.linkapp.updatedevice.modle.IUpdateModle;
import com.lenovo.linkapp.updatedevice.modle.UpdateModle;
import com.lenovo.linkapp.updatedevice.modle.Version;
import com.lenovo.linkapp.updatedevice.view.IShowUpdateListView;
import com.lenovo.linkapp.utils.SharedPreferencesUtils;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class ShowUpdateListPresenter implements IShowUpdateListPresenter {

    private final IShowUpdateListView view;
    private final IUpdateModle updateModle;
    private Subscriber checkDeviceSubscriber;

    public ShowUpdateListPresenter(IShowUpdateListView view) {
        this.view = view;
        updateModle = new UpdateModle();
    }

    @Override
    public void showCanUpdateList() {
        Observable observable = updateModle.requestCheckDeviceBean();
        checkDeviceSubscriber = new Subscriber<CanUpdateBean>() {
            @Override
            public void onCompleted() {

            }

            // Runs on the main thread because of observeOn in UpdateModle, so the view can be
            // updated directly.
            @Override
            public void onError(Throwable e) {
                //show error View
                view.showErrorView(e);
            }

            @Override
            public void onNext(CanUpdateBean canUpdateBean) {
                List<CanUpdateBean.OtaPoliciesBean> listUpdate = removeUselessItem(canUpdateBean.getDevices());
                // The filtered list goes straight to the view; the bean itself is left unchanged
                // here.
                List<CanUpdateBean.OtaPoliciesBean> removeRealOnlineDevices = removeSomeDevice(listUpdate);
                //show view
                view.showCanUpdateList(removeRealOnlineDevices);
            }
        };
        observable.subscribe(checkDeviceSubscriber);
    }

    /**
     * 去掉一些不需要更新或者无效的设备
     *
     * @param canUpdateDevices
     * @return
     */
    private List<CanUpdateBean.OtaPoliciesBean> removeUselessItem(List<CanUpdateBean.OtaPoliciesBean> canUpdateDevices) {
        List<CanUpdateBean.OtaPoliciesBean> listForUpdate = new ArrayList<>();
        for (int count = 0; count < canUpdateDevices.size(); ++count) {
            CanUpdateBean.OtaPoliciesBean bean = canUpdateDevices.get(count);
            if (isUselessItem(bean)) {
                continue;
            }
            listForUpdate.add(canUpdateDevices.get(count));
        }
        return listForUpdate;
    }

    /**
     * 排除无效的item
     *
     * @param policiesBean
     * @return true表示无效
     */
    private boolean isUselessItem(CanUpdateBean.OtaPoliciesBean policiesBean) {
        // An item is dropped only when its flag is "0" and compareTo gives latest ≤ current; any
        // other flag keeps it whatever the versions are.
        Version currentVersion = new Version(policiesBean.getCurrentVersion());
        Version lastestVersion = new Version(policiesBean.getLastest_version());
        return String.valueOf(0).equals(policiesBean.getFlag()) &&
                lastestVersion.compareTo(currentVersion) <= 0;
    }


    private List<CanUpdateBean.OtaPoliciesBean> removeSomeDevice(List<CanUpdateBean.OtaPoliciesBean> canUpdateDevices) {
        List<CanUpdateBean.OtaPoliciesBean> result = new ArrayList<>();
        for (int count = 0; count < canUpdateDevices.size(); ++count) {
            CanUpdateBean.OtaPoliciesBean bean = canUpdateDevices.get(count);

            String gadgetId = bean.getGadget_id();
            // Gadgets missing from DataPool are dropped even if they are marked as updating.
            GadgetInfo gadgetInfo = DataPool.gadgetInfoById(gadgetId);
            if (gadgetInfo == null) {
                continue;
            }
            UIConstants.CARD_SHOW_ONLINE_STATE isOnline = UIConstants.getOnlineState(gadgetInfo);
            Logger.i("gadgetid =" + gadgetInfo.getId() + ", isOnline? =" + isOnline);
            // A device whose per-gadget updating flag is set stays listed even when it is not
            // ONLINE; otherwise only ONLINE gadgets pass.
            if (UIConstants.CARD_SHOW_ONLINE_STATE.ONLINE == isOnline || bean.isUpdating()) {
                result.add(canUpdateDevices.get(count));
            }
        }
        return result;
    }

    @Override
    public void onDestory() {
        // Cancels the pending check so a late response no longer reaches the view.
        if (checkDeviceSubscriber != null && !checkDeviceSubscriber.isUnsubscribed()) {
            checkDeviceSubscriber.unsubscribe();
        }
    }

    @Override
    public void update(CanUpdateBean.OtaPoliciesBean newVersionDevice) {
        // Only a result of 0 counts as accepted and records the update; any other value is just
        // logged.
        int isCanupdate = updateModle.update(newVersionDevice);
        Logger.i("isCanupdate =" + isCanupdate);
        //update device success
        if (0 == isCanupdate) {
            recordUpdateInfo(newVersionDevice);
        }
    }

    @Override
    public void update(List<CanUpdateBean.OtaPoliciesBean> newVersionDevices) {
        // Sends one command per device in order; a failure does not stop the rest, and nothing is
        // reported back to the caller.
        for (CanUpdateBean.OtaPoliciesBean newVersionDevice : newVersionDevices) {
            update(newVersionDevice);
        }
    }

    private void recordUpdateInfo(CanUpdateBean.OtaPoliciesBean newVersionDevice) {
        // Sets a general flag and a per-gadget flag; the per-gadget key matches what
        // OtaPoliciesBean.isUpdating reads, which keeps the device listed while it is offline.
        SharedPreferencesUtils.put(BaseApplication.getApplication(), "isHaveNewVersion", true);
        SharedPreferencesUtils.put(BaseApplication.getApplication(), "isHaveNewVersion" + newVersionDevice.getGadget_id(), true);
        // Without a result within the countdown, CountDownService reports the update as failed.
        BaseApplication.getApplication().startService(new Intent(BaseApplication.getApplication(), CountDownService.class)
                .putExtra(CountDownService.ADD_COUNT_DOWN_ID, newVersionDevice.getGadget_id()));
    }
}
