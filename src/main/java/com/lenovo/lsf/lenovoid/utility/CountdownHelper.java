package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 60-second wait before a verification code can be requested again: the view is disabled and
 * shows the seconds left; at the end it gets its text back and, if enableAtEnd, is enabled.
 */
public final class CountdownHelper {
    private final TextView view;
    private final boolean enableAtEnd;
    private final Activity activity;
    private CharSequence text;
    private CountDownTimer timer;
    private boolean finished = true;

    public CountdownHelper(TextView view, boolean enableAtEnd, Activity activity) {
        this.view = view;
        this.enableAtEnd = enableAtEnd;
        this.activity = activity;
    }

    public void start() {
        cancel();
        text = view.getText();
        finished = false;
        view.setEnabled(false);
        timer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setText(text + "(" + millisUntilFinished / 1000L + ")");
            }

            @Override
            public void onFinish() {
                end();
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            end();
        }
    }

    private void end() {
        finished = true;
        if (!activity.isFinishing()) {
            view.setText(text);
            view.setEnabled(enableAtEnd);
        }
    }

    public boolean isFinished() {
        return finished;
    }
}
