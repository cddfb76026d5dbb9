/*
 * Keeps the pages in mViews and serves those same view objects through an adapter. startRoll posts
 * mRollRunnable, which moves one page forward and posts itself again while mRolling is true and a
 * next page exists. stopRoll clears the flag and removes any pending post. It runs on each
 * touch-down and on detach, so no post outlives the view or fights the user's own paging.
 */
package com.lenovo.linkapp.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager over a fixed list of views that, once started, moves to the next page every
 * ROLL_INTERVAL ms and stops on the last page. A touch stops the rolling, so the user pages by
 * hand from then on. The ScrollCallback hears each page that becomes current, by index.
 */
public class RollPagerView extends ViewPager {

    private static final long ROLL_INTERVAL = 3000;
    private final List<View> mViews = new ArrayList<>();
    private ScrollCallback mScrollCallback;
    private boolean mRolling;

    private final Runnable mRollRunnable = new Runnable() {
        @Override
        public void run() {
            // With 3 pages, from index 2 next is 3, which is not below the size, so rolling ends
            // here without posting again.
            int next = getCurrentItem() + 1;
            if (!mRolling || next >= mViews.size()) {
                mRolling = false;
                return;
            }
            // The smooth move fires onPageSelected, so the callback hears pages reached by rolling
            // as well as by swiping.
            setCurrentItem(next, true);
            postDelayed(this, ROLL_INTERVAL);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered once in the constructor. It reads mScrollCallback at each selection, so the
        // callback may be set or replaced at any time.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mScrollCallback != null) {
                    mScrollCallback.onScroll(position);
                }
            }
        });
    }

    public interface ScrollCallback {
        void onScroll(int pager);
    }

    public void setScrollLastCallbak(ScrollCallback callback) {
        this.mScrollCallback = callback;
    }

    /**
     * Shows these views as the pages, in list order.
     */
    public void setView(List<View> views) {
        mViews.clear();
        mViews.addAll(views);
        // A new adapter on each call. instantiateItem returns the view itself, which is why
        // isViewFromObject compares by identity.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void startRoll() {
        // Removing first keeps a single pending post when startRoll is called twice, not two
        // chains that would skip pages.
        removeCallbacks(mRollRunnable);
        mRolling = true;
        postDelayed(mRollRunnable, ROLL_INTERVAL);
    }

    public void stopRoll() {
        mRolling = false;
        removeCallbacks(mRollRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first event of a touch stops rolling. The event still reaches super, so hand
        // paging works.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            stopRoll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before detach keeps the posted runnable from running on a view that has left
        // the window.
        stopRoll();
        super.onDetachedFromWindow();
    }
}
