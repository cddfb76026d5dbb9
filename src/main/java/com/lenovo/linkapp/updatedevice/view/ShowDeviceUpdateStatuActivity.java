/*
 * Activity base that registers with Commander for update outcomes and device status broadcasts. On
 * a success or fail outcome for a gadget while visible, it builds the matching dialog and shows
 * it, or adds it to a static queue shared by all instances if a dialog is already showing. Each
 * dismissal shows the next queued dialog. onSuccess and onFail are hooks run whenever a dialog of
 * that kind is shown.
 */
package com.lenovo.linkapp.updatedevice.view;

import android.content.DialogInterface;
import android.os.Bundle;

import ccr.achengdialoglibrary.dialog.widget.base.BaseDialog;

import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.updatedevice.DeviceStatuListener;
import com.lenovo.linkapp.updatedevice.DeviceUpdateListener;
import com.lenovo.linkapp.updatedevice.modle.CanUpdateBean;
import com.lenovo.linkapp.updatedevice.presenter.CheckLittleRedDotPersenter;
import com.alratec.communication.sdk.BroadcastListener;
import com.alratec.communication.sdk.Commander;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ShowDeviceUpdateStatuActivity extends BaseActivity {

  /**
   * Set in onResume and cleared in onPause; outcomes arriving while paused are dropped, not
   * queued.
   */
  private boolean isThisActivityVisible;
  private BroadcastListener deviceStatuListener = new DeviceStatuListener() {
    @Override
    protected void onLine(String id) {

    }

    // A device that goes offline and whose bean reports it is not updating gets a red dot removal
    // attempt.
    @Override
    protected void offLine(String id) {
      CanUpdateBean.OtaPoliciesBean otaPoliciesBean = new CanUpdateBean.OtaPoliciesBean(id);
      if (!otaPoliciesBean.isUpdating()) {
        new CheckLittleRedDotPersenter().tryRemoveRedDot(otaPoliciesBean);
      }
    }
  };

  private DeviceUpdateListener deviceUpdateListener = new DeviceUpdateListener() {

    @Override
    public void success(final String skuId) {
      if (!isThisActivityVisible) {
        return;
      }

      // Outcomes may be delivered off the main thread, and dialogs must be built and shown on it.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          final BaseDialog dialog;
          final UpdateDeviceSuccessDialog updateDeviceSuccessDialog =
              new UpdateDeviceSuccessDialog(ShowDeviceUpdateStatuActivity.this);
          updateDeviceSuccessDialog.setid(skuId);
          updateDeviceSuccessDialog.setOwnerActivity(ShowDeviceUpdateStatuActivity.this);
          dialog = updateDeviceSuccessDialog;
          // Nothing is showing, so this dialog becomes current and is shown at once.
          if (!isHaveShowingDialog) {
            currentDialog = dialog;
            dialog.show();
            onSuccess();
            isHaveShowingDialog = true;
          } else {
            // The current dialog's id is compared whatever its kind: a fail for "A" arriving while
            // a success for "A" shows is dropped, while a fail for "B" is queued unless a fail for
            // "B" is already waiting.
            if (currentDialog != null) {
              if (currentDialog instanceof UpdateDeviceSuccessDialog) {
                if (!skuId.equals(((UpdateDeviceSuccessDialog) currentDialog).getId()) && !isQueued(dialog, skuId)) {
                  queue.add(dialog);
                }
              } else if (currentDialog instanceof UpdateDeviceFailDialog) {
                if (!skuId.equals(((UpdateDeviceFailDialog) currentDialog).getId()) && !isQueued(dialog, skuId)) {
                  queue.add(dialog);
                }
              }
            } else {
              // The flag is static and currentDialog is per instance, so this branch is taken when
              // another activity instance has the showing dialog.
              if (!isQueued(dialog, skuId)) {
                queue.add(dialog);
              }
            }
          }
          // Set on every dialog, shown or queued, so each dismissal advances the queue.
          dialog.setOnDismissListener(onDismissListener);
        }
      });
    }

    @Override
    public void fail(final String skuId) {
      // Same flow as success, with a fail dialog and the onFail hook.
      if (!isThisActivityVisible) {
        return;
      }
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          final BaseDialog dialog;
          final UpdateDeviceFailDialog updateDeviceFailDialog =
              new UpdateDeviceFailDialog(ShowDeviceUpdateStatuActivity.this);
          updateDeviceFailDialog.setid(skuId);
          updateDeviceFailDialog.setOwnerActivity(ShowDeviceUpdateStatuActivity.this);
          dialog = updateDeviceFailDialog;

          if (!isHaveShowingDialog) {
            currentDialog = dialog;
            dialog.show();
            onFail();
            isHaveShowingDialog = true;
          } else {
            if (currentDialog != null) {
              if (currentDialog instanceof UpdateDeviceSuccessDialog) {
                if (!skuId.equals(((UpdateDeviceSuccessDialog) currentDialog).getId()) && !isQueued(dialog, skuId)) {
                  queue.add(dialog);
                }
              } else if (currentDialog instanceof UpdateDeviceFailDialog) {
                if (!skuId.equals(((UpdateDeviceFailDialog) currentDialog).getId()) && !isQueued(dialog, skuId)) {
                  queue.add(dialog);
                }
              }
            } else {
              if (!isQueued(dialog, skuId)) {
                queue.add(dialog);
              }
            }
          }
          dialog.setOnDismissListener(onDismissListener);
        }
      });
    }
  };
  /**
   * Static, so a dialog showing in one activity instance makes the others queue; cleared only when
   * a dismissal finds the queue empty.
   */
  private static boolean                    isHaveShowingDialog;
  /**
   * A concurrent queue, so onDestroy can remove entries while iterating over it.
   */
  static         ConcurrentLinkedQueue<BaseDialog> queue = new ConcurrentLinkedQueue<>(); //等待显示的弹窗
  private BaseDialog currentDialog;//当前正在显示的Dialog
  private DialogInterface.OnDismissListener onDismissListener
      = new DialogInterface.OnDismissListener() {
    @Override
    public void onDismiss(final DialogInterface dialog) {
      // Each queued dialog still carries the dismiss listener of the instance that created it, so
      // that instance continues the chain.
      if (!queue.isEmpty()) {
        final BaseDialog baseDialog = queue.poll();
        currentDialog = baseDialog;
        baseDialog.show();
        if (baseDialog instanceof UpdateDeviceSuccessDialog) {
          onSuccess();
        } else if (baseDialog instanceof UpdateDeviceFailDialog) {
          onFail();
        }
        isHaveShowingDialog = true;
      } else {
        isHaveShowingDialog = false;
        currentDialog = null;
      }
    }
  };

  @Override
  protected void onPause() {
    super.onPause();
    isThisActivityVisible = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    isThisActivityVisible = true;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and removed in onDestroy, so outcomes are heard for the whole activity
    // lifetime, though acted on only while visible.
    Commander.addListener(deviceUpdateListener);
    Commander.addListener(deviceStatuListener);
  }

  @Override
  protected void onDestroy() {
    // Queued dialogs owned by this activity are dropped so they are not shown after it is
    // destroyed, then its current dialog is closed.
    for (BaseDialog queued : queue) {
      if (queued.getOwnerActivity() == this) {
        queue.remove(queued);
      }
    }
    if (currentDialog != null && currentDialog.isShowing()) {
      currentDialog.dismiss();
    }
    super.onDestroy();
    Commander.removeListener(deviceUpdateListener);
    Commander.removeListener(deviceStatuListener);
  }

  /**
   * True only when a dialog of the same kind for the same id is waiting; a success and a fail for
   * one id may both be queued.
   */
  private static boolean isQueued(BaseDialog dialog, String skuId) {
    for (BaseDialog queued : queue) {
      if (queued instanceof UpdateDeviceSuccessDialog && dialog instanceof UpdateDeviceSuccessDialog
          && skuId.equals(((UpdateDeviceSuccessDialog) queued).getId())) {
        return true;
      }
      if (queued instanceof UpdateDeviceFailDialog && dialog instanceof UpdateDeviceFailDialog
          && skuId.equals(((UpdateDeviceFailDialog) queued).getId())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Hook, empty here, run right after a fail dialog is shown, directly or from the queue.
   */
  protected void onFail() {

  }

  /**
   * Hook, empty here, run right after a success dialog is shown, directly or from the queue.
   */
  protected void onSuccess() {

  }
}
