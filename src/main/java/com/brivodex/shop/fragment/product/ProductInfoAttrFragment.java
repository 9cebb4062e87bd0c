/*
 * Shows a product's attribute list in a ListView. newInstance puts the list into the fragment
 * arguments and onAttach keeps the host as a ProductInfoActivity. onCreateView then reads the list
 * back and binds it through ProductInfoAttrAdapter. Because the data travels in the arguments
 * bundle rather than a constructor, it comes back when the system recreates the fragment.
 */
package com.brivodex.shop.fragment.product;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.order.ProductInfoActivity;
import com.brivodex.shop.adapter.goodinfo.ProductInfoAttrAdapter;
import com.brivodex.shop.model.ProductInfoAttr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品属性
 */
public class ProductInfoAttrFragment extends Fragment {
    public ListView lv_config;
    private List<ProductInfoAttr> attrs;
    public ProductInfoActivity activity;

    public static ProductInfoAttrFragment newInstance(List<ProductInfoAttr> attr) {
        ProductInfoAttrFragment fragment = new ProductInfoAttrFragment();

        Bundle mbundle = new Bundle();
        // The list must be Serializable for this cast. onCreateView later casts it to ArrayList,
        // so any other List type fails there with ClassCastException.
        mbundle.putSerializable("attrs", (Serializable) attr);

        fragment.setArguments(mbundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ProductInfoActivity or this cast throws. onAttach runs before
        // onCreateView, so activity is set by the time the adapter is built.
        activity = (ProductInfoActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_item_config, null);
        lv_config = (ListView) inflate.findViewById(R.id.lv_config);
        lv_config.setFocusable(false);
        Bundle arguments = getArguments();
        if (arguments != null) {

            attrs = (ArrayList) arguments.getSerializable("attrs");

        }
        lv_config.setAdapter(new ProductInfoAttrAdapter(activity,attrs));
        return inflate;
    }
}
