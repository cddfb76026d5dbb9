/*
 * Offers an automatic update prompt at most once per 24 hours. checkDevices returns early unless
 * the stored last-prompt time is at least a day old and the auto-check setting is on. It then runs
 * the version check, keeps online devices whose flag is not "0", and hands them to the view. The
 * time is recorded only when something is shown, so an empty result leaves the next call ungated.
 */
package com.lenovo.linkapp.updatedevice.presenter;

import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.updatedevice.modle.CanUpdateBean;
import com.lenovo.linkapp.updatedevice.modle.IUpdateModle;
import com.lenovo.linkapp.updatedevice.modle.UpdateModle;
import com.lenovo.linkapp.updatedevice.view.ICheckUpdateView;
import com.lenovo.linkapp.utils.SharedPreferencesUtils;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CheckUpdatePersenter implements ICheckUpdatePresenter {
    private final ICheckUpdateView view;
    private final IUpdateModle updateModle;
    /**
     * SharedPreferences key holding the epoch milliseconds of the last prompt.
     */
    private static final String CHECK_UPDATE_TIME = "check_update_time_key";
    private Subscriber checkDeviceSubscriber;

    public CheckUpdatePersenter(ICheckUpdateView view) {
        this.view = view;
        updateModle = new UpdateModle();
    }

    @Override
    public void checkDevices() {
        if (!isMoreThan24Hour()
                || !isAutoCheck()) {
            return;
        }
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
                // The filtered list replaces the bean's policies, so isHaveNewVersion and
                // getDevices below see only online devices whose flag is not "0".
                List<CanUpdateBean.OtaPoliciesBean> listUpdate = removeUselessItem(canUpdateBean.getDevices());
                List<CanUpdateBean.OtaPoliciesBean> removeRealOnlineDevices = removeOfflineDevice(listUpdate);
                //update devices to Original instance
                canUpdateBean.setOta_policies(removeRealOnlineDevices);

                if (canUpdateBean.isHaveNewVersion()) {
                    recordCheckTime();
                    //show view
                    view.showPrompteUpdateView(canUpdateBean.getDevices());
                }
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
        // The flag alone decides: "0" is dropped whatever the versions are, unlike the
        // version-aware check in the other two presenters.
        return String.valueOf(0).equals(policiesBean.getFlag());

    }

    private boolean isAutoCheck() {
        // Defaults to true, so auto-check stays on until the setting is stored as false.
        return SharedPreferencesUtils.get(BaseApplication.getApplication(),
                "setting_auto_check_update", true);
    }

    /**
     * 记录检查更新的时间
     */
    private void recordCheckTime() {
        SharedPreferencesUtils.putLong(CHECK_UPDATE_TIME, Calendar.getInstance().getTime().getTime());
    }

    /**
     * 当前时间，距离上次检查超过24小时
     *
     * @return
     */
    private boolean isMoreThan24Hour() {
        Date last = getLastCheckDate();
        Date curent = Calendar.getInstance().getTime();
        long millis = curent.getTime() - last.getTime();
        // 24 * 3600 * 1000 = 86,400,000 ms, well inside int range. For example, a prompt recorded
        // at 10:00 and a call at 09:59 the next day gives 86,340,000 ms, so the check is skipped;
        // at 10:00 it runs. A clock set back gives a negative difference and also skips.
        return millis >= 24 * 3600 * 1000;
    }

    private Date getLastCheckDate() {
        // With nothing stored, the fallback is the current time moved to the year 1970, so the
        // difference spans decades and the first check always passes.
        Calendar clD = Calendar.getInstance();
        clD.set(Calendar.YEAR, 1970);

        long lastTime = SharedPreferencesUtils.getLong(CHECK_UPDATE_TIME, clD.getTime().getTime());
        return new Date(lastTime);
    }

    @Override
    public void onDestory() {
        // Unsubscribing stops a pending response from calling the view after the screen is gone;
        // checkDevices may return before ever creating the subscriber, hence the null check.
        if (checkDeviceSubscriber != null && !checkDeviceSubscriber.isUnsubscribed()) {
            checkDeviceSubscriber.unsubscribe();
        }
    }

    private List<CanUpdateBean.OtaPoliciesBean> removeOfflineDevice(List<CanUpdateBean.OtaPoliciesBean> devices) {
        // Same online filter as CheckLittleRedDotPersenter: unknown gadgets and any state other
        // than ONLINE are dropped.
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
}
