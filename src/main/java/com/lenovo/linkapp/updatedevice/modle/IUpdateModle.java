/*
 * Contract for fetching device update info as an Observable and for starting one device's update.
 */
package com.lenovo.linkapp.updatedevice.modle;

import rx.Observable;

public interface IUpdateModle {

    public Observable requestCheckDeviceBean();
    public int update(CanUpdateBean.OtaPoliciesBean newVersionDevice);
}
