/*
 * Decides whether the update red dot is shown. It runs the version check and keeps policies that
 * still need an update and whose gadget is known and online. It stores them in a static list
 * shared by every instance and posts a RedDot event on the default EventBus. tryRemoveRedDot later
 * shrinks or empties that list and posts a hidden RedDot once nothing is left, while isShowRedDot
 * reads the same list.
 */
package com.lenovo.linkapp.updatedevice.presenter;

import com.lenovo.linkapp.updatedevice.modle.CanUpdateBean;
import com.lenovo.linkapp.updatedevice.modle.IUpdateModle;
import com.lenovo.linkapp.updatedevice.modle.UpdateModle;
import com.lenovo.linkapp.updatedevice.modle.Version;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

public class CheckLittleRedDotPersenter implements ICheckUpdatePresenter{

    private final IUpdateModle updateModle;
    private Subscriber checkDeviceSubscriber;
    /**
     * Static, so a device recorded by one presenter instance is visible to, and removable by, any
     * other instance.
     */
    private static List<CanUpdateBean.OtaPoliciesBean> newVersionDevices = new ArrayList<>();

    public CheckLittleRedDotPersenter() {

        updateModle = new UpdateModle();
    }

    @Override
    public void checkDevices() {
        Observable observable = updateModle.requestCheckDeviceBean();
        checkDeviceSubscriber = new Subscriber<CanUpdateBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.i("unkonw error =" + e.toString());
            }

            @Override
            public void onNext(CanUpdateBean canUpdateBean) {
                // Version filtering runs before the online filter, and the result is written back
                // into canUpdateBean so isHaveNewVersion and getDevices see only the surviving
                // policies.
                List<CanUpdateBean.OtaPoliciesBean> canUpdateDevices = removeUselessItem(canUpdateBean.getDevices());
                List<CanUpdateBean.OtaPoliciesBean> removeRealOnlineDevices = removeOfflineDevice(canUpdateDevices);
                //update devices to Original instance
                canUpdateBean.setOta_policies(removeRealOnlineDevices);
                Logger.i("isHaveNewVersion =" +  canUpdateBean.isHaveNewVersion());

                //清空数据避免同时存在两次的设备数据
                newVersionDevices.clear();

                // The list was just cleared, so afterwards it holds only this response's devices;
                // an empty result posts false so a previously shown dot is hidden.
                if (canUpdateBean.isHaveNewVersion()) {
                    newVersionDevices.addAll(canUpdateBean.getDevices());
                    EventBus.getDefault().post(new RedDot(true));
                }
                else{
                    EventBus.getDefault().post(new RedDot(false));
                }
            }
        };
        observable.subscribe(checkDeviceSubscriber);
    }

    private List<CanUpdateBean.OtaPoliciesBean> removeOfflineDevice(List<CanUpdateBean.OtaPoliciesBean> devices) {
        // Skips gadgets that DataPool no longer knows and keeps a policy only when UIConstants
        // reports its gadget as ONLINE; any other state drops it.
        List<CanUpdateBean.OtaPoliciesBean> onlineDevices = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            String gadgetId = devices.get(i).getGadget_id();
            GadgetInfo gadgetInfo = DataPool.gadgetInfoById(gadgetId);
            if (gadgetInfo == null) {
                continue;
            }

            UIConstants.CARD_SHOW_ONLINE_STATE isOnline = UIConstants.getOnlineState(gadgetInfo);
            Logger.i("gadgetid =" + gadgetInfo.getId() + ", isOnline? =" + isOnline);
            if (UIConstants.CARD_SHOW_ONLINE_STATE.ONLINE == isOnline) {
                onlineDevices.add(devices.get(i));
            }
        }

        return onlineDevices;
    }
    /**
     * 去掉一些不需要更新或者无效的设备
     *
     * @param canUpdateDevices
     * @return
     */
    private List<CanUpdateBean.OtaPoliciesBean> removeUselessItem(List<CanUpdateBean.OtaPoliciesBean> canUpdateDevices) {
        // Keeps list order and returns a new list, leaving the input untouched.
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
        // Both Version objects are built for every item, before the flag is checked. An item is
        // dropped only when its flag is "0" and lastestVersion.compareTo(currentVersion) is ≤ 0.
        // For example, an item with flag "1" is always kept, and one with flag "0" is kept only
        // while compareTo reports latest ahead of current.
        Version currentVersion = new Version(policiesBean.getCurrentVersion());
        Version lastestVersion = new Version(policiesBean.getLastest_version());
        return String.valueOf(0).equals(policiesBean.getFlag()) &&
                lastestVersion.compareTo(currentVersion) <= 0;
    }

    public boolean isShowRedDot() {
        return !newVersionDevices.isEmpty();
    }


    @Override
    public void onDestory() {

    }

    public void tryRemoveRedDot(CanUpdateBean.OtaPoliciesBean device)
    {
        // Removes only the first policy with the same gadget id. The hide event is posted only
        // when the list ends up empty, so removing one of two devices keeps the dot, and a call on
        // an already empty list still posts false.
        for (int i = 0; i < newVersionDevices.size(); i++)
        {
            if (newVersionDevices.get(i).getGadget_id().equals(device.getGadget_id())) {
                newVersionDevices.remove(i);
                break;
            }
        }
        if (newVersionDevices.isEmpty()) {
            EventBus.getDefault().post(new RedDot(false));
        }
    }

    public void tryRemoveRedDot() {
        newVersionDevices.clear();
        EventBus.getDefault().post(new RedDot(false));
    }

    /**
     * Event payload for subscribers of the default EventBus; true means at least one update-ready
     * device is stored.
     */
    public class RedDot {
        private final boolean visiable;

        public RedDot(boolean visiable) {
            this.visiable = visiable;
        }

        public boolean isVisiable() {
            return visiable;
        }
    }
}
