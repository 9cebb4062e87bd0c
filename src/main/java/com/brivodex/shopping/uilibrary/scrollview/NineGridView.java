/*
 * Lays out an adapter's views itself. setAdapter rebuilds the children and wires their clicks.
 * onMeasure gives every child the same exact square size and derives the height from the row
 * count. onLayout places the children row by row with the same cellSize, so measure and layout
 * agree. The click listener is read at click time, so setting it after setAdapter still works.
 */
package com.brivodex.shopping.uilibrary.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Shows up to nine views of an Adapter (images) in a grid of three columns with square cells; a
 * single image gets a larger cell, two thirds of the width.
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;
    private int mGap;
    private OnImageClickListener mOnImageClickListener;

    public interface OnImageClickListener {
        void onImageCilcked(int position, View view);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four dp in pixels; at density 3 the gap is 12 px.
        mGap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces the children with the adapter's first nine views.
     */
    public void setAdapter(Adapter adapter) {
        removeAllViews();
        // Items past the ninth are dropped; an empty adapter leaves no children and a height of 0.
        int count = Math.min(adapter.getCount(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int position = i;
            // convertView is null, so the adapter makes a fresh view each time; nothing is
            // recycled.
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnImageClickListener != null) {
                        mOnImageClickListener.onImageCilcked(position, v);
                    }
                }
            });
            addView(child, generateDefaultLayoutParams());
        }
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        mOnImageClickListener = onImageClickListener;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private int cellSize(int width) {
        int inner = width - getPaddingLeft() - getPaddingRight();
        // Example: inner width 300 and gap 12 give three cells of (300 - 24) / 3 = 92; a lone
        // child gets 300 * 2 / 3 = 200. Integer division leaves any remainder unused at the right.
        return getChildCount() == 1 ? inner * 2 / 3 : (inner - mGap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the spec's size whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Rounds up: 4 children give (4 + 2) / 3 = 2 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // With 4 children, cell 92 and gap 12: 2 * 92 + 12 = 196, plus vertical padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mGap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputed from the actual width r - l rather than stored from onMeasure.
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Column i % 3, row i / 3: child 4 sits in column 1, row 1, at left padding + 104 with
            // the 92 px cell.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + mGap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
