/*
 * Dialog that offers to update one gadget and counts down thirty seconds. Confirm, or the
 * countdown running out, asks the presenter to update the gadget; cancel stops the timer without
 * updating. Each of these paths calls the optional ShowNextDialogListener and then dismisses, and
 * the dialog cannot be closed by back or outside touch.
 */
package com.lenovo.linkapp.updatedevice.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.updatedevice.modle.CanUpdateBean;
import com.alratec.communication.utils.Logger;

public class PromiptUpdateDeviceDialog extends BaseUpdateDialog {

  /**
   * Tick period in milliseconds; TIMEOUT is 30 * 1000 = 30000 ms, so the first note reads 30000 /
   * 1000 = "30".
   */
  private long INTERVAL = 1 * 1000;
  private long TIMEOUT  = 30 * INTERVAL;//30s

  ShowNextDialogListener nextDialogListener;

  private TextView      tvcoutDown;
  private CountDownTimer countDownTimer;

  private View    view;
  private Context mContext;
  private final String gadgetId;

  public PromiptUpdateDeviceDialog(Context mContext, String gadgetId) {
    super(mContext, gadgetId);
    this.mContext = mContext;
    this.gadgetId = gadgetId;
  }

  @Override
  public View onCreateView() {

    view = View.inflate(mContext, R.layout.dailog_promipt_device_update_layout, null);
    return view;
  }

  @Override
  public void show() {
    super.show();
    // A new timer is made on each show; the click listeners cancel whichever one was stored last.
    countDownTimer = new CountDownTimer(TIMEOUT, INTERVAL) {
      @Override
      public void onTick(long millisUntilFinished) {
        Logger.i("count down :" + millisUntilFinished);
        // Ticks can arrive before setUiBeforeShow has found the count-down TextView, and are
        // skipped until then.
        if (tvcoutDown == null) {
          return;
        }
        String str = mContext.getResources()
            .getString(R.string.update_count_down_note);
        // Integer division truncates, so 29500 ms left shows as "29".
        str = String.format(str, String.valueOf(millisUntilFinished / INTERVAL));
        tvcoutDown.setText(str);
      }

      // When time runs out the gadget is updated as if confirm had been tapped.
      @Override
      public void onFinish() {
        //立即升级
        presenter.update(new CanUpdateBean.OtaPoliciesBean(gadgetId));
        if (nextDialogListener != null) {
          nextDialogListener.onNext();
        }
        dismiss();
      }
    };
    countDownTimer.start();
  }

  @Override
  public void setUiBeforeShow() {
    TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancel);
    tvcoutDown = ((TextView) view.findViewById(R.id.count_down));
    TextView tvDeviceName = (TextView) view.findViewById(R.id.device_name);
    TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);

    widthScale(0.85f);
    // Falls back to the generic R.string.device text when DataPool had no GadgetInfo for the id.
    CharSequence deviceName = gadgetInfo == null ? mContext.getResources().getText(
        R.string.device)
                                           : gadgetInfo.getName();
    tvDeviceName.setText(deviceName);
    String str = mContext.getResources().getString(R.string.update_count_down_note);
    str = String.format(str, String.valueOf(TIMEOUT / INTERVAL));
    tvcoutDown.setText(str);
    tvCancle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        countDownTimer.cancel();
        if (nextDialogListener != null) {
          nextDialogListener.onNext();
        }
        dismiss();
      }
    });
    tvConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //立即升级
        presenter.update(new CanUpdateBean.OtaPoliciesBean(gadgetId));
        countDownTimer.cancel();
        if (nextDialogListener != null) {
          nextDialogListener.onNext();
        }
        dismiss();
      }
    });
    // With both off, only the two buttons or the timer can close the dialog, so onNext is always
    // reached.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
  }

  public void setNextDialogListener(final ShowNextDialogListener nextDialogListener) {
    this.nextDialogListener = nextDialogListener;
  }

  /**
   * Called once the dialog's choice is made, just before it dismisses, so a caller can chain the
   * next dialog.
   */
  public interface ShowNextDialogListener {

    void onNext();
  }
}
