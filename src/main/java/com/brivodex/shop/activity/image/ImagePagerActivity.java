/*
 * Pages through the image urls passed in the intent, loading each with Universal Image Loader, and
 * keeps the indicator text matched to the current page. initData reads the extras, attaches the
 * adapter and registers the page listener before jumping to the start index. It then sets the
 * indicator once by hand, so the text is right even if no selection event follows.
 */
package com.brivodex.shop.activity.image;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pager of the images in "image_urls", opened at "image_index", with a "1/9" indicator.
 */
public class ImagePagerActivity extends BaseRedActivity {
    private ViewPager pager;
    private TextView indicator;
    private ArrayList<String> urls;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_image_pager);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
    }

    @Override
    protected void initData() {
        urls = getIntent().getStringArrayListExtra("image_urls");
        // Defaults to the first page. ViewPager clamps an index past the end to the last page.
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        pager.setCurrentItem(index);
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Shows a 1-based position: position 2 with 9 urls gives the arguments 3 and 9 to the
        // format string.
        indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.size()));
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a page matches its
            // key by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mcontext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(urls.get(position), imageView);
            // A new ImageView is built for each position and removed in destroyItem. No page view
            // is ever reused.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
