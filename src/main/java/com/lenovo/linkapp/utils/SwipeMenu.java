/*
 * A horizontal swipe-to-reveal row: child 0 fills the view and child 1 sits just past its right
 * edge, so scrolling the content left by up to child 1's width brings it into view. onTouchEvent
 * turns raw-X drags into a clamped scrollX. On release it uses the fling speed or the distance
 * dragged to choose between opening fully and closing. smoothScrollTo starts a Scroller, and
 * computeScroll advances it frame by frame. haveShowRight and swipeMenu hold the open state
 * between gestures, and the click listener fires on any release that does not open the menu.
 */
package com.lenovo.linkapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.alratec.communication.utils.Logger;

/**
 * 侧拉菜单布局
 */
public class SwipeMenu extends ViewGroup {


    /**
     * 手指按下时的X坐标
     */
    private int downX;

    /**
     * 手指移动的偏移量
     */
    private int moved;


    /**
     * 辅助View滚动操作类
     */
    private Scroller scroller;


    /**
     * Set true only by a release that opens child 1, and cleared by closeMenu or by a release that
     * does not open it; while true, drag offsets are measured from the fully open position.
     */
    private boolean haveShowRight = false;
    /**
     * Points at this view once a release has opened it; it is used to close the menu on the next
     * right drag or release, and it is cleared on detach.
     */
    private SwipeMenu swipeMenu;
    /**
     * Called from the not-opening branch of a release, which includes a plain tap, because a tap
     * leaves moved at 0.
     */
    private SwipMenuClickListener swipMenuListener;

