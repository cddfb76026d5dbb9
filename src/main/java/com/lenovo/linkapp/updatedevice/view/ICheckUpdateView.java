/*
 * Callback through which a view receives a list of OTA policy beans to prompt about.
 */
package com.lenovo.linkapp.updatedevice.view;

import com.lenovo.linkapp.updatedevice.modle.CanUpdateBean;

import java.util.List;

public interface ICheckUpdateView {

  void showPrompteUpdateView(List<CanUpdateBean.OtaPoliciesBean> list);
}
