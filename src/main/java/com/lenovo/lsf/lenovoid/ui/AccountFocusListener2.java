/*
 * Swaps the password field's background and icon as it gains or loses focus, using the views and
 * error flag held on the shared AccountBindingActivity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class AccountFocusListener2
  implements View.OnFocusChangeListener
{

  AccountFocusListener2(AccountBindingActivity accountBindingActivity)
  {
    this.activity = accountBindingActivity;
  }

  @Override
  public final void onFocusChange(View view, boolean flag)
  {
    if (flag) {
      this.activity.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
      // Gaining focus also clears a shown error. Losing focus, below, resets both the background
      // and the icon, while gaining focus changes only the background.
      if (this.activity.errorShown) {
        this.activity.hideError();
        return;
      }
    } else {
      this.activity.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background"));
      this.activity.passwordIcon.setImageResource(ResourceUtil.getResourceId(this.activity, "drawable", "text_field_icon_password"));
    }
  }

  final AccountBindingActivity activity;
}
