/*
 * Builds the guide screen's pages from a string array. The constructor reads the texts once.
 * getItem pairs each text with a colour and wraps them in a SlideFragment. getCount bounds the
 * pager by the array length. The fragment rebuilds its whole view from its arguments alone, so the
 * adapter keeps no per-page state.
 */
package com.brivodex.shopping.uilibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivodex.shopping.uilibrary.R;

/**
 * The guide screen's slides: one page per entry of R.array.uilib_guide_slides, each a coloured
 * panel with its text.
 */
public class DemoPagerAdapter extends FragmentPagerAdapter {
    /**
     * Picked by position modulo three, so slide 3 reuses the first colour and slide 4 the second.
     */
    private static final int[] COLORS = {0xFFFE5097, 0xFF4A90E2, 0xFFF5A623};
    private String[] slides;

    public DemoPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        slides = context.getResources().getStringArray(R.array.uilib_guide_slides);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions below getCount, so slides[position]
        // stays in range.
        return SlideFragment.newInstance(slides[position], COLORS[position % COLORS.length]);
    }

    @Override
    public int getCount() {
        return slides.length;
    }

    /**
     * One slide; its text and colour travel in the arguments so the fragment can be restored.
     */
    public static class SlideFragment extends Fragment {
        public static SlideFragment newInstance(String text, int color) {
            SlideFragment fragment = new SlideFragment();
            Bundle args = new Bundle();
            args.putString("text", text);
            args.putInt("color", color);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The slide is a bare TextView built in code, with no layout file; the text size in sp
            // follows the user's font scale.
            TextView slide = new TextView(getActivity());
            slide.setGravity(Gravity.CENTER);
            slide.setTextColor(Color.WHITE);
            slide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            // Expects an instance made by newInstance, which sets both keys read here.
            slide.setText(getArguments().getString("text"));
            slide.setBackgroundColor(getArguments().getInt("color"));
            return slide;
        }
    }
}
