package com.brivodex.shopping.uilibrary.adapter.recyclerview;

/**
 * Maps each item to a view type, then each view type to its layout.
 */
public interface MultiItemTypeSupport<T>
{
    /**
     * return item view type layout id
     * @param viewType
     */
    int getLayoutId(int viewType);

    int getItemViewType(int position, T t);
}
