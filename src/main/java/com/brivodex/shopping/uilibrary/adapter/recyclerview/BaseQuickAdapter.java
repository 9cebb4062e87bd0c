package com.brivodex.shopping.uilibrary.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter (for ListView/GridView) over a List of T: each row comes from one layout, or from
 * the layout MultiItemTypeSupport picks for the item, and is filled by convert(). Rows are reused
 * only for the same layout, so several layouts need no view type count.
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends BaseAdapter {
    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public BaseQuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    /**
     * The list is used as given (not copied): change it, then call notifyDataSetChanged().
     */
    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected BaseQuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this(context, multiItemTypeSupport, null);
    }

    protected BaseQuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport, List<T> data) {
        this(context, 0, data);
        this.mMultiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The layout of the row at position.
     */
    protected int getLayoutId(int position) {
        if (mMultiItemTypeSupport == null) {
            return layoutResId;
        }
        return mMultiItemTypeSupport.getLayoutId(mMultiItemTypeSupport.getItemViewType(position, data.get(position)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H helper = getAdapterHelper(position, convertView, parent);
        convert(helper, getItem(position));
        return helper.getView();
    }

    /**
     * Gives the row's helper; a subclass with its own helper type overrides this.
     */
    @SuppressWarnings("unchecked")
    protected H getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return (H) BaseAdapterHelper.get(context, convertView, parent, getLayoutId(position), position);
    }

    /**
     * Fills the row's views from item.
     */
    protected abstract void convert(H helper, T item);
}
