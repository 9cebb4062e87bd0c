package com.brivodex.shop.adapter.goodinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.model.ProductInfoAttr;

import java.util.List;

/**
 * Rows of a product's attributes: name and value. A null list shows no rows.
 */
public class ProductInfoAttrAdapter extends BaseAdapter {
    private Context context;
    private List<ProductInfoAttr> attrs;

    public ProductInfoAttrAdapter(Context context, List<ProductInfoAttr> attrs) {
        this.context = context;
        this.attrs = attrs;
    }

    @Override
    public int getCount() {
        return attrs == null ? 0 : attrs.size();
    }

    @Override
    public Object getItem(int position) {
        return attrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_attr, parent, false);
        }
        ProductInfoAttr attr = attrs.get(position);
        ((TextView) convertView.findViewById(R.id.tv_attr_name)).setText(attr.getAttr_name());
        ((TextView) convertView.findViewById(R.id.tv_attr_value)).setText(attr.getAttr_value());
        return convertView;
    }
}
