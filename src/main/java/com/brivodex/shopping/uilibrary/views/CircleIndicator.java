/*
 * setViewPager adds one plain child view per adapter page. It then calls select, which repaints
 * every dot and marks one as selected. A page-change listener calls select again on each switch,
 * so the dots follow both swipes and setCurrentItem.
 */
package com.brivodex.shopping.uilibrary.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is opaque.
 */
public class CircleIndicator extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0x80FFFFFF;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Builds the dots from the pager's adapter (set it first) and follows page changes.
     */
    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        // Dots are 8 dp square with 4 dp margins on each side, so their centres are 16 dp apart.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        // With no adapter there are no dots, and select has nothing to paint.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        // Paints the starting page, since the listener fires only on later changes.
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every dot is repainted, not only the new one, so the previous selection is always
            // cleared; each dot gets its own drawable.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackgroundDrawable(dot);
            // The selected state matches the colour, for anything that reads isSelected.
            getChildAt(i).setSelected(i == position);
        }
    }
}
