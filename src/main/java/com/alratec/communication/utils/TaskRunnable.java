/*
 * Runs one HTTP request on a worker thread through either an HttpsClientImpl or an
 * HttpsUrlConnectionTool, making up to three attempts with a ten-second pause after each failed
 * one. The task registers with HttpsClientPool's running queue before the attempts and is removed
 * afterwards. If no attempt reported success, the request object's notifyTimeout is called. The
 * task then drops both references.
 */
package com.alratec.communication.utils;

import android.os.SystemClock;
import android.text.format.DateUtils;

import com.alratec.communication.http.HttpsClientImpl;
import com.alratec.communication.http.HttpsUrlConnectionTool;

import java.util.Arrays;

/**
 * this class is used to deal all the task.
 *
 */
public class TaskRunnable implements Runnable {
    private static final short MAX_HTTP_RETRY_COUNT = 3;
    private static final int DEFAULT_TIMEOUT_MS = 60000;
    /**
     * set timeout.
     */
    int mTimeoutMs = DEFAULT_TIMEOUT_MS * 15;
    HttpsClientImpl mHttpClient;
    private HttpsUrlConnectionTool mHttpTool;
    /**
     * Set from elapsedRealtime at construction, while mCmdStartTime is set when run begins.
     */
    long mTimeInQueue;
    long mCmdStartTime;

    public TaskRunnable(HttpsClientImpl newClient, int timeoutMs) {
        mTimeInQueue = SystemClock.elapsedRealtime();
        mHttpClient = newClient;
    }

    public TaskRunnable(HttpsUrlConnectionTool newTool, int timeoutMs) {
        mTimeInQueue = SystemClock.elapsedRealtime();
        mHttpTool = newTool;
    }

    @Override
    public void run() {
        boolean result = false;
        try {
            mCmdStartTime = SystemClock.elapsedRealtime();
            HttpsClientPool.add2RunningQueue(this);
            if (mHttpClient != null) {
                // The thread is named after the URI; if both objects were set, the tool's URI
                // wins.
                Thread.currentThread().setName(mHttpClient.getUri());
            }
            if (mHttpTool != null) {
                Thread.currentThread().setName(mHttpTool.getUri());
            }
            // Attempts run for i = 0, 1, 2. A failed third attempt still logs "retry:2" and sleeps
            // ten seconds before the loop ends.
            for (short i = 0; i < MAX_HTTP_RETRY_COUNT; i++) {
                if (mHttpClient != null) {
                    result = mHttpClient.doRequest();
                }
                if (mHttpTool != null) {
                    // When both objects are set, both requests run and the tool's result replaces
                    // the client's.
                    result = mHttpTool.doRequest();
                }
                // A client URI containing "binding" ends the loop after its first attempt whatever
                // the result, so a failure there goes straight to the timeout notification.
                if (mHttpClient != null && mHttpClient.getUri() != null && mHttpClient.getUri().contains("binding")) {
                    break;
                }
                if (result) {
                    Logger.d("HTTP command finished");
                    break;
                }
                Logger.d("HTTP command retry:" + i);
                SystemClock.sleep(10*DateUtils.SECOND_IN_MILLIS);
            }
        } catch (Exception e) {
            Logger.d("TaskRunnable, exception occurs" + Arrays.toString(e.getStackTrace()));
        }
        HttpsClientPool.removeTask(this);
        // Timeout is reported only when the last attempt failed or an exception ended them.
        if (!result) {
            if (mHttpClient != null) {
                mHttpClient.notifyTimeout();
            }
            if (mHttpTool != null) {
                mHttpTool.notifyTimeout();
            }
        }
        mHttpClient = null;
        mHttpTool = null;
    }
}
