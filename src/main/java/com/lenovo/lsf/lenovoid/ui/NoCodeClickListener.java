package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

/**
 * "No code received?" opens the help screen, through the activity's click handling.
 */
final class NoCodeClickListener implements View.OnClickListener {
    final UpdateAccountNameActivityStepThird activity;

    NoCodeClickListener(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onClick(view);
    }
}
