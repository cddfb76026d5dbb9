/*
 * Click handler for one option of the gender dialog. It clears the given check box, sets the
 * gender field's value to "1" and its hint to the supplied label, starts a GenderUpdateTask with
 * "1" and stores it on the activity, then closes the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.widget.CheckBox;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;

final class PrimaryBindClickListener implements View.OnClickListener {
    final MyselfInformationActivity activity;
    final CheckBox checkBox;
    final String hint;

    PrimaryBindClickListener(MyselfInformationActivity activity, CheckBox checkBox, String hint) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.hint = hint;
    }

    @Override
    public final void onClick(View view) {
        checkBox.setChecked(false);
        final String str = hint;
        activity.genderView.setValue("1");
        activity.genderView.setHint(str);
        activity.genderTask = new GenderUpdateTask(activity, (byte) 0);
        activity.genderTask.execute(new String[]{"1"});
        DialogUtil.dismissDialog();
    }
}
