package com.lenovo.linkapp.activity.profile.notification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.fragment.NotificationEventsFragment;
import com.lenovo.linkapp.fragment.NotificationShareFragment;
import com.lenovo.linkapp.fragment.NotificationStoreFragment;
import com.lenovo.linkapp.utils.NotificationUtil;
import com.lenovo.linkapp.utils.UIUtils;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.StoreMessage;

import java.util.HashMap;
import java.util.List;

/**
 * 通知页面
 */
public class Notification extends BaseActivity implements View.OnClickListener {

    private TextView storeTv, shareTv, eventsTv;
    private View storeIndicator, shareIndicator, eventsIndicator;
    private ImageView mBackView;
    private ImageView storeIv,shareIv,eventsIv;

    /**
     * Tab indexes. They are stored in mCurrentSelection and saved under "position".
     */
    private static final int TAB_STORE = 0;
    private static final int TAB_SHARE = 1;
    private static final int TAB_EVENTS = 2;
    /**
     * -1 matches no tab, so the first setTabSelection call always builds the transaction.
     */
    private int mCurrentSelection = -1;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private NotificationStoreFragment mStoreFragment;
    private NotificationShareFragment mShareFragment;
    private NotificationEventsFragment mEventsFragment;
    private static final String TAG_NOTIFICATION_PAGE = "TAG_NOTIFICATION_PAGE";

    HashMap<NotificationUtil.DataType, Integer> hashMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        mFragmentManager = getSupportFragmentManager();
        mBackView = (ImageView) findViewById(R.id.iv_back);
        storeTv = (TextView) findViewById(R.id.notification_store_tv);
        shareTv = (TextView) findViewById(R.id.notification_share_tv);
        eventsTv = (TextView) findViewById(R.id.notification_events_tv);
        storeIv = (ImageView) findViewById(R.id.notification_store_red_point);
        shareIv = (ImageView) findViewById(R.id.notification_share_red_point);
        eventsIv = (ImageView) findViewById(R.id.notification_events_red_point);

