package com.lenovo.linkapp.item;

import android.animation.Animator;
import android.content.Context;
import android.os.CountDownTimer;

import com.lenovo.linkapp.event.RefreshDeviceList;

import org.greenrobot.eventbus.EventBus;

/**
 * The firmware update of one gadget as its device card shows it: the gadget, its list position,
 * the card's loading animator and a timer that ends the wait after UPDATE_TIMEOUT ms. When the
 * timer runs out the item is marked timed out and the device list is asked to redraw, so the
 * card stops its animation.
 */
public class GadgetUpdateItem {

    private static final long UPDATE_TIMEOUT = 5 * 60 * 1000;
    private static final long TICK = 1000;

    private String gadgetId;
    private int index;
    private boolean update;
    private boolean timeOut;
    private Animator animator;
    private CountDownTimer timer;

    public GadgetUpdateItem(Context context) {
    }

    public String getGadgetId() {
        return gadgetId;
    }

    public void setGadgetId(String gadgetId) {
        this.gadgetId = gadgetId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public Animator getAnimator() {
        return animator;
    }

    public void setAnimator(Animator animator) {
        this.animator = animator;
    }

    /**
     * Drops the animator; a later start needs a new one.
     */
    public void cleanAnimator() {
        animator = null;
    }

    public CountDownTimer getTimer() {
        return timer;
    }

    public void setTimer(CountDownTimer timer) {
        this.timer = timer;
    }

    /**
     * Starts the timeout timer, replacing any earlier one. Call it on a thread with a Looper.
     */
    public void createTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timeOut = false;
        timer = new CountDownTimer(UPDATE_TIMEOUT, TICK) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                setTimeOut();
                EventBus.getDefault().post(new RefreshDeviceList());
            }
        };
        timer.start();
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    /**
     * Marks the update as timed out: it is no longer running and its timer is stopped.
     */
    public void setTimeOut() {
        timeOut = true;
        update = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
