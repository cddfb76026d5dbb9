/*
 * Scans unread inbox SMS for a verification code when SmsCodeObserver signals a change. It queries
 * messages newest first and skips any that are older than the observer's start time or lack the
 * expected text. The digits of the first match become the code, which is passed to the listener.
 * The observer is then unregistered whether or not a code was found.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 接收短信的Handler.
 */
final class SmsObserverHandler extends Handler {
    /**
     * SmsCodeObserver弱引用.
     */
    private final WeakReference observerRef;

    /**
     * 带参数构造方法.
     *
     * @param observer SmsCodeObserver引用
     */
    SmsObserverHandler(SmsCodeObserver observer) {
        observerRef = new WeakReference(observer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void handleMessage(Message message) {
        //观察者弱引用.
        final SmsCodeObserver obserber = (SmsCodeObserver) observerRef.get();
        if (obserber == null) {
            return;
        }
        if (message.what == 1) {
            String[] sp = {
                    "_id", "address", "person", "body", "date", "type"
            };
            // The selection keeps received messages (type 1) that are still unread, sorted with
            // the newest date first.
            Cursor cursor = obserber.resolver.query(obserber.smsUri, sp, "type = 1 and read = 0", null, "date desc");
            String code = null;
            if (cursor != null) {
                int bodyColumn = cursor.getColumnIndex("body");
                int dateColumn = cursor.getColumnIndex("date");
                // The loop ends at the first message that yields a code, so when there are several
                // recent matches the newest one wins.
                while ((cursor.moveToNext()) && (obserber.context != null)) {
                    Long date = Long.valueOf(cursor.getLong(dateColumn));
                    if (date.longValue() >= obserber.startTime) {
                        String body = cursor.getString(bodyColumn);
                        // A message is skipped unless its body contains the app-name string and
                        // also at least one of the three verification code strings.
                        if (!body.contains(obserber.context.getString(ResourceUtil.getResourceIdByName(obserber.context, "string", "com_lenovo_lsf_lenovo_name"))) ||
                                ((!body.contains(obserber.context.getString(ResourceUtil.getResourceIdByName(obserber.context, "string", "com_lenovo_lsf_register_string_verifycode_sms")))) &&
                                        (!body.contains(obserber.context.getString(ResourceUtil.getResourceIdByName(obserber.context, "string", "com_lenovo_lsf_active_string_verifycode_sms")))) &&
                                        (!body.contains(obserber.context.getString(ResourceUtil.getResourceIdByName(obserber.context, "string", "com_lenovo_lsf_active_string_verifycode_sms_union")))))) {
                            continue;
                        }
                        // 取短信中的全部数字作为验证码
                        Pattern pattern = Pattern.compile("[^0-9]");
                        // Every non-digit is removed, so a body with the digits 48 and 21
                        // separated by text gives 4821. All digits in the message are joined into
                        // one string.
                        Matcher matcher = pattern.matcher(body);
                        String str = matcher.replaceAll("");
                        if (str.trim().equals("")) {
                            str = null;
                        } else {
                            str = matcher.replaceAll("").trim();
                        }
                        if (str != null) {
                            code = str;
                            break;
                        }
                    }
                }
                cursor.close();
            }
            if (code != null) {
                obserber.listener.onCodeReceived(code);
            }
            // Runs after every message 1, so one scan ends the observation even when no code was
            // found.
            obserber.unregisterObserver();
        }
    }
}
