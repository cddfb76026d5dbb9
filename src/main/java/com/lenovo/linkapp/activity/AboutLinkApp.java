/*
 * initView sets the layout, fills the title bar and the version line, then makes the activity the
 * click listener of the back arrow and the five rows. onClick routes by view id: back finishes the
 * screen, "what's new" opens WhatsNewActivity with no extras, and every other row goes through
 * openPage. The update check row passes the fixed ConfigInfo.CHECK_UPDATE_TITLE, while the
 * agreement, privacy and open source rows pass strings from resources, so their titles follow the
 * app's current language.
 */
package com.lenovo.linkapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.utils.UIUtils;

/**
 * About screen: the app version, what is new, the update check page, the user agreement, the
 * privacy statement and the open source notices. The pages open in PrivacyActivity, chosen by
 * the title passed to it.
 */
public class AboutLinkApp extends BaseActivity implements View.OnClickListener {

    private UIUtils mUIUtils;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_link_app);
        // Created before any listener is set, because onClick and openPage use it.
        mUIUtils = new UIUtils();
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText(R.string.about_link_app);
        findViewById(R.id.tv_title_right).setVisibility(View.GONE);
        TextView tvVersion = (TextView) findViewById(R.id.tv_about_version);
        // The version from UIUtility.getMVersion is appended right after the resource prefix, with
        // no separator added.
        tvVersion.setText(getString(R.string.version) + UIUtility.getMVersion(this));

        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.rl_about_whats_new).setOnClickListener(this);
        findViewById(R.id.rl_about_check_update).setOnClickListener(this);
        findViewById(R.id.rl_about_user_agreement).setOnClickListener(this);
        findViewById(R.id.rl_about_privacy_statement).setOnClickListener(this);
        findViewById(R.id.rl_about_open_source).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id not listed here falls to default and does nothing.
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.rl_about_whats_new:
                mUIUtils.gotoActivity(this, null, WhatsNewActivity.class);
                break;
            case R.id.rl_about_check_update:
                openPage(ConfigInfo.CHECK_UPDATE_TITLE);
                break;
            case R.id.rl_about_user_agreement:
                openPage(getString(R.string.user_agreement));
                break;
            case R.id.rl_about_privacy_statement:
                openPage(getString(R.string.privacy_statement));
                break;
            case R.id.rl_about_open_source:
                openPage(getString(R.string.open_source_code));
                break;
            default:
                break;
        }
    }

    /**
     * A new Bundle is built for each click, holding only the title under PrivacyActivity.TITLE.
     */
    private void openPage(String title) {
        Bundle bundle = new Bundle();
        bundle.putString(PrivacyActivity.TITLE, title);
        mUIUtils.gotoActivity(this, bundle, PrivacyActivity.class);
    }
}
