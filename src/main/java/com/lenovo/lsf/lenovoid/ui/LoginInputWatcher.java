/*
 * Keeps the login button and the account field styling in step with text typed into a watched
 * field. It reads the account field's current text from the shared PsLoginActivity. Only
 * onTextChanged does work; the other two callbacks are empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class LoginInputWatcher
  implements TextWatcher
{

  LoginInputWatcher(PsLoginActivity loginActivity)
  {
    this.activity = loginActivity;
  }

  @Override
  public final void onTextChanged(CharSequence charSequence, int i, int j, int k)
  {
    // There are three outcomes. If both this text and the account field are non-empty, the button
    // is enabled with white text and the focused background. If this text is non-empty but the
    // account field is empty, the button is disabled. If this text is empty, the button is
    // disabled and the error is hidden as well.
    if (!"".equalsIgnoreCase(charSequence.toString())) {
      if (!"".equals(this.activity.accountEdit.getText().toString())) {
        this.activity.loginButton.setEnabled(true);
        this.activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
        this.activity.accountNameLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
        // The error hides but keeps its layout space.
        this.activity.errorText.setVisibility(View.INVISIBLE);
        return;
      }
      this.activity.loginButton.setEnabled(false);
      this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
      this.activity.accountNameLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background"));
      return;
    }
    this.activity.loginButton.setEnabled(false);
    this.activity.loginButton.setTextColor(Color.parseColor("#42000000"));
    this.activity.errorText.setVisibility(View.INVISIBLE);
    this.activity.accountNameLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background"));
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence charSequence, int i, int j, int k)
  {
  }

  final PsLoginActivity activity;
}
