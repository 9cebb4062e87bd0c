/*
 * QuickAdapter that binds each ProductInfoAttr's name and value into an item_product_attr row.
 */
package com.brivodex.shop.adapter.goodinfo;

import android.content.Context;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.model.ProductInfoAttr;
import com.brivodex.shopping.uilibrary.adapter.recyclerview.BaseAdapterHelper;
import com.brivodex.shopping.uilibrary.adapter.recyclerview.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a product's attributes: name and value. A null list shows no rows.
 */
public class ProductInfoAttrAdapter extends QuickAdapter<ProductInfoAttr> {

    public ProductInfoAttrAdapter(Context context, List<ProductInfoAttr> attrs) {
        // A null list is replaced by a new empty one, so the base adapter always has a list to
        // count and shows zero rows.
        super(context, R.layout.item_product_attr, attrs == null ? new ArrayList<ProductInfoAttr>() : attrs);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ProductInfoAttr attr) {
        ((TextView) helper.getView(R.id.tv_attr_name)).setText(attr.getAttr_name());
        ((TextView) helper.getView(R.id.tv_attr_value)).setText(attr.getAttr_value());
    }
}
