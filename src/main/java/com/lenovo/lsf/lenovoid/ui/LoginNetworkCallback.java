/*
 * Runs when the user confirms the one-key login prompt. It checks airplane mode, network
 * availability and, from API 23, the SMS and phone-state permissions, then starts the one-key
 * helper and shows state dialog 6. Cancel and back do nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.utility.ActionCallback;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SmsUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

final class LoginNetworkCallback
  implements ActionCallback
{

  LoginNetworkCallback(PsLoginActivity loginActivity)
  {
    this.activity = loginActivity;
  }

  @Override
  public final void onCancel()
  {
  }

  @Override
  public final void onConfirm()
  {
    // Airplane mode is checked first, so it gets its own message even when no network is available
    // either.
    if (SmsUtil.isAirplaneModeOn(activity))
    {
      Toast.makeText(this.activity, ResourceUtil.getResourceId(this.activity, "string",
          "onekey_airplanemode"), Toast.LENGTH_LONG).show();
      return;
    }
    if (NetworkUtil.isNetworkAvailable(this.activity))
    {
      // Runtime permission checks apply only from API 23; earlier versions go straight to
      // starting. If either permission is missing, both are requested under code 120 and nothing
      // starts on this tap.
      if (Build.VERSION.SDK_INT >= 23)
      {
        int permissionSend = this.activity.checkSelfPermission("android.permission.SEND_SMS");
        int permissionPhone = this.activity.checkSelfPermission("android.permission.READ_PHONE_STATE");
        // The one-key login sends an SMS and reads the phone state
        if ((permissionSend != PackageManager.PERMISSION_GRANTED) || (permissionPhone != PackageManager.PERMISSION_GRANTED))
        {
          this.activity.requestPermissions(new String[]{"android.permission.SEND_SMS",
              "android.permission.READ_PHONE_STATE"}, 120);
          return;
        }
      }
      this.activity.onekeyLoginHelper.start();
      this.activity.showStateDialog(6);
      return;
    }
    ToastUtil.showToast(this.activity, "lenovouser_login_networkfailure");
  }

  @Override
  public final void onBack()
  {
  }

  final PsLoginActivity activity;
}
