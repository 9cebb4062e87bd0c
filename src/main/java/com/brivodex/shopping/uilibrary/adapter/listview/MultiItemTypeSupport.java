/*
 * Supplies a layout id and view type per item, plus the type count.
 */
package com.brivodex.shopping.uilibrary.adapter.listview;

public interface MultiItemTypeSupport<T>
{
    int getLayoutId(int position, T t);

    int getViewTypeCount();

    int getItemViewType(int position, T t);
}
