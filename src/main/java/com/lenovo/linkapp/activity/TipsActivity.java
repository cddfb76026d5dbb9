/*
 * Tips screen showing tip titles in two CustomListViews, two entries in the first and five in the
 * second. Each list is built from maps and bound by a SimpleAdapter that shows one text field per
 * row. initView inflates the layout and finds both lists in initTitle, so loadData depends on that
 * having run first. Tapping a row in either list opens TipsItemDetailActivity, passing that row's
 * activity_name through SecurityIntentBuilder as tipsDetailName.
 */
package com.lenovo.linkapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.views.CustomListView;
import com.alratec.communication.utils.SecurityIntentBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TipsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private TextView titleName, mSaveBtn;
    private ImageView mBack;
    private CustomListView mListView;

    private CustomListView mStoreListView;
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.tips_view);
        initTitle();
    }

    @Override
    public void loadData() {

        // Both lists are filled here, after initTitle has assigned mListView and mStoreListView in
        // initView.
        intiAppUsageData();
        initStoreData();
    }

    private void intiAppUsageData() {
        List<HashMap<String, String>> appNameList = new ArrayList<>();
        HashMap<String, String> map;
        map = new HashMap<>();

        map = new HashMap<>();
        // Each map holds the shown title under activity_name; activity_class is stored too but is
        // read neither by the adapter nor by onItemClick.
        map.put("activity_name", getString(R.string.tips_add_a_new_device));
        map.put("activity_class", getString(R.string.tips_add_a_new_device));
        appNameList.add(map);

        map = new HashMap<>();
        map.put("activity_name", getString(R.string.tips_move_the_device));
        map.put("activity_class", getString(R.string.tips_move_the_device));
        appNameList.add(map);

        // Maps the single key activity_name to the row's tips_item_content view, so each row shows
        // only its title.
        SimpleAdapter appUsageAdapter = new SimpleAdapter(TipsActivity.this, appNameList,
                R.layout.tips_item_layout,
                new String[]{"activity_name"},
                new int[]{R.id.tips_item_content});

        mListView.setAdapter(appUsageAdapter);
        // Both lists share this activity as item listener; onItemClick works out which list from
        // its parent argument.
        mListView.setOnItemClickListener(this);

    }
    private void initStoreData(){
        List<HashMap<String, String>> appNameList = new ArrayList<>();
        HashMap<String, String> map;
        map = new HashMap<>();

        map = new HashMap<>();
        map.put("activity_name", getString(R.string.tips_item_missing));
        map.put("activity_class", getString(R.string.tips_item_missing));
        appNameList.add(map);

        map = new HashMap<>();
        // This entry and the next have no activity_class key, which changes nothing because only
        // activity_name is read.
        map.put("activity_name",getString(R.string.tips_share_a_device));
        appNameList.add(map);

        map = new HashMap<>();
        map.put("activity_name",getString( R.string.tips_change_the_order));
        appNameList.add(map);

        map = new HashMap<>();
        map.put("activity_name", getString(R.string.tips_lenovo_com));
        map.put("activity_class", getString(R.string.tips_lenovo_com));
        appNameList.add(map);

        map = new HashMap<>();
        map.put("activity_name", getString(R.string.tips_where_can_I_obtain));
        map.put("activity_class", getString(R.string.tips_where_can_I_obtain));
        appNameList.add(map);

        SimpleAdapter appUsageAdapter = new SimpleAdapter(TipsActivity.this, appNameList,
                R.layout.tips_item_layout,
                new String[]{"activity_name"},
                new int[]{R.id.tips_item_content});

        // Five rows in this order: item missing, share, change order, and the last two tip titles.
        mStoreListView.setAdapter(appUsageAdapter);
        mStoreListView.setOnItemClickListener(this);
    }
    private void initTitle() {
        titleName = (TextView) findViewById(R.id.tv_title_name);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mSaveBtn = (TextView) findViewById(R.id.tv_title_right);
        // The title bar's right-hand button is hidden on this screen.
        mSaveBtn.setVisibility(View.GONE);
        titleName.setText(R.string.tips);
        mBack.setOnClickListener(this);

        mListView = (CustomListView)findViewById(R.id.app_listvieww);
        mStoreListView = (CustomListView)findViewById(R.id.tips_store_listview);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered for clicks, so any click here closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        @SuppressWarnings("unchecked")

        HashMap<String, String> map = (HashMap<String, String>) parent.getAdapter().getItem(position);

        SecurityIntentBuilder intentBuilder = new SecurityIntentBuilder(this, TipsItemDetailActivity.class);
        // Passes the title as shown in the current language. The detail screen then picks its
        // content by comparing this text with the same string resources.
        Intent intent = intentBuilder.put("tipsDetailName",map.get("activity_name")).build();
        startActivity(intent);
    }
}
