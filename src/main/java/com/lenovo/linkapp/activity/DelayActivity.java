/*
 * Lets the user pick a delay in minutes and seconds and appends it as a delay action to a shared
 * linkage action list. Two NumberPickers write into mDelayTime through onValueChange, which also
 * greys out OK when both values are zero. The OK click turns that array into an ExecuteDelay, adds
 * it to the list, and closes this screen along with a registered SelectResultsActivity. The
 * activity registers itself by name on create and removes that entry on destroy.
 */
package com.lenovo.linkapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.util.ActivityManagerHelper;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.UIUtility;
import com.alratec.communication.sdk.message.LinkageAction;
import com.alratec.communication.utils.Logger;

import java.util.Calendar;

public class DelayActivity extends BaseActivity implements NumberPicker.Formatter, View.OnClickListener ,NumberPicker.OnValueChangeListener{

    private ImageView mIvBack;
    private TextView mTvOk;
    private NumberPicker mNumberPickerMinutes;
    private NumberPicker mNumberPickerSec;
    /**
     * Delay being built, as {minutes, seconds}; onValueChange keeps it in step with the pickers
     * and the OK click reads it.
     */
    private int[] mDelayTime = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delay);
        ActivityManagerHelper.addActivity("DelayActivity", this);
        initView();
        initListener();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back_delay);
        mTvOk = (TextView) findViewById(R.id.tv_ok_delay);
        initNumber();
    }

    private void initNumber() {
        mNumberPickerMinutes = (NumberPicker) findViewById(R.id.number_picker_minutes_delay);
        mNumberPickerSec = (NumberPicker) findViewById(R.id.number_picker_sec_delay);
        // Both pickers span 0 to 59, so the longest delay that can be picked is 59:59.
        mNumberPickerMinutes.setMaxValue(59);
        mNumberPickerSec.setMaxValue(59);
        mNumberPickerMinutes.setMinValue(0);
        mNumberPickerSec.setMinValue(0);
        Calendar c = Calendar.getInstance();
        mNumberPickerMinutes.setValue(10);
        mNumberPickerSec.setValue(0);
        // Seeded to match the pickers' starting 10:00, because no value-change callback has run
        // yet and OK can be pressed without touching either picker.
        mDelayTime[0] = 10;
        mDelayTime[1] = 0;
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
        // The same format method pads the labels of both pickers.
        mNumberPickerMinutes.setFormatter(this);
        mNumberPickerSec.setFormatter(this);
        mNumberPickerMinutes.setOnValueChangedListener(this);
        mNumberPickerSec.setOnValueChangedListener(this);
    }

    @Override
    public String format(int value) {
        // Pads single digits to two places: 5 shows as "05", while 12 stays "12".
        String tmpStr = String.valueOf(value);
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

    @Override
    public void onClick(View v) {
        if(v == mIvBack){
            finish();
        }else if(v == mTvOk){
            Logger.e("minutes:" + mDelayTime[0] + ",sec:" + mDelayTime[1]);
            // The array goes to the builder as {minutes, seconds}. Wrapping the result in a
            // LinkageAction and adding it to the list from Constance is what makes the delay part
            // of the action set.
            LinkageAction.ExecuteDelay delay = new LinkageAction.ExecuteDelay.Builder().delay(mDelayTime).build();
            LinkageAction linkageAction = new LinkageAction(delay);
            Constance.getmLinkageAction().add(linkageAction);
            finish();
            // Also closes the results screen, so both screens leave together; the null check
            // covers the case where nothing is registered under that name.
            Activity activity= ActivityManagerHelper.getActivity("SelectResultsActivity");
            if(activity!=null){
                activity.finish();
            }
        }
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        // Each picker updates only its own slot, so the array holds the latest value of both.
        if(numberPicker == mNumberPickerMinutes){
            Logger.e("newVal:" + newVal);
            mDelayTime[0] = newVal;
        }
        if(numberPicker == mNumberPickerSec) {
            Logger.e("newVal:" + newVal);
            mDelayTime[1] = newVal;
        }
        // A delay of 0 minutes and 0 seconds greys out OK and stops it taking clicks.
        if(mDelayTime[0] == 0 && mDelayTime[1] == 0){
            mTvOk.setTextColor(UIUtility.getColor(R.color.top_right_save));
            mTvOk.setClickable(false);
        }else {
            mTvOk.setTextColor(UIUtility.getColor(R.color.suggest_device_item_name_color));
            mTvOk.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate, so the helper no longer hands out this
        // finished activity.
        ActivityManagerHelper.removeActivity("DelayActivity");
    }
}
