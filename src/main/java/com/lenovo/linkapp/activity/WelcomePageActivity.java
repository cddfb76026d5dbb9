/*
 * Runs an introduction pager and leads the user on to HomePageActivity. onCreate sets the layout,
 * wires the skip text and then calls initData, which fills the RollPagerView with four full-screen
 * pages. The first three are GIF images. The fourth is an inflated layout whose own button also
 * opens HomePageActivity. Both skip paths finish this activity, and initData also clears
 * ConfigInfo.H5_PLUG_FILEPATH, logging any error instead of rethrowing it.
 */
package com.lenovo.linkapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.linkapp.utils.FileUtils;
import com.lenovo.linkapp.views.CustomViewPageTransformer;
import com.lenovo.linkapp.views.RollPagerView;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class WelcomePageActivity extends BaseActivity {
    private RollPagerView mRollPagerView;
    /**
     * Holds the pages in display order; it is filled once in initData and then handed to the
     * pager.
     */
    private List<View> mViewList = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("WelcomePageActivity onCreate : " + getApplicationContext());
        setContentView(R.layout.activity_welcome_page);
        mRollPagerView = (RollPagerView) findViewById(R.id.viewpager);

        TextView skip = (TextView) findViewById(R.id.tv_welcome_page_skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(), HomePageActivity.class);
                // Finishing right after startActivity removes this screen from the back stack, so
                // back from the home page does not return here.
                startActivity(it);
                finish();
            }
        });

        initData();
    }

    /**
     * 设置数据
     */
    private void initData() {
        LayoutInflater inflater = LayoutInflater.from(this);
        GifImageView v1 = new GifImageView(this);
        v1.setImageResource(R.drawable.welcome_page01);
        GifImageView v2 = new GifImageView(this);
        v2.setImageResource(R.drawable.welcome_page02);
        GifImageView v3 = new GifImageView(this);
        v3.setImageResource(R.drawable.welcome_page03);

        LinearLayout v = new LinearLayout(this);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int mScreenWidth = dm.widthPixels;
        // Every page gets the full screen size in pixels, for example 1080x1920, and the same
        // params object is shared by all four views.
        int mScreenHeight = dm.heightPixels;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, mScreenHeight);
        v1.setLayoutParams(params);
        v2.setLayoutParams(params);
        v3.setLayoutParams(params);
        v.setLayoutParams(params);
        v.setGravity(Gravity.CENTER);

        // With a non-null root, inflate attaches the layout to v and returns v itself. So
        // view_last is the centered LinearLayout, and the lookup below searches its children.
        View view_last = inflater.inflate(R.layout.activity_welcome_page_last, v);
        TextView tv_skip = (TextView) view_last.findViewById(R.id.ib_welcome_page_jump);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(), HomePageActivity.class);
                startActivity(it);
                finish();
            }
        });

        mViewList.add(v1);
        mViewList.add(v2);
        mViewList.add(v3);
        mViewList.add(view_last);
        mRollPagerView.setView(mViewList);
        mRollPagerView.setScrollLastCallbak(new RollPagerView.ScrollCallback() {
            @Override
            public void onScroll(int pager) {

            }
        });

        mRollPagerView.setPageTransformer(true, new CustomViewPageTransformer());
        mRollPagerView.startRoll();
        try {
            // Runs after the pager has started, and any exception is only logged, so a failed
            // delete does not stop the pages from showing.
            FileUtils.deleteDirFile(ConfigInfo.H5_PLUG_FILEPATH);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only logs here; the layout and page setup happen in onCreate.
        Logger.d("WelcomePageActivity initView");
    }

    @Override
    public void onBackPressed() {
        // Back only finishes, so leaving this way does not open HomePageActivity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
