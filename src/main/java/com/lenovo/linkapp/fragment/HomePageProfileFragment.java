/*
 * Drives the profile tab: the signed-in user's avatar and masked name, taps on its rows that open
 * screens or login, and an auto-rotating banner. initData runs after the activity is created and
 * again on each resume unless the user is offline. It fetches user info and, when the config flag
 * allows, banner data. The banner response is stored, then a main-looper message builds pages into
 * mViewList, and delayed messages advance the pager every 3 s. onDestroy clears the handler queue,
 * and onDetach nulls mActivity, which the callbacks check.
 */
package com.lenovo.linkapp.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lenovo.linkapp.R;
import com.lenovo.linkapp.StringUtils;
import com.lenovo.linkapp.activity.AboutLinkApp;
import com.lenovo.linkapp.activity.HelpActivity;
import com.lenovo.linkapp.activity.HomePageActivity;
import com.lenovo.linkapp.activity.ProblemFeedbackActivity;
import com.lenovo.linkapp.activity.Support;
import com.lenovo.linkapp.activity.profile.settings.SettingsActivity;
import com.lenovo.linkapp.notification.NotificationDetailActivity;
import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.linkapp.utils.NetWorkUtils;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.utils.UIUtils;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.message.BannerInfo;
import com.alratec.communication.utils.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 描述：家庭水平滑动界面 我的界面
 */
