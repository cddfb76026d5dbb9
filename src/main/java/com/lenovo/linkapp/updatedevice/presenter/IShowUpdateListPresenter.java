/*
 * Contract for a presenter that loads the updatable devices for a list view and starts the update
 * of one device or several.
 */
package com.lenovo.linkapp.updatedevice.presenter;

import com.lenovo.linkapp.updatedevice.modle.CanUpdateBean;

import java.util.List;

public interface IShowUpdateListPresenter {
    public void showCanUpdateList();

    public void onDestory();

    /**
     * 更新设备
     *
     * @param canUpdateBean
     */
    void update(CanUpdateBean.OtaPoliciesBean canUpdateBean);

    /**
     * 更新设备列表
     *
     * @param newVersionDevices
     */
    void update(List<CanUpdateBean.OtaPoliciesBean> newVersionDevices);
}
