/*
 * Contract for presenters that run an update check and release it on teardown.
 */
package com.lenovo.linkapp.updatedevice.presenter;

interface ICheckUpdatePresenter {
    /**
     * 24小时检测一次，交由子类控制
     */
    void checkDevices();

    void onDestory();
}
