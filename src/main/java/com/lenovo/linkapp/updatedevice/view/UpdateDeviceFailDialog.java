/*
 * Dialog that reports a failed update for one gadget, whose id must be set through setid before it
 * is shown. Setup takes the title from the gadget's name in DataPool, cancel only dismisses, and
 * "try again" asks the presenter to update the gadget again before dismissing. Showing it sets the
 * gadget's "isHaveNewVersion" preference to false.
 */
package com.lenovo.linkapp.updatedevice.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ccr.achengdialoglibrary.dialog.widget.base.BaseDialog;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.updatedevice.modle.CanUpdateBean;
import com.lenovo.linkapp.updatedevice.presenter.ShowUpdateListPresenter;
import com.lenovo.linkapp.utils.SharedPreferencesUtils;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;

public class UpdateDeviceFailDialog extends BaseDialog {

  private       String              gadgetid;
  private       TextView            tvTitle;
  private       String              roomName;
  private       Context             mContext;
  private       View                view;
  private final ShowUpdateListPresenter presenter;

  public UpdateDeviceFailDialog(final Context mContext) {
    super(mContext);
    this.mContext = mContext;
    presenter = new ShowUpdateListPresenter(null);
  }

  @Override
  public View onCreateView() {

    view = View.inflate(mContext, R.layout.dialog_update_device_fail, null);
    return view;
  }

  @Override
  public void setUiBeforeShow() {
    tvTitle = (TextView) view.findViewById(R.id.title);
    TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancel);
    TextView tvTryAgain = (TextView) view.findViewById(R.id.tv_try_again);

    widthScale(0.85f);
    // Looked up at setup time by the id from setid, falling back to the generic R.string.device
    // text if not found.
    GadgetInfo gadgetInfo = DataPool.gadgetInfoById(gadgetid);
    CharSequence deviceName = gadgetInfo == null ? mContext.getResources().getText(
        R.string.device)
                                           : gadgetInfo.getName();
    tvTitle.setText(deviceName);

    tvCancle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        dismiss();
      }
    });
    // Sends an update for a bean built from the id alone, then closes without waiting for the
    // result.
    tvTryAgain.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        //立即升级
        presenter.update(new CanUpdateBean.OtaPoliciesBean(gadgetid));
        dismiss();
      }
    });
    // Only the two buttons can close the dialog.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
  }

  /**
   * tvTitle is assigned only in setUiBeforeShow, so call this only after the view has been set up.
   */
  public void setTitle(String title) {
    tvTitle.setText(title);
  }

  public void setid(final String id) {
    gadgetid = id;
  }

  @Override
  public void show() {
    // The key joins the prefix and id, so id "abc" gives "isHaveNewVersionabc"; with no id set it
    // becomes "isHaveNewVersionnull".
    super.show();
    SharedPreferencesUtils.put(BaseApplication.getApplication(),
                               "isHaveNewVersion" + gadgetid, false);
  }

  public String getId() {
    return gadgetid;
  }
}
