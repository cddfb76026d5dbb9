/*
 * Forwards every click on the views it is set on to the activity's onViewClicked, so a single
 * method in the activity handles those clicks.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class ActivityClickListener implements View.OnClickListener {

    final BaseActivity activity;

    ActivityClickListener(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onViewClicked(view);
    }
}
