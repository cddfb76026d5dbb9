/*
 * Keeps a per-gadget countdown in minutes. Start intents add or remove gadget ids in tasksMap. A
 * receiver for the once-a-minute ACTION_TIME_TICK decrements every entry. An entry that reaches
 * zero sends a local broadcast asking BaseActivity.DialogReceiver to show the update-failed
 * dialog. When a tick leaves the map empty, the receiver unregisters and the service stops itself;
 * binding throws.
 */
package com.lenovo.linkapp.updatedevice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.updatedevice.view.UpdateDeviceFailDialog;
import com.alratec.communication.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 倒计时的service
 */
public class CountDownService extends Service {

    public static final String ADD_COUNT_DOWN_ID = "addCountDownId";
    public static final String REMOVE_COUNT_DOWN_BY_ID = "removeCountDownbyId";
    /**
     * One minute: an id added now is reported failed at the next tick, between 0 and 60 s later (1
     * - 1 = 0).
     */
    private static Integer COUNT_DOWN = 1;//分
    Map<String, Integer> tasksMap = new HashMap<>();
    private DataChangeReceiver dataChangeReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        dataChangeReceiver = new DataChangeReceiver();
        // ACTION_TIME_TICK only reaches receivers registered in code, not ones declared in the
        // manifest.
        registerReceiver(dataChangeReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String gadgetIdRemove = null;
        String gadgetIdAdd = null;
        // After a sticky restart the intent is null and tasksMap starts empty, so no countdown
        // survives a restart.
        if (intent != null) {
            gadgetIdRemove = intent.getStringExtra(REMOVE_COUNT_DOWN_BY_ID);
            gadgetIdAdd = intent.getStringExtra(ADD_COUNT_DOWN_ID);
            Logger.i("removeCountDownbyId =" + gadgetIdRemove + ", addCountDownbyId =" + gadgetIdAdd);
            // Remove runs before add, so an intent that carries the same id in both extras
            // restarts that gadget's countdown at 1.
            if (gadgetIdRemove != null) {
                removeCountDownbyId(gadgetIdRemove);
            }
            if (gadgetIdAdd != null) {
                addCountDown(gadgetIdAdd);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void removeCountDownbyId(String countDownId) {
        if (!tasksMap.containsKey(countDownId)) {
            return;
        } else {
            // Both branches drop the key; the two-argument form matches because the value was just
            // read from the map.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tasksMap.remove(countDownId, tasksMap.get(countDownId));
            } else {
                tasksMap.remove(countDownId);
            }
        }
    }

    public void addCountDown(String countDownId) {
        // Adding an id that is already counting keeps its remaining count instead of restarting
        // it.
        if (!tasksMap.containsKey(countDownId)) {
            tasksMap.put(countDownId, COUNT_DOWN);
        }
    }

    /**
     * 倒计时结束,弹出更新失败对话框
     */
    private void countDownFinish(String countDownId) {
        // The explicit component and the action together identify the receiver for the local
        // broadcast.
        Intent intent = new Intent(this, BaseActivity.DialogReceiver.class);
        // LocalBroadcastManager delivers by action only.
        intent.setAction(BaseActivity.DialogReceiver.class.getName());
        intent.putExtra(BaseDialogReceiver.DIALOG_NAME, UpdateDeviceFailDialog.class.getSimpleName());
        intent.putExtra(BaseDialogReceiver.GAGDIT_ID, countDownId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 减1,检测是否超时
     */
    private void checkTimeOut() {
        Iterator<Map.Entry<String, Integer>> iterator = tasksMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            Logger.i("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            Integer timesCount = entry.getValue();
            // Integer is immutable, so the decrement makes a new object that setValue must store
            // back.
            timesCount--;
            if (timesCount.equals(0)) {
                //弹出一个更新失败的对话框
                countDownFinish(entry.getKey());
                // remove through the iterator so the loop can continue safely
                iterator.remove();
            } else {
                entry.setValue(timesCount);
            }
        }
    }

    private class DataChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                checkTimeOut();
                if (tasksMap.isEmpty()) {
                    // A service started only with a remove request has an empty map and stops at
                    // its next tick; a later add starts a fresh service whose onCreate registers
                    // again.
                    unregisterReceiver(dataChangeReceiver);
                    stopSelf();
                }
            }
        }
    }
}
