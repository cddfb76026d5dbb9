/*
 * Handles clicks for one third-party row of the binding screen by passing the party and its action
 * to BindThirdActivity.handleBindAction.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

final class BindButtonListener implements View.OnClickListener {
    final BindThirdActivity activity;

    private String thirdParty;
    private String action;

    BindButtonListener(BindThirdActivity activity, String thirdParty, String action) {
        super();
        this.activity = activity;
        this.thirdParty = thirdParty;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Only the view whose id is bindedthird_btn reacts. Both tobind and unbind, matched
        // ignoring case, go to the same handler with the action string, and any other action is
        // ignored.
        if (view.getId() == activity.getViewId("bindedthird_btn")) {
            if ("tobind".equalsIgnoreCase(action)) {
                BindThirdActivity.handleBindAction(activity, thirdParty, action);
            } else if ("unbind".equalsIgnoreCase(action)) {
                BindThirdActivity.handleBindAction(activity, thirdParty, action);
            }
        }

    }
}
