/*
 * Loads the signed-in user's profile and fills the nickname, gender, region and birthday rows of
 * MyselfInformationActivity. onPreExecute hides all four rows and shows a loading hint.
 * doInBackground fetches the profile with a token. onPostExecute makes the rows visible again and
 * writes either the profile values or a failure hint, and it clears the activity's profileTask
 * field when done.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.server.ProfileResponse;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class ProfileLoadTask extends AsyncTask<Void, Integer, ProfileResponse> {

    private ProfileLoadTask(MyselfInformationActivity myselfInformationActivity) {
        super();
        activity = myselfInformationActivity;
    }

    ProfileLoadTask(MyselfInformationActivity myselfInformationActivity, byte ignored) {
        this(myselfInformationActivity);
    }

    @Override
    protected final void onPostExecute(ProfileResponse profile) {
        // Cleared first so the activity no longer holds this task. All view updates are skipped
        // once the activity is finishing.
        activity.profileTask = null;
        if (!activity.isFinishing()) {
            activity.nickNameView.setVisible(true);
            activity.genderView.setVisible(true);
            activity.regionView.setVisible(true);
            activity.birthdayView.setVisible(true);
            // Success means a non-null response with an empty error code. A null response goes to
            // the else branch and gets a generic message.
            if (null != profile && TextUtils.isEmpty(profile.getErrorCode())) {
                String myself_info_unset = activity.getString(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_deputy_unset"));
                // Nickname, region and birthday follow the same rule: a non-empty value becomes
                // both hint and value, and an empty one shows the "unset" text as hint with an
                // empty value.
                if (!TextUtils.isEmpty(profile.getNickName())) {
                    activity.nickNameView.setHint(profile.getNickName());
                    activity.nickNameView.setValue(profile.getNickName());
                } else {
                    activity.nickNameView.setHint(myself_info_unset);
                    activity.nickNameView.setValue("");
                }
                // The nickname is cached even when empty, so a cleared name also replaces the
                // stored one.
                activity.payPrefs.putEncryptedString(activity, "nick_name", profile.getNickName());
                if (!TextUtils.isEmpty(profile.getGender())) {
                    // "1" and "2" choose the male or female text as the hint. The raw code, not
                    // that text, is stored as the row's value.
                    if (profile.getGender().equalsIgnoreCase("1"))
                        activity.genderView.setHint(activity.getString(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_account_profile_gender_male")));
                    else if (profile.getGender().equalsIgnoreCase("2"))
                        activity.genderView.setHint(activity.getString(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_account_profile_gender_female")));
                    activity.genderView.setValue(profile.getGender());
                } else {
                    activity.genderView.setHint(myself_info_unset);
                    activity.genderView.setValue("");
                }
                if (!TextUtils.isEmpty(profile.getRegion())) {
                    String area = profile.getRegion();
                    String region = "";
                    // The region parts are separated by '#'
                    String[] arr = area.split("#");
                    if (arr != null && arr.length > 0) {
                        for (String part : arr) {
                            region = region + part;
                        }
                        activity.regionView.setHint(region);
                        activity.regionView.setValue(region);
                    }
                } else {
                    activity.regionView.setHint(myself_info_unset);
                    activity.regionView.setValue("");
                }
                if (!TextUtils.isEmpty(profile.getBirthday())) {
                    activity.birthdayView.setHint(profile.getBirthday());
                    activity.birthdayView.setValue(profile.getBirthday());
                } else {
                    activity.birthdayView.setHint(myself_info_unset);
                    activity.birthdayView.setValue("");
                }
            } else {
                // On failure only the hints change; the values are not touched.
                String myself_info_unset = activity.getString(ResourceUtil.getResourceIdByName(
                        activity, "string", "com_lenovo_lsf_string_getting_failure"));
                activity.nickNameView.setHint(myself_info_unset);
                activity.genderView.setHint(myself_info_unset);
                activity.birthdayView.setHint(myself_info_unset);
                activity.regionView.setHint(myself_info_unset);
                String errorText = null;
                // A server error code is translated through ErrorManager; a missing response uses
                // the psauthen_error8 string instead.
                if (null != profile) {
                    errorText = ErrorManager.getInstance().lookupErrorMessage(activity, profile.getErrorCode());
                } else {
                    errorText = activity.getString(ResourceUtil.getResourceId(activity, "string", "psauthen_error8"));
                }
                activity.showErrorMessage(errorText);
            }
        }
        return;
    }

    @Override
    protected final void onPreExecute() {
        // Each row is hidden and given the loading text as its hint. onPostExecute makes all four
        // rows visible again whatever the outcome.
        activity.nickNameView.setVisible(false);
        activity.genderView.setVisible(false);
        activity.regionView.setVisible(false);
        activity.birthdayView.setVisible(false);
        String s1 = activity.getString(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_getting"));
        activity.nickNameView.setHint(s1);
        activity.genderView.setHint(s1);
        activity.regionView.setHint(s1);
        activity.birthdayView.setHint(s1);
    }

    @Override
    protected final ProfileResponse doInBackground(Void avoid[]) {
        // Passes true directly, the argument the update tasks use only after their first attempt.
        STInfo stinfo = NormalUserAuth.getStData(activity, "lenovoid_example.lenovo.com", true);
        return AccountApi.getProfile(activity, "lenovoid_example.lenovo.com", stinfo.getSt());
    }

    final MyselfInformationActivity activity;

}
