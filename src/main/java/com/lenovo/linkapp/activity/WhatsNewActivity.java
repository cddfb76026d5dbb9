/*
 * Shows a title bar with a back button, plus the app's version text. initView binds the views,
 * sets the title and hides the right title item. loadData reads versionName from the package
 * manager and shows part of it after the R.string.version label. loadData writes to mAppVersion,
 * so initView must already have bound it.
 */
package com.lenovo.linkapp.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.alratec.communication.utils.Logger;

/**
 * This page mainly shows the content of each version update
 */

public class WhatsNewActivity extends BaseActivity implements View.OnClickListener {

    TextView mTitle, mSave, mAppVersion;
    ImageView mBack;


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.activity_whats_new);

        mTitle = (TextView) findViewById(R.id.tv_title_name);
        mSave = (TextView) findViewById(R.id.tv_title_right);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mAppVersion = (TextView) findViewById(R.id.tvAppVersion);

        mTitle.setText(R.string.what_is_new);
        mSave.setVisibility(View.GONE);
        mBack.setOnClickListener(this);

    }

    @Override
    public void loadData() {
        super.loadData();

        PackageInfo packageInfo = null;
        try {
            // A failed lookup is logged and leaves packageInfo null, which gives an empty version
            // string.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        String verName = "";
        if (null != packageInfo)
            verName = packageInfo.versionName;

        String versionName = verName;
        if (!TextUtils.isEmpty(verName)) {
            // Keeps the segment between the first and second underscore; for example "a_2.1.0_b"
            // gives "2.1.0".
            versionName = verName.split("_")[1];
        }
        mAppVersion.setText(getString(R.string.version) + versionName);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        }
    }

}
