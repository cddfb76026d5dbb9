/*
 * Hosts the app's home screen, with three tab pages (device, linkage and profile) in one content
 * container. A tab switch runs one fragment transaction that hides every page and then adds or
 * shows the chosen one, while the tab bar icons and labels are reset and the selected one is
 * highlighted. On launch a stored flag decides whether a non-cancelable privacy agreement dialog
 * comes first; the location permission request waits until the user agrees. A login flag, set from
 * Constance in onResume and cleared by a logout event, decides whether tab pages that have not
 * finished loading get their listeners attached. Back presses go to the device page in edit state,
 * refresh the profile tab on a pad, or need a second press within two seconds to exit.
 */
package com.lenovo.linkapp.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ccr.achengdialoglibrary.dialog.widget.base.BaseDialog;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.addandeditscene.fragment.HomePageLinkageFragment;
import com.lenovo.linkapp.event.LogoutEvent;
import com.lenovo.linkapp.fragment.HomePageDeviceFragment;
import com.lenovo.linkapp.fragment.HomePageProfileFragment;
import com.lenovo.linkapp.helper.EditorState;
import com.lenovo.linkapp.updatedevice.view.ShowDeviceUpdateStatuActivity;
import com.lenovo.linkapp.util.PadUtils;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.SharedPreferencesUtils;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.utils.UIUtils;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also receives tab and dialog button clicks through View.OnClickListener, and Lenovo ID logout
 * completion through OnLogoutFinishListener.
 */
public class HomePageActivity extends ShowDeviceUpdateStatuActivity implements View.OnClickListener, OnLogoutFinishListener {

    /**
     * Home TAG
     */
    private static final String TAG_HOME_PAGE = "TAG_HOME_PAGE";

    /**
     * Automation TAG
     */
    private static final String TAG_AUTOMATION_PAGE = "TAG_AUTOMATION_PAGE";

    /**
     * Store TAG
     */
    private static final String TAG_STORE_PAGE = "TAG_STORE_PAGE";

    /**
     * Profile TAG
     */
    private static final String TAG_PROFILE_PAGE = "TAG_PROFILE_PAGE";


    /**
     * Home fragment,Device page
     */
    private HomePageDeviceFragment mHomePageDeviceFragment;

    /**
     * Automation fragment,Linkage page
     */
    private HomePageLinkageFragment mHomePageLinkageFragment;

    /**
     * FragmentManager object,used to manage the Fragment
     */
    private FragmentManager mFragmentManager;

    /**
     * Home page layout
     */
    private RelativeLayout function1;

    /**
     * Device icon
     */
    private ImageView ivDevice;

    /**
     * Automation icon
     */
    private ImageView ivAutomation;

    /**
     * Profile icon
     */
    private ImageView ivProfile;

    /**
     * Device textview
     */
    private TextView tvDevice;

    /**
     * Automation textview
     */
    private TextView tvAutomation;

    /**
     * Profile textview
     */
    private TextView tvProfile;

    /**
     * Store icon
     */
    private ImageView ivStore;

    /**
     * Store textview
     */
    private TextView tvStore;

    /**
     * The current selection item on the tab,Default is Home page.
     */
    private int mCurrentSelection = TAB_HOME;

    /**
     * The current selected tab is Device
     */
    public static final int TAB_HOME = 0;

    /**
     * The current selected tab is automation
     */
    public static final int TAB_LINKAGE = 1;

    /**
     * The current selected tab is Profile
     */
    public static final int TAB_PRODILE = 2;


    /**
     * Edit state,editor delete action view
     */
    private LinearLayout mLlDelete;


    /**
     * Edit state,editor group action view
     */
    private LinearLayout mLlGroup;


    /**
     * Edit state,editor share action view
     */
    private LinearLayout mLlShare;


    /**
     * Edit state,editor move action view
     */
    private LinearLayout mLlMove;


    /**
     * Edit state,editor rename action view
     */
    private LinearLayout mLlRename;

    /**
     * Edit state,editor delete action icon
     */
    private ImageView mIvEditorDelete;


    /**
     * Edit state,editor group action icon
     */
    private ImageView mIvEditorGroup;


    /**
     * Edit state,editor share action icon
     */
    private ImageView mIvEditorShare;


    /**
     * Edit state,editor move action icon
     */
    private ImageView mIvEditorMove;


    /**
     * Edit state,editor rename action icon
     */
    private ImageView mIvEditorRename;


    /**
     * Edit state,editor share action title
     */
    private TextView mTvEditorTitleShare;

