/*
 * BaseAdapter that turns a list of image urls into center-cropped ImageViews. Each image loads
 * through the global ImageLoader, with options that show R.mipmap.empty while loading, for an
 * empty url and on failure.
 */
package com.brivodex.shop.adapter.sucai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivodex.shop.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The images of one material post, one ImageView per url (shown by NineGridView).
 */
public class NetworkImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> urls;
    /**
     * These options replace the defaults set in ShopApplication for these loads. Only disk caching
     * is turned on here, so these images are not held in memory.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.empty)
            .showImageForEmptyUri(R.mipmap.empty)
            .showImageOnFail(R.mipmap.empty)
            .cacheOnDisk(true)
            .build();

    public NetworkImageAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the url list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused. displayImage binds it to the new url, so it loads the image
        // for this position.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(urls.get(position), imageView, options);
        return imageView;
    }
}
