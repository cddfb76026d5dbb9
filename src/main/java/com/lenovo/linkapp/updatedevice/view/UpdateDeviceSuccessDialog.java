/*
 * Dialog that announces a successful update for one gadget, whose id must be set through setid
 * before it is shown. Setup takes the title from the gadget's name in DataPool, with a single
 * button that dismisses. Showing it sets the gadget's "isHaveNewVersion" preference to false and
 * then asks CheckLittleRedDotPersenter to try removing the red dot for that gadget. equals
 * compares ids against both success and fail dialogs.
 */
package com.lenovo.linkapp.updatedevice.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ccr.achengdialoglibrary.dialog.widget.base.BaseDialog;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.updatedevice.modle.CanUpdateBean;
import com.lenovo.linkapp.updatedevice.presenter.CheckLittleRedDotPersenter;
import com.lenovo.linkapp.utils.SharedPreferencesUtils;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;

public class UpdateDeviceSuccessDialog extends BaseDialog {

  private       String gadgetid;
  private       String roomName;
  private       Context mContext;
  private       View    view;

  public UpdateDeviceSuccessDialog(final Context mContext) {
    super(mContext);
    this.mContext = mContext;
  }

  @Override
  public View onCreateView() {

    view = View.inflate(mContext, R.layout.dailog_success_device_update_layout, null);
    return view;
  }

  @Override
  public void setUiBeforeShow() {
    TextView tvTitle = (TextView) view.findViewById(R.id.title);
    TextView tvCancle = (TextView) view.findViewById(R.id.tv_ok);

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
    // Only the button can close the dialog.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
  }

  public void setid(final String id) {
    gadgetid = id;
  }

  public String getId() {
    return gadgetid;
  }

  @Override
  public void show() {
    super.show();
    // The key joins the prefix and id, so id "abc" gives "isHaveNewVersionabc".
    SharedPreferencesUtils.put(BaseApplication.getApplication(),
                               "isHaveNewVersion" + gadgetid, false);
    CheckLittleRedDotPersenter persenter = new CheckLittleRedDotPersenter();
    // Runs after the flag for this gadget has been cleared.
    persenter.tryRemoveRedDot(new CanUpdateBean.OtaPoliciesBean(gadgetid));
  }

  /**
   * True when the other object is a success or fail dialog with the same id, so a success and a
   * fail dialog for "A" compare equal; the other dialog's id must not be null.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof UpdateDeviceSuccessDialog) {
      if (((UpdateDeviceSuccessDialog) obj).getId()
          .equals(gadgetid)) {
        return true;
      }
    } else if (obj instanceof UpdateDeviceFailDialog) {
      if (((UpdateDeviceFailDialog) obj).getId()
          .equals(gadgetid)) {
        return true;
      }
    }
    return false;
  }
}