    /**
     * Edit state,editor move action title
     */
    private TextView mTvEditorTitleMove;

    /**
     * Edit state,editor rename action title
     */
    private TextView mTvEditorTitleRename;

    /**
     * Edit state,editor delete action title
     */
    private TextView mTvEditorTitleDelete;


    /**
     * Edit state,editor group action title
     */
    private TextView mTvEditorTitleGroup;

    /**
     * TabLayout
     */
    private LinearLayout mTabLayout;


    /**
     * Editor panel
     */
    private LinearLayout mLlEditorPanel;

    /**
     * HomePage the fragment of setting
     */
    private HomePageProfileFragment mProfileFragment;

    /**
     * Agree dialog
     */
    private AlertDialog mAlertDialog;
    /**
     * Login state
     */
    private boolean isLogin = false;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast, because currentTimeMillis minus 0 is far above 2000.
     */
    private long mExitTime = 0;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_page);
        // Registration is needed for the onLogout subscriber below and is undone in onDestroy.
        EventBus.getDefault().register(HomePageActivity.this);
        LenovoIDApi.setLogoutFinishListener(this);
        DialogUtils.checkPermission(HomePageActivity.this);
        // The flag defaults to true, so the agreement dialog appears on every launch until the
        // agree button stores false; the permission request is held back while the dialog is
        // pending.
        if ((boolean) SharedPreferencesUtils.getParam(HomePageActivity.this, "ShowPrivacyPage", true)) {
            showAgreementDialog();
        } else {
            requestPermission();
        }
        // Must be set before setTabSelection runs at the end of this method, since that call
        // begins its transaction on this manager.
        mFragmentManager = getSupportFragmentManager();
        function1 = findViewById(R.id.function1);
        LinearLayout deviceLayout = findViewById(R.id.device_layout);
        LinearLayout automationLayout = findViewById(R.id.automation_layout);
        LinearLayout profileLayout = findViewById(R.id.profile_layout);
        ivDevice = findViewById(R.id.iv_model);
        ivAutomation = findViewById(R.id.iv_automation);
        ivProfile = findViewById(R.id.iv_profile);
        tvDevice = findViewById(R.id.tv_device);
        tvAutomation = findViewById(R.id.tv_automation);
        tvProfile = findViewById(R.id.tv_profile);
        mLlDelete = findViewById(R.id.ll_editor_delete);
        mLlGroup = findViewById(R.id.ll_editor_group);
        mLlShare = findViewById(R.id.ll_editor_share);
        mLlMove = findViewById(R.id.ll_editor_move);
        mLlRename = findViewById(R.id.ll_editor_rename);
        mTvEditorTitleShare = findViewById(R.id.tv_editor_share);
        mTvEditorTitleMove = findViewById(R.id.tv_editor_move);
        mTvEditorTitleRename = findViewById(R.id.tv_editor_rename);
        mTvEditorTitleDelete = findViewById(R.id.tv_editor_delete);
        mTvEditorTitleGroup = findViewById(R.id.tv_editor_group);
        mIvEditorShare = findViewById(R.id.iv_editor_share);
        mIvEditorMove = findViewById(R.id.iv_editor_move);
        mIvEditorRename = findViewById(R.id.iv_editor_rename);
        mIvEditorDelete = findViewById(R.id.iv_editor_delete);
        mIvEditorGroup = findViewById(R.id.iv_editor_group);
        mTabLayout = findViewById(R.id.mTabLayout);
        mLlEditorPanel = findViewById(R.id.ll_editor_panel);
        deviceLayout.setOnClickListener(HomePageActivity.this);
        automationLayout.setOnClickListener(HomePageActivity.this);
        profileLayout.setOnClickListener(HomePageActivity.this);
        mTabLayout.setVisibility(View.VISIBLE);
        mLlMove.setVisibility(View.VISIBLE);
        // The first startup default shows the first tab
        setTabSelection(TAB_HOME, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Constance flag is consumed once: it marks the user as logged in, re-runs the home
        // tab with ignoreIfCurrent false so the listener step in setTabSelection is reached, then
        // is reset so later resumes skip this.
        if (Constance.isIsLenovoLogin()) {
            isLogin = true;
            setTabSelection(TAB_HOME, false);
            Constance.setIsLenovoLogin(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("HOMEPAGEACTIVITY --> onStart");
    }

    /**
     * Returns the home page layout
     */
    public View getRootLayout() {
        return function1;
    }

    /**
     * Replace the fragment in TabLayout
     *
     * @param index           Choose which tab,0:TAG_HOME_PAGE 1:TAG_AUTOMATION_PAGE 2:TAG_PROFILE_PAGE
     * @param ignoreIfCurrent If true, nothing is done when the tab is already selected; otherwise the tab is always refreshed
     */
    public void setTabSelection(int index, boolean ignoreIfCurrent) {
        // Returns early only when both hold. A tab click on the current tab passes true and does
        // nothing; calls from onResume, initView and restore pass false and always rebuild.
        if (mCurrentSelection == index && ignoreIfCurrent) {
            return;
        }
        mCurrentSelection = index;
        // One transaction gathers the hide of every page and the add or show of the chosen one, so
        // only one page is visible after commit.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Empty the selected status first
        clearSelection();
        // Hide all fragment
        hideFragments(transaction);
        switch (index) {
            case TAB_HOME:
                // The click starts the home page and displays the icon of the home page as highlighted.
                ivDevice.setBackgroundResource(R.drawable.home_choose_ic);
                tvDevice.setTextColor(Color.parseColor(UIUtils.getString(R.color.text_blue)));
                // Pages are created lazily, once each, and added under a tag; later selections
                // only show the retained instance.
                if (mHomePageDeviceFragment == null) {
                    // If the HomePage object is empty, it will be created
                    mHomePageDeviceFragment = new HomePageDeviceFragment();
                    transaction.add(R.id.fl_content, mHomePageDeviceFragment, TAG_HOME_PAGE);
                } else {
                    // If HomePage object is not empty,display HomePage
                    transaction.show(mHomePageDeviceFragment);
                }
                Logger.d("macy7777--1->" + isLogin + " " + mHomePageDeviceFragment.isHDLoadDown);
                // After login, a device page that has not finished loading gets its listeners
                // attached, and so does the linkage page if it exists. When not logged in this
                // step is skipped.
                if (isLogin && !mHomePageDeviceFragment.isHDLoadDown) {
                    mHomePageDeviceFragment.addListener();
                    if (mHomePageLinkageFragment != null) {
                        mHomePageLinkageFragment.addListener();
                    }
                }
                break;
            case TAB_LINKAGE:
                ivAutomation.setBackgroundResource(R.drawable.automation_choose_ic);
                tvAutomation.setTextColor(Color.parseColor(UIUtils.getString(R.color.text_blue)));
                if (mHomePageLinkageFragment == null) {
                    mHomePageLinkageFragment = new HomePageLinkageFragment();
                    transaction.add(R.id.fl_content, mHomePageLinkageFragment, TAG_AUTOMATION_PAGE);
                } else {
                    transaction.show(mHomePageLinkageFragment);
                }
                // The fragment is non-null here because the branch above has just created it if
                // needed.
                Logger.d("macy7777--2->" + isLogin + " " + mHomePageLinkageFragment.isHLLoadDown);
                if (isLogin && !mHomePageLinkageFragment.isHLLoadDown) {
                    mHomePageLinkageFragment.addListener();
                }
                break;
            case TAB_PRODILE:
                //The click begins the Profile and displays the Profile icon as highlighted
                ivProfile.setBackgroundResource(R.drawable.profile_choose_icon);
                tvProfile.setTextColor(Color.parseColor(UIUtils.getString(R.color.text_blue)));
                if (mProfileFragment == null) {
                    mProfileFragment = new HomePageProfileFragment();
                    transaction.add(R.id.fl_content, mProfileFragment, TAG_PROFILE_PAGE);
                } else {
                    transaction.show(mProfileFragment);
                }
                break;
            // An unknown index still clears all highlights, hides all pages and commits; it is
            // stored in mCurrentSelection. For example, index 3 leaves the content area empty.
            default:
                break;
        }
        transaction.commit();
        // Runs the committed transaction at once instead of later, so the pages are attached and
        // shown before this method returns.
        mFragmentManager.executePendingTransactions();
        Logger.d("macy7777 mCurrentSelection=" + mCurrentSelection);
    }

    /**
     * Empty the selection status of  HomePage,Automation,Profile
     */
    private void clearSelection() {
        // Puts all three tabs in the gray, unselected look; setTabSelection calls this before it
        // highlights the one chosen tab.
        ivDevice.setBackgroundResource(R.drawable.home_ic);
        tvDevice.setTextColor(Color.parseColor(UIUtils.getString(R.color.text_gray)));
        ivAutomation.setBackgroundResource(R.drawable.automation_ic);
        tvAutomation.setTextColor(Color.parseColor(UIUtils.getString(R.color.text_gray)));
        ivProfile.setBackgroundResource(R.drawable.profile_icon);
        tvProfile.setTextColor(Color.parseColor(UIUtils.getString(R.color.text_gray)));
    }

    /**
     * Hide all fragment
     *
     * @param transaction Used for object operations on fragments
     */
    public void hideFragments(FragmentTransaction transaction) {
        // Each page is checked for null because it exists only after its tab has been selected
        // once.
        if (mHomePageDeviceFragment != null) {
            transaction.hide(mHomePageDeviceFragment);
        }
        if (mHomePageLinkageFragment != null) {
            transaction.hide(mHomePageLinkageFragment);
        }
        if (mProfileFragment != null) {
            transaction.hide(mProfileFragment);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the key written in onSaveInstanceState. Bundle.getInt gives 0, which is TAB_HOME,
        // when the key is absent. The tab is rebuilt before super runs.
        mCurrentSelection = savedInstanceState.getInt("position");
        Logger.d("HomePageActivity mCurrentSelection ,onRestoreInstanceState:" + mCurrentSelection);
        setTabSelection(mCurrentSelection, false);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d("HomePageActivity mCurrentSelection ,onSaveInstanceState:" + mCurrentSelection);
        // The key must match the one read in onRestoreInstanceState.
        outState.putInt("position", mCurrentSelection);
    }

    @Override
    public void onClick(View view) {
        // Serves the three tab layouts and the two agreement dialog buttons, since all are
        // registered with this activity. Tab clicks pass true, so a tap on the current tab is
        // ignored.
        switch (view.getId()) {
            case R.id.device_layout:
                setTabSelection(TAB_HOME, true);
                break;
            case R.id.automation_layout:
                setTabSelection(TAB_LINKAGE, true);
                break;
            case R.id.profile_layout:
                setTabSelection(TAB_PRODILE, true);
                break;
            case R.id.tv_cancel:
                // Declining closes the dialog and finishes the activity; the stored flag stays
                // true, so the dialog shows again on the next launch.
                mAlertDialog.cancel();
                finish();
                break;
            case R.id.tv_agree:
                mAlertDialog.cancel();
                // Storing false stops the dialog from showing on later launches, then the location
                // permission is requested.
                SharedPreferencesUtils.setParam(this, "ShowPrivacyPage", false);
                requestPermission();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(HomePageActivity.this);
        DialogUtils.dismiss();
        LenovoIDApi.unInit(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the device page's popup window is showing, every touch is dropped by returning
        // false without dispatching it.
        if (mHomePageDeviceFragment.getCommonPopupWindow() != null && mHomePageDeviceFragment.getCommonPopupWindow().isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the device page's popup is showing.
        if (mHomePageDeviceFragment.getCommonPopupWindow() != null && mHomePageDeviceFragment.getCommonPopupWindow().isShowing()) {
            return;
        }
        // On the home tab in edit state, back goes to the device page. On the profile tab on a
        // pad, back re-selects the profile tab with false to refresh it. In all other cases the
        // exit check runs.
        if (mCurrentSelection == TAB_HOME && EditorState.newInstance().isEditState()) {
            mHomePageDeviceFragment.onBackPressed();
        } else if (mCurrentSelection == TAB_PRODILE && PadUtils.isPad(this)) {
            setTabSelection(TAB_PRODILE, false);
        } else {
            exitApp();
        }
    }


    /**
     * Needs two back presses within 2000 ms to exit. For example, a press at 10000 with mExitTime
     * 0 gives a difference above 2000, so it shows the toast and stores 10000. A press at 11500
     * gives 1500 and exits through super.onBackPressed. A gap of exactly 2000 also exits, since
     * the test is strictly greater.
     */
    private void exitApp() {
        if (System.currentTimeMillis() - mExitTime > 2000) {
            UIUtility.showToast(R.string.exit_two);
            mExitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("HOMEPAGEACTIVITY --> onPause");
    }

    /**
     * The editor panel and tab bar getters below return views found in initView; they are null
     * until initView has run.
     */
    public LinearLayout getmLlDelete() {
        return mLlDelete;
    }

    public LinearLayout getmLlGroup() {
        return mLlGroup;
    }

    public LinearLayout getmLlShare() {
        return mLlShare;
    }

    public LinearLayout getmLlMove() {
        return mLlMove;
    }

    public LinearLayout getmLlRename() {
        return mLlRename;
    }

    public ImageView getmIvEditorDelete() {
        return mIvEditorDelete;
    }

    public ImageView getmIvEditorGroup() {
        return mIvEditorGroup;
    }

    public ImageView getmIvEditorShare() {
        return mIvEditorShare;
    }

    public ImageView getmIvEditorMove() {
        return mIvEditorMove;
    }

    public ImageView getmIvEditorRename() {
        return mIvEditorRename;
    }

    public TextView getmTvEditorTitleDelete() {
        return mTvEditorTitleDelete;
    }

    public TextView getmTvEditorTitleGroup() {
        return mTvEditorTitleGroup;
    }

    public TextView getmTvEditorTitleShare() {
        return mTvEditorTitleShare;
    }

    public TextView getmTvEditorTitleMove() {
        return mTvEditorTitleMove;
    }

    public TextView getmTvEditorTitleRename() {
        return mTvEditorTitleRename;
    }

    public LinearLayout getmTabLayout() {
        return mTabLayout;
    }

    public LinearLayout getmLlEditorPanel() {
        return mLlEditorPanel;
    }

    /**
     * HomePage agreement privacy protection
     */
    private void showAgreementDialog() {
        // The layout is inflated with no parent and returned from onCreateView, so the dialog owns
        // it. The same view is then wired in initAgreementDialogView.
        View view = LayoutInflater.from(this).inflate(R.layout.privacy_layout, null, false);
        mAlertDialog = new BaseDialog(this) {
            @Override
            public View onCreateView() {
                // Sets the dialog width to 0.85 of the scale BaseDialog applies.
                widthScale(0.85f);
                return view;
            }

            @Override
            public void setUiBeforeShow() {

            }
        };
        // Neither an outside touch nor the back key closes the dialog, so the user must press
        // agree or cancel.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
        // Button listeners and texts are bound after show, to the same view instance the dialog
        // displays.
        initAgreementDialogView(view);
    }

    private void initAgreementDialogView(View view) {
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView agree = view.findViewById(R.id.tv_agree);
        TextView dialogContent1 = view.findViewById(R.id.dialog_content1);
        TextView dialogContent2 = view.findViewById(R.id.dialog_content2);
        dialogContent1.setText(R.string.agree_statement_content);
        cancel.setText(R.string.exit_up);
        agree.setText(R.string.agree);
        String content = getString(R.string.lenovo_privacy_statement);
        SpannableString spanText = new SpannableString(content);
        // The clickable span covers the whole privacy statement string, from 0 to its length, so
        // any tap on it opens PrivacyActivity with a title extra.
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.first_accept_lenovo_statement));
                UIUtils.getInstance().gotoActivity(HomePageActivity.this, bundle, PrivacyActivity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link blue and underlined on top of the default span styling.
                ds.setColor(getResources().getColor(R.color.automation_font_dialog_blue));
                ds.setUnderlineText(true);
            }
        }, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the colored background on tap. The LinkMovementMethod set
        // below is what lets the ClickableSpan receive clicks at all.
        dialogContent2.setHighlightColor(Color.TRANSPARENT);
        dialogContent2.setText(spanText);
        dialogContent2.setMovementMethod(LinkMovementMethod.getInstance());
        // Both buttons go to onClick, handled by the tv_cancel and tv_agree cases.
        cancel.setOnClickListener(this);
        agree.setOnClickListener(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Delivered on the main thread. Clearing the flag stops setTabSelection from attaching
        // page listeners until onResume sees a new login.
        isLogin = false;
    }

    @Override
    public void onLogoutFinish() {
        // Calls the no-argument onLogout, a different method from the EventBus handler above,
        // which takes a LogoutEvent.
        onLogout();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The DialogUtils dialog is dismissed on stop and again in onDestroy.
        DialogUtils.dismiss();
    }

    /**
     * Call this method to request permission
     */
    private void requestPermission() {

        // Runtime permissions exist only from API 23 (M); on older versions nothing is requested
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            ArrayList<String> toApplyList = new ArrayList<>();
            for (String perm : permissions) {
                // Only permissions not yet granted are collected. If the list is empty the method
                // returns; otherwise they are requested with request code 0.
                if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(perm)) {
                    toApplyList.add(perm);
                }
            }
            if (toApplyList.size() == 0) {
                return;
            } else {
                requestPermissions(toApplyList.toArray(new String[toApplyList.size()]), 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are only passed to super; no outcome is acted on here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void gadgetStatusAtLocalDataPool() {

    }
}
