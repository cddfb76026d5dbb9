/*
 * View callbacks: one receives a failure as a Throwable, the other a list of OTA policy beans.
 */
package com.lenovo.linkapp.updatedevice.view;

import com.lenovo.linkapp.updatedevice.modle.CanUpdateBean;

import java.util.List;

public interface IShowUpdateListView {

  void showErrorView(Throwable e);

  void showCanUpdateList(List<CanUpdateBean.OtaPoliciesBean> list);
}
