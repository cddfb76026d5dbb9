/*
 * Reacts to each edit of the email field on the email registration screen. It clears a shown
 * error, shows the register button only when email, captcha and password all have text, and passes
 * the text to the activity. It then rebuilds the field's autocomplete list from the user-name part
 * of the input, each known email suffix and the saved accounts.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;

final class EmailAutoCompleteWatcher implements TextWatcher{
    final RegistByEmailActivity activity;
    EmailAutoCompleteWatcher(RegistByEmailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only while an error is shown: puts the focused background back on the email layout, then
        // clears the activity's error state.
        if (activity.errorShown) {
            activity.emailLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background_focus"));
            RegistByEmailActivity.clearErrorState(activity);
        }
        // The button shows only when email, captcha and password are all non-empty.
        if(!"".equalsIgnoreCase(s.toString())  && !"".equals(activity.captchaEditText.getText().toString()) &&!"".equals(activity.passwordEditText.getText().toString())){
            activity.registButton.setVisibility(View.VISIBLE);
        }else{
            activity.registButton.setVisibility(View.INVISIBLE);
        }


        /*
         * email邮箱自动补全
         */
        RegistByEmailActivity.onInputChanged(activity, s.toString());
        String regex = "@";
        String userNameRegEx;
        // Only the text before the first "@" is kept. For example, "bob@gm" gives "bob", and
        // suggestions become "bob" followed by "bob" plus each suffix. Text without "@" is used
        // whole.
        if(s.toString().contains(regex)){
            final String num = s.toString();
            userNameRegEx = num.substring(0, s.toString().indexOf("@"));
        }else{
            userNameRegEx = s.toString();
        }

        ArrayList<String> data = new ArrayList<String>();
        for (String type : activity.emailSuffixes) {
            data.add(userNameRegEx + type);
        }
        // The bare user name is inserted at index 0, ahead of the suffix entries built above;
        // saved accounts are appended after them.
        data.add(0, userNameRegEx);
        if(activity.savedAccounts.size() != 0) {
            data.addAll(activity.savedAccounts);
        }
        // A new adapter is built on every keystroke, so the suggestion list always matches the
        // current input.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity,
                ResourceUtil.getResourceIdByName(activity, "layout",
                        "com_lenovo_lsf_autocomplete_item"), data);
        activity.emailEditText.setAdapter(arrayAdapter);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
