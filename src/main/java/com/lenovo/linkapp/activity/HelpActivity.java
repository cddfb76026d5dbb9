/*
 * Help screen listing two fixed entries, tips and FAQ, each built from string resources. Tapping
 * an entry opens PrivacyActivity with that entry's text passed in a bundle under "title", so both
 * entries open the same screen and differ only by that title.
 */
package com.lenovo.linkapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.utils.UIUtils;
import com.lenovo.linkapp.views.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private CustomListView listView;
    private UIUtils uiUtils;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        ImageView ivBack = findViewById(R.id.iv_title_left);
        TextView tvTitle = findViewById(R.id.tv_title_name);
        TextView tvRight = findViewById(R.id.tv_title_right);
        listView = findViewById(R.id.helplistvieww);
        tvTitle.setText(R.string.custom_care);
        // The shared title bar has a right-hand button that this screen hides.
        tvRight.setVisibility(View.GONE);//需要设置没有done按钮

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void loadData() {
        //调用simpleAdapter，准备需要的参数
        HashMap hashMap1;
        // Raw types; each map holds the displayed load_title and an activity_class with the same
        // string, which is not read here.
        List mDataList = new ArrayList<HashMap>();

        hashMap1 = new HashMap();
        hashMap1.put("load_title", getString(R.string.help_tips));
        hashMap1.put("activity_class", getString(R.string.help_tips));
        mDataList.add(hashMap1);

        hashMap1 = new HashMap();
        hashMap1.put("load_title", getString(R.string.help_faq));
        hashMap1.put("activity_class", getString(R.string.help_faq));
        mDataList.add(hashMap1);


        // Only load_title is bound, into tips_item_content of each row.
        SimpleAdapter adapter = new SimpleAdapter(this, mDataList, R.layout.tips_item_layout, new String[]{"load_title"}, new int[]{R.id.tips_item_content});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // The adapter returns the map for that row, so the cast matches what loadData put in.
        HashMap<String, String> hashMap = (HashMap<String, String>) parent.getAdapter().getItem(position);
        // Created on the first tap and reused afterwards.
        if (uiUtils == null) {
            uiUtils = new UIUtils();
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", hashMap.get("load_title"));
        uiUtils.gotoActivity(this, bundle, PrivacyActivity.class);


    }
}
