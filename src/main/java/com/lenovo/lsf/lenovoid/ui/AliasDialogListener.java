/*
 * Handles the buttons of the nickname input dialog for MyselfInformationActivity. Confirm with a
 * non-empty entry starts a UserIdNickNameTask, stores it on the activity and closes the dialog,
 * while back and cancel only close the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.utility.ActionCallback;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Alias输入框按钮监听
 */
final class AliasDialogListener implements ActionCallback {
    /**
     * 昵称编辑框
     */
    final EditText aliasText;
    /**
     * MyselfInformationActivity
     */
    final MyselfInformationActivity activity;

    /**
     * 带参构造方法.
     *
     * @param activity MyselfInformationActivity
     * @param aliasText 昵称编辑框
     */
    AliasDialogListener(MyselfInformationActivity activity, EditText aliasText) {
        this.activity = activity;
        this.aliasText = aliasText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onConfirm() {
        // TextUtils.isEmpty rejects only null or zero-length text, so an entry made only of spaces
        // passes this check and is sent as the nickname.
        final String str = aliasText.getText().toString();
        if (!TextUtils.isEmpty(str)) {
            // The new task replaces any earlier one held in activity.nicknameTask, and the same
            // string is both set on the task and passed to execute.
            activity.nicknameTask = new UserIdNickNameTask(activity, (byte) 0);
            activity.nicknameTask.setText(str);
            activity.nicknameTask.execute(new String[]{str});
            DialogUtil.dismissDialog();
        } else {
            // An empty nickname keeps the dialog open and only shows a toast.
            Toast.makeText(activity, ResourceUtil.getResourceId(activity, "string", "alias_not_null"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onBack() {
        DialogUtil.dismissDialog();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCancel() {
        DialogUtil.dismissDialog();
    }
}