public class HomePageProfileFragment extends BaseFragment implements View.OnClickListener {
    private CircleImageView mHead;
    private TextView mPhone;
    private LinearLayout mLlSignin;
    private RelativeLayout mLlSetting, mRlAboutLinkApp, mRlSupport;
    private RelativeLayout rlHelp, feedBack, bannerLayout;
    /**
     * Hides BaseFragment's mActivity with the narrower HomePageActivity type. initView fills it by
     * cast, so hosting this fragment in another activity throws ClassCastException. onDetach sets
     * it back to null.
     */
    private HomePageActivity mActivity;
    private UIUtils mUiUtils;
    private String SP_NAME = "USERINFO";
    private String USER_NAME = "userName";
    private String USER_HEAD = USER_NAME + "img";
    private ViewPager bannerPagerView;
    private ImageView closeImg;
    private List<View> mViewList = new ArrayList<>();
    /**
     * Latest banner response. Page click handlers read this field at tap time, not a copy.
     */
    private List<BannerInfo> bannerInfoList;
    private int currentPageIndex = 0;
    private boolean flag = true;
    /**
     * Pager index last chosen by the auto-advance. Only the handler changes it, starting from 0.
     */
    private int lastPosition;
    /**
     * On the main looper: message 0 advances the banner, cycling through the pages back to 0, and
     * message 1 builds the banner pages.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Worked wrap: with three pages and lastPosition 2, the increment gives 3, which is not
        // below the size, so the pager returns to page 0. replay then queues the next tick, so
        // each tick schedules the one after it.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (flag == true) {
                    lastPosition++;
                    if (lastPosition >= mViewList.size()) {
                        lastPosition = 0;
                    }
                    bannerPagerView.setCurrentItem(lastPosition);
                    replay();
                }
            } else if (msg.what == 1) {
                showBannerInfo();
            }
        }
    };

    @Override
    public View initView() {

        mActivity = (HomePageActivity) getActivity();
        View v = UIUtils.inflate(R.layout.activity_profile);
        mUiUtils = new UIUtils();
        mPhone = (TextView) v.findViewById(R.id.tv_phone);
        mHead = (CircleImageView) v.findViewById(R.id.iv_head);
        mLlSignin = (LinearLayout) v.findViewById(R.id.rl_signin);
        mLlSetting = (RelativeLayout) v.findViewById(R.id.ll_setting);
        mRlSupport = (RelativeLayout) v.findViewById(R.id.rl_support);
        mRlAboutLinkApp = (RelativeLayout) v.findViewById(R.id.rl_ablout_link_app);
        rlHelp = (RelativeLayout) v.findViewById(R.id.rl_help);
        feedBack = (RelativeLayout) v.findViewById(R.id.feedback);
        closeImg = (ImageView) v.findViewById(R.id.close_icon);
        bannerLayout = (RelativeLayout) v.findViewById(R.id.banner_layout);
        bannerPagerView = (ViewPager) v.findViewById(R.id.banner_pagerView);
        mHead.setOnClickListener(this);
        mLlSignin.setOnClickListener(this);
        mRlAboutLinkApp.setOnClickListener(this);
        mRlSupport.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        feedBack.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        // onClick has no branch for these two views, so their taps do nothing there. Each banner
        // page carries its own click listener instead.
        bannerLayout.setOnClickListener(this);
        bannerPagerView.setOnClickListener(this);
        return v;
    }

    @Override
    public void initData() {
        super.initData();
        if (mActivity != null && LenovoIDApi.getStatus(mActivity) == LOGIN_STATUS.ONLINE) {
            // The listener may run after the fragment detaches, hence the mActivity check. The
            // name is worked out in the callback, and only the view updates are posted to the UI
            // thread.
            LenovoIDApi.getUkiInfo(mActivity, new OnUkiInfoListener() {
                @Override
                public void onResult(UkiInfo ukiInfo) {
                    if (mActivity == null) {
                        return;
                    }
                    final Bitmap bitMap = ukiInfo.getAvatar();
                    String userName;
                    if (TextUtils.isEmpty(ukiInfo.getAlias())) {
                        userName = checkUserName(LenovoIDApi.getUserName(mActivity));
                    } else {
                        userName = ukiInfo.getAlias();
                    }
                    final String temp = userName;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitMap != null) {
                                mHead.setImageBitmap(bitMap);
                            } else {
                                mHead.setImageResource(R.drawable.ic_login_head_img);
                                Logger.e("bitMap == null  profile");
                            }
                            mPhone.setText(temp);
                        }
                    });
                }
            }, "YOUR_REALM_ID");
        }

        if (ConfigInfo.BANNER_SHOULD_BE_SHOW)
            getBannerInfo();
    }

    /**
     * An empty name becomes the sign-in label. A name that checkMobileNumber accepts keeps
     * characters 0-2 and 7-10 with xxxx between, so 12345678901 becomes 123xxxx8901. substring(7,
     * 11) needs at least 11 characters. Any other name passes through unchanged.
     */
    private String checkUserName(String userName) {
        if (TextUtils.isEmpty(userName)) {  //判断用户name是否为空
            return getString(R.string.sign_in);
        } else if (StringUtils.checkMobileNumber(userName)) {
            userName = userName.substring(0, 3) + "xxxx" + userName.substring(7, 11);
        }
        return userName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline shows the signed-out image and sign-in text without fetching. Every other status
        // reloads user info and banners, so banners are refetched on each resume.
        if (mActivity != null && LenovoIDApi.getStatus(mActivity) == LOGIN_STATUS.OFFLINE) { //判断当前用户登录状态 在线，离线
            Logger.e("lenovo id login status ===");
            mHead.setImageResource(R.drawable.un_login_head_img);
            mPhone.setText(R.string.sign_in);
        } else {
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        if (mActivity == null) {
            return;
        }
        // Views are matched by identity and the first match wins. Settings opens only when the
        // status is ONLINE, whereas feedback sends to login only when it is OFFLINE, so any other
        // status goes straight to the feedback screen.
        if (view == mHead || view == mLlSignin) {
            UIUtility.lenovoLogin(mActivity);
        } else if (view == mLlSetting) {
            if (LenovoIDApi.getStatus(mActivity) == LOGIN_STATUS.ONLINE) {
                mUiUtils.gotoActivity(mActivity, null, SettingsActivity.class);
            } else {
                UIUtility.lenovoLogin(mActivity);
            }
        } else if (view == mRlSupport) {
            mUiUtils.gotoActivity(mActivity, null, Support.class);
        } else if (view == rlHelp) {
            mUiUtils.gotoActivity(mActivity, null, HelpActivity.class);
        } else if (view == mRlAboutLinkApp) {
            mUiUtils.gotoActivity(mActivity, null, AboutLinkApp.class);
        } else if (view == closeImg) {
            closeBanner();
        } else if (view == feedBack) {
            if (LOGIN_STATUS.OFFLINE.equals(LenovoIDApi.getStatus(mActivity))) {
                UIUtility.lenovoLogin(mActivity);
                return;
            }
            mUiUtils.gotoActivity(mActivity, null, ProblemFeedbackActivity.class);
        }
    }


    /**
     * Hides the banner when disabled. Otherwise the request is sent only when checkLoginState
     * returns 0 and the network is available.
     */
    private void getBannerInfo() {
        if (!ConfigInfo.BANNER_SHOULD_BE_SHOW) {
            bannerLayout.setVisibility(View.GONE);
            Logger.e("banner hide");
            return;
        }
        if (Commander.checkLoginState() == 0 && NetWorkUtils.isNetworkAvailable(mActivity)) {
            Commander.getBannerInfo(new HttpsCmdCallback<List<BannerInfo>>() {
                @Override
                public void onResponse(List<BannerInfo> bannerInfos, int i) {
                    // A null response leaves the current banners in place, while any non-null
                    // list, even an empty one, replaces them. The build is posted as message 1 so
                    // views are made on the main thread whatever thread runs this callback.
                    if (bannerInfos != null) {
                        if (!bannerInfos.isEmpty()) {
                            Logger.e("banner Info----->" + bannerInfos.get(0).toString());
                        }
                        if (bannerInfoList != null)
                            bannerInfoList.clear();
                        bannerInfoList = bannerInfos;
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        } else {
            Logger.e("login status offLine");
        }
    }

    /**
     * Rebuilds every page from bannerInfoList. It also re-shows the layout, so a banner hidden by
     * closeBanner returns on the next load. An empty list gives a visible layout with no pages and
     * no rotation.
     */
    private void showBannerInfo() {
        if (bannerInfoList == null)
            return;
        if (bannerLayout.getVisibility() == View.GONE) {
            bannerLayout.setVisibility(View.VISIBLE);
        }
        // 重新加载时清除旧的广告页，避免重复
        mViewList.clear();
        for (int i = 0; i < bannerInfoList.size(); i++) {
            // Pages are skipped while detached, so mViewList can end up shorter than
            // bannerInfoList.
            if (mActivity == null) {
                continue;
            }
            GifImageView imageView = new GifImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mActivity.getApplicationContext()).load(bannerInfoList.get(i).getImg())
                    .placeholder(R.drawable.banner_defaultimg).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            // finalI fixes this index for the tap, but the list is read at tap time, so the index
            // applies to whatever list is current then.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIUtils uiUtils = new UIUtils();
                    Bundle b = new Bundle();
                    b.putString("linkUrl", bannerInfoList.get(finalI).getClick_url());
                    b.putString("title", bannerInfoList.get(finalI).getTitle());
                    uiUtils.gotoActivity(mActivity, b, NotificationDetailActivity.class);
                }
            });
            mViewList.add(imageView);
        }
        // The adapter holds mViewList itself, not a copy. Pending advances are removed before
        // rotation restarts, so a rebuild does not stack a second 3 s loop. A single banner is
        // shown without rotating.
        bannerPagerView.setAdapter(new MyAdapter(mViewList));
        handler.removeMessages(0);
        if (bannerInfoList.size() > 1) {
            replay();
        }
    }

    private void closeBanner() {
        bannerLayout.setVisibility(View.GONE);
    }


    /**
     * Pages are the prebuilt views themselves. instantiateItem adds a view and returns it as the
     * key, isViewFromObject compares by identity, and destroyItem removes the view from the
     * container.
     */
    class MyAdapter extends PagerAdapter {

        private List<View> dataList;

        public MyAdapter(List<View> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = dataList.get(position);
            container.addView(view);
            return dataList.get(position);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 广告轮询
     */
    private void replay() {
        // Queues one advance after 3000 ms. The handler calls back here after each advance, so the
        // loop continues until message 0 is removed.
        handler.sendEmptyMessageDelayed(0, 3000);
    }


    /**
     * Passing null clears every queued message, both a pending advance and a pending page build,
     * so the handler stops touching the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
//执行中断广告任务
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * From here on, onClick and the callbacks see a null mActivity and return early or skip their
     * work.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
