package com.lenovo.lsf.lenovoid.userauth.tasks;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.OneKeyInfo;

import java.util.Timer;

/**
 * One-key sign-in: the phone sends the server's SMS, the server registers or finds the account
 * of that number, and the TGT is exchanged for an ST of rid. Progress goes to the handler:
 * 2004 before the SMS is sent, 2007 once it was sent, 2002 for a new user, 2000 with an
 * AuthResult on success, 2001/2006 with an error code and 2003 on timeout.
 */
public final class AuthTask {
    final Context context;
    final Handler handler;
    final long timeout;
    final String rid;
    final String loginMode;
    final String packageName;
    final String signature;
    boolean oneKeyEnabled = true;
    OneKeyInfo oneKeyInfo;
    String registeredName;
    long startTime;
    volatile boolean timedOut;
    volatile boolean cancelled;
    Timer timer;
    private SmsSentReceiver smsSentReceiver;

    /**
     * timeoutSeconds is how long the server's answer is awaited after the SMS was sent.
     */
    public AuthTask(Context context, Handler handler, long timeoutSeconds, String rid, String loginMode, String packageName, String signature) {
        this.context = context;
        this.handler = handler;
        this.timeout = timeoutSeconds * 1000L;
        this.rid = rid;
        this.loginMode = loginMode;
        this.packageName = packageName;
        this.signature = signature;
    }

    public void start() {
        stop();
        cancelled = false;
        timedOut = false;
        timer = new Timer();
        new OneKeyRegisterTask(this).execute();
    }

    public void stop() {
        cancelled = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (smsSentReceiver != null) {
            try {
                context.unregisterReceiver(smsSentReceiver);
            } catch (Exception e) {
                Logger2.logDebug("Onekey", e.toString());
            }
            smsSentReceiver = null;
        }
    }

    private void send(int what, Object obj) {
        Message message = handler.obtainMessage(what, obj);
        handler.sendMessage(message);
    }

    void onFailure(int what, String error) {
        if (!cancelled) {
            send(what, error);
        }
        stop();
    }

    void onSmsSent() {
        send(2007, null);
    }

    static void beforeSendSms(AuthTask task) {
        task.smsSentReceiver = new SmsSentReceiver(task, (byte) 0);
        task.context.registerReceiver(task.smsSentReceiver, new IntentFilter("SMS_SEND_ACTION"));
        task.send(2004, null);
    }

    static void onNewUserRegistered(AuthTask task) {
        task.send(2002, task.registeredName);
    }

    /**
     * result is "account:tgt:status:passwordSet". The account is stored and, with a rid, its TGT
     * exchanged for an ST.
     */
    static void handleRegisterResult(AuthTask task, String[] result) {
        String account = result[0];
        String tgt = result[1];
        LoginHelper.saveAccount(task.context, task.rid, null, account, null, tgt, null);
        if (task.rid == null) {
            task.send(2000, new AuthResult(tgt, null, account));
        } else {
            STInfo info = LoginHelper.requestStInfo(task.context, task.rid, tgt, null, task.packageName, task.signature);
            if (info.isStinfo()) {
                task.send(2000, new AuthResult(info.getSt(), info.getStTTL(), account));
            } else {
                task.send(2001, info.getErrorCode());
            }
        }
        task.stop();
    }
}
