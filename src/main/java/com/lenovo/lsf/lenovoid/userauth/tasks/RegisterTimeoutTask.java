package com.lenovo.lsf.lenovoid.userauth.tasks;

import java.util.TimerTask;

/**
 * Ends the polling of OneKeyRegisterTask when the owner's timeout has passed.
 */
final class RegisterTimeoutTask extends TimerTask {
    final OneKeyRegisterTask task;

    RegisterTimeoutTask(OneKeyRegisterTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.owner.timedOut = true;
    }
}
