/*
 * Base for device-update dialogs: the constructor looks up the gadget's GadgetInfo in DataPool by
 * the given id and creates a ShowUpdateListPresenter with a null argument, and both are kept final
 * for subclasses to use.
 */
package com.lenovo.linkapp.updatedevice.view;

import android.content.Context;

import ccr.achengdialoglibrary.dialog.widget.base.BaseDialog;

import com.lenovo.linkapp.updatedevice.presenter.ShowUpdateListPresenter;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;

public abstract class BaseUpdateDialog extends BaseDialog {

  protected final GadgetInfo gadgetInfo;

  protected final ShowUpdateListPresenter presenter;

  public BaseUpdateDialog(final Context mContext, final String id) {
    super(mContext);
    this.mContext = mContext;
    presenter = new ShowUpdateListPresenter(null);
    gadgetInfo = DataPool.gadgetInfoById(id);
  }
}
