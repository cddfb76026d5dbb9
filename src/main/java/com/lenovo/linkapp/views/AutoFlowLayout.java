/*
 * Each item's selection lives only in that child's selected flag, and select() resets every child
 * at once. Items made by makeItemView are TextViews whose state-list background draws a blue
 * stroke when selected and a grey one otherwise. Adapter views may look different. onMeasure and
 * onLayout apply the same wrapping rule with the same gap, so the lines that are placed fill
 * exactly the height that was measured. The "+" item is tracked in mIncreaseView so that new items
 * can be inserted before it.
 */
package com.lenovo.linkapp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit. The
 * items come from a FlowAdapter; one item at a time can be selected (View.setSelected), and a tap
 * selects it and reports it to the OnItemClickListener. addInCreaseView appends a "+" item that
 * is reported like the others but never stays selected.
 */
public class AutoFlowLayout extends ViewGroup {

    private OnItemClickListener mListener;
    private View mIncreaseView;
    /**
     * One gap of 8dp, fixed at construction, used both between items on a line and between lines.
     */
    private final int mSpace;

    public AutoFlowLayout(Context context) {
        this(context, null);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = dp(8);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Replaces every item with the adapter's views.
     */
    public void setAdapter(FlowAdapter adapter) {
        removeAllViews();
        // removeAllViews also dropped the "+" item. Without this reset, addInCreaseView would see
        // a stale view and add nothing.
        mIncreaseView = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // addItem sets its own click listener, so any listener an adapter view already had is
            // replaced.
            addItem(adapter.getView(i), getChildCount());
        }
    }

    /**
     * Appends the "+" item, which stays the last child.
     */
    public void addInCreaseView() {
        // Repeated calls add only one "+" item.
        if (mIncreaseView != null) {
            return;
        }
        mIncreaseView = makeItemView("+");
        addItem(mIncreaseView, getChildCount());
    }

    /**
     * Adds an item with the given name before the "+" item and selects it.
     */
    public void addNewRoomView(String name) {
        View view = makeItemView(name);
        // Inserting at the index of "+" moves it one place right, so it stays last. With A, B, +
        // the index is 2, which gives A, B, new, +.
        addItem(view, mIncreaseView != null ? indexOfChild(mIncreaseView) : getChildCount());
        select(view);
    }

    public void cleanSelectedView() {
        select(null);
    }

    private void addItem(final View view, int index) {
        addView(view, index);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping "+" leaves the current selection as it is.
                if (v != mIncreaseView) {
                    select(v);
                }
                if (mListener != null) {
                    // The position is read at tap time, so it reflects later insertions: with A,
                    // B, new, + a tap on "+" reports 3.
                    mListener.onItemClick(indexOfChild(v), v);
                }
            }
        });
    }

    private void select(View selected) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Passing null, as cleanSelectedView does, clears every item.
            child.setSelected(child == selected);
        }
    }

    private View makeItemView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(dp(14), dp(6), dp(14), dp(6));
        textView.setTextColor(Color.parseColor("#333333"));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, roundRect(Color.parseColor("#2196F3")));
        background.addState(new int[]{}, roundRect(Color.parseColor("#CCCCCC")));
        textView.setBackground(background);
        return textView;
    }

    private GradientDrawable roundRect(int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(15));
        drawable.setStroke(dp(1), strokeColor);
        drawable.setColor(Color.WHITE);
        return drawable;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 8dp at density 1.5 gives 12 + 0.5, which is truncated to
        // 12.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, the wrap test below never fires, so all items go on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The lineWidth > 0 check means an item wider than the whole row still starts a line
            // of its own rather than leaving an empty line. Example: maxWidth 300, gap 12, line at
            // 200 and item 100 give 312, so the item wraps.
            if (lineWidth > 0 && lineWidth + mSpace + w > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + mSpace;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? mSpace : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // Closes the last line. With no visible children, the height is 0 plus padding.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        // Under AT_MOST, the content width plus padding is capped at the offered size. Under
        // EXACTLY, the offered size is used as it is.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Works in the view's own coordinates, so the right edge is the width minus the right
        // padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already includes the gap after the previous item, so this test matches lineWidth +
            // mSpace + w > maxWidth in onMeasure. The first item on a line is never wrapped.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpace;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
