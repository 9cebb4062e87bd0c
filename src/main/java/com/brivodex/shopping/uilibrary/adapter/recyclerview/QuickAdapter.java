/*
 * Fixes BaseQuickAdapter's holder type to BaseAdapterHelper, so subclasses name only the item
 * type. Each constructor passes straight through, with either one layout resource for all items or
 * a MultiItemTypeSupport, each with or without initial data.
 */
package com.brivodex.shopping.uilibrary.adapter.recyclerview;

import android.content.Context;
import android.support.annotation.LayoutRes;

import java.util.List;

public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {
    public QuickAdapter(Context context, @LayoutRes int layoutResId) {
        super(context, layoutResId);
    }

    public QuickAdapter(Context context, @LayoutRes int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    protected QuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport) {
        super(context, multiItemTypeSupport);
    }

    protected QuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport, List<T> data) {
        super(context, multiItemTypeSupport, data);
    }
}