    /**
     * One tracker is obtained per view in init and fed every touch event; it is read only at
     * release time.
     */
    private VelocityTracker velocityTracker;

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        // The two shorter constructors chain to the three-argument one, which calls init, so the
        // scroller and tracker exist before any touch arrives.
        scroller = new Scroller(context);
        velocityTracker = VelocityTracker.obtain();

    }

    public SwipeMenu(Context context) {
        this(context, null);
    }

    public SwipeMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * 监听用户的手指触摸移动事件，来甄别用户是要滑动当前条目，还是进行左右滑动显示出删除按钮
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is recorded before the animation check, so events refused during an animation
        // still count toward the velocity samples.
        velocityTracker.addMovement(event);
        /**
         * 不是正常滚动状态退出
         */
        if (!scroller.isFinished()) {
            // While the 100 ms Scroller animation is running, the event is refused; a refused
            // ACTION_DOWN means the view receives none of the rest of that gesture.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The raw screen X is used because this view's own scroll shifts its local
                // coordinates during the drag.
                downX = (int) event.getRawX();
                moved = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                /**
                 * 移动的偏移量 = 当前坐标 - 按下时的坐标
                 */
                moved = (int) event.getRawX() - downX;
                /**
                 * 如果当前处于开启右侧布局模式，再次滑动的话就是关闭右侧布局。
                 * 根据移动的偏移量，来进行右侧布局的滚动效果，向手机右手边滚动
                 * 相反向手机左手边滚动
                 */
                if (moved > 0 && null != swipeMenu && swipeMenu == this && haveShowRight) {
                    closeMenu();
                    return true;
                }
                if (haveShowRight) {
                    // When open, the offset is shifted by child 1's width so that dragging starts
                    // from the open position; e.g. with a width of 200 and no finger movement,
                    // moved becomes -200 and scrollX stays at 200.
                    moved = moved - getChildAt(1).getMeasuredWidth();
                }
                // A leftward drag of 80 px gives moved = -80 and scrollX = 80, which reveals 80 px
                // of child 1.
                scrollTo(-moved, 0);
                /**
                 * 左右边界处理
                 */
                if (getScrollX() <= 0) {
                    scrollTo(0, 0);
                } else if (getScrollX() >= getChildAt(1).getMeasuredWidth()) {
                    scrollTo(getChildAt(1).getMeasuredWidth(), 0);
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This starts an animation to 0 and clears haveShowRight before the decision
                // below; if the menu then reopens, the later startScroll replaces that animation.
                if (null != swipeMenu) {
                    closeMenu();
                }
                /**
                 * 手指抬起时，根据手指在屏幕滚动的速度来，计算是否应该显示出右侧布局
                 */
                velocityTracker.computeCurrentVelocity(1000);

                /**
                 * 手指滚动的速度大于50像素/s或者已滚动超过右侧布局宽度的一半时，显示右侧布局。
                 */
                boolean needOpen = Math.abs(velocityTracker.getXVelocity()) > 50 ||
                        getScrollX() >= getChildAt(1).getMeasuredWidth() / 2;

                // Example with a width of 200: a slow release at scrollX 100 opens the menu. A
                // release with an absolute speed above 50 px/s also opens it, but only if the net
                // offset is leftward.
                if (moved < 0 && needOpen) {
                    haveShowRight = true;
                    /**
                     * 记录下当前单击的条目，用以判断是否需要关闭右侧布局。
                     */
                    swipeMenu = this;
                    /**
                     * 弹性滚动到右侧布局出来的状态
                     */
                    Logger.e("shiyy------>");
                    smoothScrollTo(getChildAt(1).getMeasuredWidth());
                } else {
                    haveShowRight = false;
                    /**
                     * 弹性滚动到最左侧，相当于隐藏右侧布局
                     */
                    smoothScrollTo(0);
                    if (null != swipMenuListener) {
                        swipMenuListener.onclick();
                    }
                }

                break;
        }
        return true;
    }

    /**
     * 弹性滚动效果
     */
    private void smoothScrollTo(int targetX) {
        /**
         * 第一个和第二个参数代表起始的X和Y
         * 第三个和第四个参数代表滚动的距离量
         */
        int scrollX = getScrollX();
        // Example: from scrollX 120 to a target of 200, delta is 80 over 100 ms. invalidate
        // triggers the redraw that makes computeScroll run.
        int delta = targetX - scrollX;
        scroller.startScroll(scrollX, 0, delta, 0, 100);
        invalidate();
    }

    /**
     * 强制使右侧布局隐藏
     */
    public void closeMenu() {
        // The animation starts from the current scrollX, even when the menu is already closed, and
        // in that case it covers zero distance.
        smoothScrollTo(0);
        haveShowRight = false;
    }

    /**
     * 复写父类的方法，来获取Scroller类当前计算得到的X轴的位置。把父类的
     * 内容滚动到最新的位置
     */
    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the animation is running; each frame applies the
        // position and posts another redraw until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Child layout params inflated from XML become MarginLayoutParams, which onMeasure needs so
     * that its cast of child 0's params succeeds.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * 复写父类的onMeasure方法，对父类中所有子控件进行测量宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both children are measured with this view's own specs; child 1's measured width is what
        // sets the scroll limit elsewhere.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View view = getChildAt(0);
        /**
         * 计算出父类自身的width和height
         */
        int height = ((MarginLayoutParams) view.getLayoutParams()).topMargin +
                ((MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        // The width is the spec size, and the height is child 0's height plus its vertical
        // margins; e.g. 120 + 8 + 8 gives 136.
        setMeasuredDimension(width, getChildAt(0).getMeasuredHeight() + height);
    }

    /**
     * 复写父类的onLayout方法，来对子控件进行布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            if (i == 0) {
                // Child 0 fills the bounds and child 1 starts at the right edge, so it stays off
                // screen until scrollX is greater than 0. Children past index 1 are not
                // positioned.
                view.layout(0, 0, r - l, b - t);
            } else if (i == 1) {
                view.layout(r - l, 0, r - l + view.getMeasuredWidth(), b - t);
            }
        }
    }

    /**
     * 复写父类的onDetachedFromWindow方法，当View被回收时调置null
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // If this view is open when it is removed from the window, it starts closing and drops its
        // reference to itself.
        if (null != swipeMenu) {
            swipeMenu.closeMenu();
            swipeMenu = null;
        }
    }

    /**
     * Each call replaces any listener set earlier.
     */
    public void setOnItemClickListener(SwipMenuClickListener listener) {
        swipMenuListener = listener;
    }

    public interface SwipMenuClickListener {
        void onclick();
    }

}
