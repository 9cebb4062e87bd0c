/*
 * Base Drawable for banners that keeps the given Context for subclasses and requires them to
 * implement setText with two indexes.
 */
package com.brivodex.shopping.uilibrary.bannerview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class BannerDrawable extends Drawable {
    protected Context context;

    public BannerDrawable(Context context) {
        this.context = context;
    }

    public abstract void setText(int imgIndex, int textIndex);
}
