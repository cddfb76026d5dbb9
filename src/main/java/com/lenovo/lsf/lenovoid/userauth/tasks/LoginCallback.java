/*
 * Lets a login task pass on a follow-up Intent or report its outcome.
 */
package com.lenovo.lsf.lenovoid.userauth.tasks;

import android.content.Intent;

public interface LoginCallback
{
  void handleIntent(Intent intent);

  void onResult(boolean success, String message);
}
