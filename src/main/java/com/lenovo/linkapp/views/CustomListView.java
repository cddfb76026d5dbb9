/*
 * A ListView that never scrolls on its own. Move events are swallowed, and a press released over a
 * different row than it started on is cancelled. It also measures tall enough to show every row,
 * so an outer scrolling container does the scrolling.
 */
package com.lenovo.linkapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 拦截滑动事件、高度随内容展开的ListView
 */
public class CustomListView extends ListView {
    private int mPosition;//滑动事件的item位置

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN://手指刚触屏，获取此时滑动的item的位置
                // Records the row under the finger at touch-down; pointToPosition gives -1 when
                // the point is outside any row.
                mPosition = pointToPosition((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_MOVE://手指移动中，拦截滑动
                // Returning true without calling super consumes the move, so neither the list nor
                // its rows see it.
                return true;
            // Lifting over a different row than the pressed one clears the press and consumes the
            // event, so no item click fires. Lifting over the same row passes to super for a
            // normal click.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //手指离开屏幕，判断与滑动item的位置是否变化，变化则清除点击效果
                if (pointToPosition((int) event.getX(), (int) event.getY()) != mPosition) {
                    setPressed(false);
                    invalidate();
                    return true;
                } else {
                    return super.dispatchTouchEvent(event);
                }
        }
        //默认返回
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按全部内容展开
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size MeasureSpec can encode, since its top two
        // bits carry the mode. With AT_MOST, the list measures every row at full height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
