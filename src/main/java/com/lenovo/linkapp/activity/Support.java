/*
 * Support menu whose rows open other screens through UIUtils.gotoActivity. The tips row opens
 * TipsActivity with no extras. Customer care, community and the rows with ids twitter and facebook
 * each open PrivacyActivity with a "title" extra. The back icon finishes the activity.
 */
package com.lenovo.linkapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.linkapp.utils.UIUtils;

public class Support extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initView, so onClick depends on initView having run first.
     */
    private UIUtils mUIUtils;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_support);
        mUIUtils = new UIUtils();
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);

        RelativeLayout tipView = (RelativeLayout) findViewById(R.id.tip_view);
        RelativeLayout customerCare = (RelativeLayout) findViewById(R.id.customer_care);
        RelativeLayout lenovoCommunity = (RelativeLayout) findViewById(R.id.lenovo_community);
        // These two rows are never kept in locals; their listeners are set straight on the
        // looked-up views.
        findViewById(R.id.twitter).setOnClickListener(this);
        findViewById(R.id.facebook).setOnClickListener(this);

        tipView.setOnClickListener(this);
        customerCare.setOnClickListener(this);
        lenovoCommunity.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no default branch, so a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tip_view:
                mUIUtils.gotoActivity(Support.this, null, TipsActivity.class);
                break;

            case R.id.customer_care:
                Bundle customerCareBundle = new Bundle();
                // The title comes from a fixed ConfigInfo constant rather than from resources.
                customerCareBundle.putString("title", ConfigInfo.LENOVO_HELP);
                mUIUtils.gotoActivity(Support.this, customerCareBundle, PrivacyActivity.class);
                break;
            case R.id.lenovo_community:
                Bundle CommunityCareBundle = new Bundle();
                // Unlike the other rows, this title comes from string resources, so its value
                // changes with the device language.
                CommunityCareBundle.putString("title", getString(R.string.lenovo_community));
                mUIUtils.gotoActivity(Support.this, CommunityCareBundle, PrivacyActivity.class);
                break;

            case R.id.twitter:
                Bundle twitterCareBundle = new Bundle();
                twitterCareBundle.putString("title", ConfigInfo.TWITTER);
                mUIUtils.gotoActivity(Support.this, twitterCareBundle, PrivacyActivity.class);
                break;

            case R.id.facebook:
                Bundle facebookCareBundle = new Bundle();
                facebookCareBundle.putString("title", ConfigInfo.FACEBOOK);
                mUIUtils.gotoActivity(Support.this, facebookCareBundle, PrivacyActivity.class);
                break;
        }
    }
}
