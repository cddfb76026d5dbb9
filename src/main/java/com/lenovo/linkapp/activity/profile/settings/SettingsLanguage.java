/*
 * Lets the user pick the app language from a list and save the choice. initView loads the display
 * names and locale codes from LanguageData and copies the names into the list data. It then finds
 * the index of the stored locale and builds the adapter with that row preselected. Tapping a row
 * only records its index; saving writes that locale and name back, posts "EVENT_REFRESH_LANGUAGE"
 * on EventBus and returns to SettingsActivity.
 */
package com.lenovo.linkapp.activity.profile.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lenovo.linkapp.LanguageData;
import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * mLanguageNames and mLocal are parallel arrays: entry i of one goes with entry i of the other, and
 * mLanguageNumber indexes both.
 */
public class SettingsLanguage extends BaseActivity implements View.OnClickListener {
    private List<String> language = new ArrayList<String>();
    private String[] mLanguageNames;
    private String[] mLocal;
    private ListView mLanguageListView;
    private AdapterLanguage adapter;
    private int mLanguageNumber;
    private UIUtils mUIUtils;
    private Bundle bundle;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_language);
        mUIUtils = new UIUtils();
        // Index 0, the first entry, is kept when the stored locale matches none of the codes in
        // mLocal.
        mLanguageNumber = 0;
        mLanguageNames = LanguageData.getLanguageNames(this);
        mLocal = LanguageData.getLocals(this);
        initData();
        // Must run before initList, because the adapter takes mLanguageNumber as its initially
        // selected row.
        selectLanguage(LanguageData.getLanguageLocal(this));
        initList();

        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    /**
     * Uses an exact string match, and the first match wins, so a locale code that appears twice
     * resolves to its lower index.
     */
    private void selectLanguage(String local) {
        for (int i = 0; i < mLocal.length; i++) {
            if (local.equals(mLocal[i])) {
                mLanguageNumber = i;
                break;
            }
        }
    }

    private void initData() {
        for (int i = 0; i < mLanguageNames.length; i++) {
            language.add(mLanguageNames[i]);
        }
    }

    private void initList() {
        adapter = new AdapterLanguage(this, mLanguageNumber);
        adapter.setList(language);
        mLanguageListView = (ListView) findViewById(R.id.settings_language_list);
        mLanguageListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterLanguage.OnListViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Only records the choice; nothing is stored until the save button is clicked.
                mLanguageNumber = position;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                // Cancel reopens SettingsActivity through UIUtils and finishes, leaving the stored
                // language as it was.
                mUIUtils.gotoActivity(SettingsLanguage.this, bundle, com.lenovo.linkapp.activity.profile.settings.SettingsActivity.class);
                finish();
                break;
            case R.id.tv_save:
                //保存修改语言
                LanguageData.setLanguageLocal(this, mLocal[mLanguageNumber]);
                // Both values use the same index, so the saved locale and name stay paired; for
                // example, choosing row 2 stores mLocal[2] and mLanguageNames[2].
                LanguageData.setLanguageCountry(this, mLanguageNames[mLanguageNumber]);
                // The event is a plain String on the default bus, so subscribers must match this
                // exact text.
                EventBus.getDefault().post("EVENT_REFRESH_LANGUAGE");
                mUIUtils.gotoActivity(SettingsLanguage.this, bundle, com.lenovo.linkapp.activity.profile.settings.SettingsActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
