// Stand-in for baoyz PullRefreshLayout (com.baoyz.widget), which is not served: only the members this app calls.
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around one child. A downward drag that starts while the child can't scroll up
 * moves the child down (half the finger's distance, calling onMove(true)); released past the
 * threshold it stays there, a spinner shows in the gap and onRefresh is called. Otherwise, and
 * after setRefreshing(false), the child goes back to the top.
 */
public class PullRefreshLayout extends ViewGroup {
    private final ProgressBar mProgress;
    private final int mTouchSlop;
    private final int mThreshold;
    private View mTarget;
    private int mOffset;
    private float mInitialY;
    private boolean mDragging;
    private boolean mRefreshing;
    private int mRefreshStyle;
    private OnRefreshListener mListener;

    public interface OnRefreshListener {
        void onRefresh();

        void onMove(boolean ismove);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (64 * getResources().getDisplayMetrics().density);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress);
    }

    /**
     * The library's drawable style (material, circles, water drop, ring, smartisan); this
     * stand-in always shows a plain spinner and only keeps the value.
     */
    public void setRefreshStyle(int type) {
        mRefreshStyle = type;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Shows or ends the refreshing state without calling onRefresh.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        setOffset(refreshing ? mThreshold : 0);
    }

    private View target() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mProgress) {
                    mTarget = getChildAt(i);
                }
            }
        }
        return mTarget;
    }

    private void setOffset(int offset) {
        mOffset = offset;
        mProgress.setVisibility(offset > 0 ? VISIBLE : GONE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (target() != null) {
            mTarget.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int spinner = MeasureSpec.makeMeasureSpec(mThreshold / 2, MeasureSpec.EXACTLY);
        mProgress.measure(spinner, spinner);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (target() != null) {
            int top = getPaddingTop() + mOffset;
            mTarget.layout(getPaddingLeft(), top, getPaddingLeft() + mTarget.getMeasuredWidth(), top + mTarget.getMeasuredHeight());
        }
        // The spinner sits centred in the gap above the child.
        int size = mProgress.getMeasuredWidth();
        int left = (r - l - size) / 2;
        int top = getPaddingTop() + (mOffset - size) / 2;
        mProgress.layout(left, top, left + size, top + size);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || target() == null || mTarget.canScrollVertically(-1)) {
            return false;
        }
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || target() == null) {
            return false;
        }
        track(ev);
        return true;
    }

    /**
     * Follows one gesture; true while it is a pull.
     */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (!mDragging && dy > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    setOffset((int) Math.max(0, Math.min(dy / 2, mThreshold * 2)));
                    if (mListener != null) {
                        mListener.onMove(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mListener != null) {
                        mListener.onMove(false);
                    }
                    if (mOffset >= mThreshold) {
                        setRefreshing(true);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setOffset(0);
                    }
                }
                break;
        }
        return mDragging;
    }
}
