/*
 * Process-wide holder of the AuthTask now running, so that another screen can stop it; both
 * instance methods lock the singleton.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.userauth.tasks.AuthTask;

/**
 * Tracks the one running one-key AuthTask.
 */
public final class UserAuthManager {
    private static final UserAuthManager instance = new UserAuthManager();
    private AuthTask currentTask;

    public static UserAuthManager getInstance() {
        return instance;
    }

    public synchronized void setCurrentTask(AuthTask task) {
        // Replacing the task does not stop the previous one.
        currentTask = task;
    }

    public synchronized void cancelCurrentTask() {
        if (currentTask != null) {
            currentTask.stop();
            // Cleared after stop, so a second cancel does nothing.
            currentTask = null;
        }
    }

    public static void startIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