        storeIndicator = findViewById(R.id.notification_store_indicator);
        shareIndicator = findViewById(R.id.notification_share_indicator);
        eventsIndicator = findViewById(R.id.notification_events_indicator);
        findViewById(R.id.notification_store_layout).setOnClickListener(this);
        findViewById(R.id.notification_share_layout).setOnClickListener(this);
        findViewById(R.id.notification_events_layout).setOnClickListener(this);
        findViewById(R.id.iv_settings).setOnClickListener(this);
        mBackView.setOnClickListener(this);
        setNewMessageTag();
    }

    /**
     * 显示红点
     */
    private void setNewMessageTag() {
        // Red points are only turned on here, once per onCreate. A count above zero shows one. A
        // missing or non-positive count leaves the layout's default visibility.
        hashMap = NotificationUtil.getInstance().getNewMessageHashmap();

        if (hashMap.get(NotificationUtil.DataType.STORE) != null && hashMap.get(NotificationUtil.DataType.STORE) > 0) {
            storeIv.setVisibility(View.VISIBLE);
        }

        if (hashMap.get(NotificationUtil.DataType.SHARE) != null && hashMap.get(NotificationUtil.DataType.SHARE) > 0) {
            shareIv.setVisibility(View.VISIBLE);
        }

        if (hashMap.get(NotificationUtil.DataType.EVENT) != null && hashMap.get(NotificationUtil.DataType.EVENT) > 0) {
            eventsIv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 切换tab后隐藏掉对应的红点
     */
    private void updateNewMessageTag(int currentTag) {
        switch (currentTag) {
            case TAB_STORE:
                storeIv.setVisibility(View.GONE);
                // Storing -1 marks the category as read. setNewMessageTag treats any value of zero
                // or below as no new messages.
                NotificationUtil.getInstance().saveMessageCount(NotificationUtil.DataType.STORE,-1);
                break;
            case TAB_SHARE:
                shareIv.setVisibility(View.GONE);
                NotificationUtil.getInstance().saveMessageCount(NotificationUtil.DataType.SHARE,-1);
                break;
            case TAB_EVENTS:
                eventsIv.setVisibility(View.GONE);
                NotificationUtil.getInstance().saveMessageCount(NotificationUtil.DataType.EVENT,-1);
                break;
        }
    }

    private void initData() {

        Commander.getStoreMessageList(new WebSocketCmdCallBack<List<StoreMessage>>() {
            @Override
            public void onResponse(int errorCode, List<StoreMessage> msg) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the current tab and clears its red point each time the page is shown. Before
        // any selection (-1), the store tab is used. When the tab is unchanged, setTabSelection
        // returns early, so only the red point is cleared.
        switch (mCurrentSelection) {
            case TAB_STORE:
                setTabSelection(TAB_STORE);
                updateNewMessageTag(TAB_STORE);
                break;
            case TAB_SHARE:
                setTabSelection(TAB_SHARE);
                updateNewMessageTag(TAB_SHARE);
                break;
            case TAB_EVENTS:
                setTabSelection(TAB_EVENTS);
                updateNewMessageTag(TAB_EVENTS);
                break;
            default:
                setTabSelection(TAB_STORE);
                updateNewMessageTag(TAB_STORE);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the value written under "position" in onSaveInstanceState. The key must stay the
        // same in both places.
        mCurrentSelection = savedInstanceState.getInt("position");
        setTabSelection(mCurrentSelection);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onRestoreInstanceState.
        outState.putInt("position", mCurrentSelection);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_settings:
                Intent intent=new Intent(this,NotificationSettings.class);
                startActivity(intent);
                break;
            case R.id.notification_store_layout:
                setTabSelection(TAB_STORE);
                updateNewMessageTag(TAB_STORE);
                break;
            case R.id.notification_share_layout:
                setTabSelection(TAB_SHARE);
                updateNewMessageTag(TAB_SHARE);
                break;
            case R.id.notification_events_layout:
                setTabSelection(TAB_EVENTS);
                updateNewMessageTag(TAB_EVENTS);
                break;
            default:
                break;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param position 每个tab页对应的下标。 0 store, 1 share, 2 events
     */
    private void setTabSelection(int position) {

        // Tapping the tab that is already selected does nothing. No transaction is started.
        if (position == mCurrentSelection)
            return;

        mCurrentSelection = position;
        // Each switch is one transaction: recolour the tabs, hide every fragment already created,
        // then add or show the chosen one.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        resetSelection(mCurrentSelection);
        hideFragments(mFragmentTransaction);
        switch (position) {
            case TAB_STORE:
                if (mStoreFragment == null) {
                    mStoreFragment = new NotificationStoreFragment();
                    // Fragments are created lazily, on the first selection of their tab. Later
                    // selections only show them again. All three share one tag, so a lookup by tag
                    // cannot tell them apart.
                    mFragmentTransaction.add(R.id.fl_content, mStoreFragment, TAG_NOTIFICATION_PAGE);
                } else {
                    mFragmentTransaction.show(mStoreFragment);
                }
                break;
            case TAB_SHARE:
                if (mShareFragment == null) {
                    mShareFragment = new NotificationShareFragment();
                    mFragmentTransaction.add(R.id.fl_content, mShareFragment, TAG_NOTIFICATION_PAGE);
                } else {
                    mFragmentTransaction.show(mShareFragment);
                }
                break;
            case TAB_EVENTS:
                if (mEventsFragment == null) {
                    mEventsFragment = new NotificationEventsFragment();
                    mFragmentTransaction.add(R.id.fl_content, mEventsFragment, TAG_NOTIFICATION_PAGE);
                } else {
                    mFragmentTransaction.show(mEventsFragment);
                }
                break;
        }
        mFragmentTransaction.commit();
        // Runs the commit at once, so the chosen fragment is in place before this method returns.
        mFragmentManager.executePendingTransactions();

    }

    /**
     * 设置item的颜色
     *
     * @param position item下标
     */
    private void resetSelection(int position) {

        // The colour resource text must be in a form Color.parseColor accepts, such as #RRGGBB.
        // Otherwise parseColor throws IllegalArgumentException. Any position other than the three
        // tabs leaves colours and indicators unchanged.
        switch (position) {
            case TAB_STORE:
                storeTv.setTextColor(Color.parseColor(UIUtils.getString(R.color.notification_navigate_selected)));
                shareTv.setTextColor(Color.parseColor(UIUtils.getString(R.color.notification_navigate_unselected)));
                eventsTv.setTextColor(Color.parseColor(UIUtils.getString(R.color.notification_navigate_unselected)));

                storeIndicator.setVisibility(View.VISIBLE);
                shareIndicator.setVisibility(View.INVISIBLE);
                eventsIndicator.setVisibility(View.INVISIBLE);
                break;
            case TAB_SHARE:
                storeTv.setTextColor(Color.parseColor(UIUtils.getString(R.color.notification_navigate_unselected)));
                shareTv.setTextColor(Color.parseColor(UIUtils.getString(R.color.notification_navigate_selected)));
                eventsTv.setTextColor(Color.parseColor(UIUtils.getString(R.color.notification_navigate_unselected)));

                storeIndicator.setVisibility(View.INVISIBLE);
                shareIndicator.setVisibility(View.VISIBLE);
                eventsIndicator.setVisibility(View.INVISIBLE);

                break;
            case TAB_EVENTS:
                storeTv.setTextColor(Color.parseColor(UIUtils.getString(R.color.notification_navigate_unselected)));
                shareTv.setTextColor(Color.parseColor(UIUtils.getString(R.color.notification_navigate_unselected)));
                eventsTv.setTextColor(Color.parseColor(UIUtils.getString(R.color.notification_navigate_selected)));

                storeIndicator.setVisibility(View.INVISIBLE);
                shareIndicator.setVisibility(View.INVISIBLE);
                eventsIndicator.setVisibility(View.VISIBLE);
                break;

            default:

                break;
        }
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    public void hideFragments(FragmentTransaction transaction) {
        // Tabs never selected have no fragment yet and are skipped.
        if (mStoreFragment != null) {
            transaction.hide(mStoreFragment);
        }
        if (mShareFragment != null) {
            transaction.hide(mShareFragment);
        }
        if (mEventsFragment != null) {
            transaction.hide(mEventsFragment);
        }


    }

}
