package com.lenovo.linkapp.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Separates the items of a list or grid. By default it draws the theme's list divider below each
 * item and right of each item that is not in the last column. After setSpaceValue it leaves gaps
 * instead: colSpace pixels between columns and rowSpace pixels between rows, and with includeEdge
 * also around the outside. Columns come from the layout manager (a grid's span count, one column
 * for a vertical list, one column per item for a horizontal list); spanCount is used only for
 * other layout managers. In expand mode, items that span the whole width get no separation.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mSpanCount;
    private boolean mSpaceMode;
    private int mColSpace;
    private int mRowSpace;
    private boolean mIncludeEdge;
    private boolean mExpandMode;

    public DividerGridItemDecoration(Context context, int spanCount) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mSpanCount = spanCount > 0 ? spanCount : 1;
    }

    public DividerGridItemDecoration setSpaceValue(int colSpace, int rowSpace, boolean includeEdge) {
        mSpaceMode = true;
        mColSpace = colSpace;
        mRowSpace = rowSpace;
        mIncludeEdge = includeEdge;
        return this;
    }

    public void setExpandMode(boolean expandMode) {
        mExpandMode = expandMode;
    }

    /**
     * Column index, span size, row index and column count of the item at position, in that order.
     */
    private int[] cell(RecyclerView parent, int position) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) lm;
            int columns = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            return new int[]{lookup.getSpanIndex(position, columns), lookup.getSpanSize(position),
                    lookup.getSpanGroupIndex(position, columns), columns};
        }
        if (lm instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                int count = parent.getAdapter() == null ? position + 1 : parent.getAdapter().getItemCount();
                return new int[]{position, 1, 0, Math.max(count, position + 1)};
            }
            return new int[]{0, 1, position, 1};
        }
        return new int[]{position % mSpanCount, 1, position / mSpanCount, mSpanCount};
    }

    private boolean isSkipped(int[] cell) {
        return mExpandMode && cell[1] >= cell[3] && cell[3] > 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int[] cell = cell(parent, position);
        if (isSkipped(cell)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = cell[0];
        int end = cell[0] + cell[1];
        int columns = cell[3];
        if (!mSpaceMode) {
            int right = end < columns && mDivider != null ? mDivider.getIntrinsicWidth() : 0;
            int bottom = mDivider != null ? mDivider.getIntrinsicHeight() : 0;
            outRect.set(0, 0, Math.max(right, 0), Math.max(bottom, 0));
            return;
        }
        if (mIncludeEdge) {
            outRect.left = mColSpace - column * mColSpace / columns;
            outRect.right = end * mColSpace / columns;
            outRect.top = cell[2] == 0 ? mRowSpace : 0;
            outRect.bottom = mRowSpace;
        } else {
            outRect.left = column * mColSpace / columns;
            outRect.right = mColSpace - end * mColSpace / columns;
            outRect.top = cell[2] > 0 ? mRowSpace : 0;
            outRect.bottom = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mSpaceMode || mDivider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int[] cell = cell(parent, position);
            if (isSkipped(cell)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            int dividerHeight = Math.max(mDivider.getIntrinsicHeight(), 0);
            int dividerWidth = Math.max(mDivider.getIntrinsicWidth(), 0);
            boolean lastColumn = cell[0] + cell[1] >= cell[3];
            mDivider.setBounds(left, bottom, lastColumn ? right : right + dividerWidth, bottom + dividerHeight);
            mDivider.draw(c);
            if (!lastColumn) {
                mDivider.setBounds(right, top, right + dividerWidth, bottom);
                mDivider.draw(c);
            }
        }
    }
}
