// Stand-in for the SmartRefreshLayout library: a pull-to-refresh container that calls its OnRefreshListener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds its content (the children from XML). Pulling down while the content is scrolled to its top
 * moves the content down; releasing past the header height starts a refresh, which stays until
 * finishRefresh.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /**
     * Finger distance counts half, so the content follows the pull with some resistance.
     */
    private static final float DRAG_RATE = 0.5f;

    /**
     * A plain indeterminate ProgressBar stands for the header. The library shows a RefreshHeader
     * view and offers a footer for loading more, which this stub does not.
     */
    private final ProgressBar header;
    private final int headerHeight;
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ProgressBar(context);
        header.setIndeterminate(true);
        header.setVisibility(GONE);
        LayoutParams params = new LayoutParams(headerHeight / 2, headerHeight / 2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = headerHeight / 4;
        addView(header, params);
    }

    /**
     * This setter returns nothing, while the library's returns the layout so that calls can be
     * chained.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void finishRefresh() {
        // The library animates the header closed; this stub puts the content straight back at 0,
        // with no animation and no delay.
        refreshing = false;
        moveContent(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && event.getY() - downY > touchSlop && !canScrollUp(this)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return !refreshing && !canScrollUp(this);
            case MotionEvent.ACTION_MOVE:
                if (refreshing) {
                    return false;
                }
                dragging = true;
                moveContent(Math.min(Math.max(0, (event.getY() - downY) * DRAG_RATE), headerHeight * 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulledEnough = dragging && offset >= headerHeight;
                dragging = false;
                if (pulledEnough && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    moveContent(headerHeight);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else if (!refreshing) {
                    moveContent(0);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Shifts every content child down by the given distance and shows the spinner above it.
     */
    private void moveContent(float distance) {
        offset = distance;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                child.setTranslationY(distance);
            }
        }
        header.setVisibility(distance > 0 ? VISIBLE : GONE);
    }

    /**
     * True when any shown view inside can still scroll towards its top, so the pull belongs to it.
     */
    private boolean canScrollUp(View view) {
        if (view != this && view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
