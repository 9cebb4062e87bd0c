/*
 * Draws a product's base fields, picture gallery and attribute list, each handed in by its own
 * setter at any time. Every setter stores its data in a field and calls a show method. Each show
 * method returns early while its data or its views are still null. initData calls all three show
 * methods so that data stored earlier is drawn. initView reads rootView, so it needs onCreateView
 * to have run first.
 */
package com.brivodex.shop.fragment.product;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.fragment.BaseFragment;
import com.brivodex.shop.model.ProductInfo;
import com.brivodex.shop.model.ProductInfoBase;
import com.brivodex.shop.model.ProductInfoImg;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 商品: gallery, base fields and the attribute list of a product. Data that arrives before the
 * view exists is shown once it does.
 */
public class ProductBaseInfoFragment extends BaseFragment {
    /**
     * Set in onCreateView; showAttr treats a non-null value as proof that the view exists.
     */
    private View rootView;
    /**
     * These widgets stay null until initView runs, which showBase and showGallery test before
     * drawing.
     */
    private ViewPager vp_gallery;
    private SimpleDraweeView iv_product_thumb;
    private TextView tv_product_name, tv_payprice, tv_orig_price, tv_price;

    /**
     * The last data given to each setter, kept so that initData can draw it later; each new setter
     * call replaces it.
     */
    private ProductInfoBase base;
    private List<ProductInfoImg> gallery;
    private ProductInfo productInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_product_base_info, container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        vp_gallery = (ViewPager) rootView.findViewById(R.id.vp_gallery);
        iv_product_thumb = (SimpleDraweeView) rootView.findViewById(R.id.iv_product_thumb);
        tv_product_name = (TextView) rootView.findViewById(R.id.tv_product_name);
        tv_payprice = (TextView) rootView.findViewById(R.id.tv_payprice);
        tv_orig_price = (TextView) rootView.findViewById(R.id.tv_orig_price);
        // setFlags replaces all of the paint's flags, so anti-aliasing is set again together with
        // the strike-through on the original price.
        tv_orig_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_price = (TextView) rootView.findViewById(R.id.tv_price);
    }

    @Override
    protected void initData() {
        // Any call whose data has not arrived yet returns at once, so the order of these calls
        // does not matter.
        showBase();
        showGallery();
        showAttr();
    }

    public void initViewData(ProductInfoBase base) {
        this.base = base;
        showBase();
    }

    /**
     * Every call builds a new adapter, so the pager starts again from the new list.
     */
    public void setLoopView(List<ProductInfoImg> gallery) {
        this.gallery = gallery;
        showGallery();
    }

    /**
     * Every call swaps in a new attribute child fragment for the previous one.
     */
    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
        showAttr();
    }

    private void showBase() {
        // initView finds all the widgets in one pass, so one of them being non-null shows that the
        // others are set too.
        if (base == null || tv_product_name == null) {
            return;
        }
        tv_product_name.setText(base.getProduct_name());
        tv_payprice.setText(base.getPay_price());
        tv_orig_price.setText(base.getOrig_price());
        tv_price.setText(base.getPrice());
        iv_product_thumb.setImageURI(Uri.parse(base.getProduct_thumb()));
    }

    private void showGallery() {
        if (gallery == null || vp_gallery == null) {
            return;
        }
        // A fresh adapter is built instead of the old one being updated, so no change notification
        // is needed.
        vp_gallery.setAdapter(new GalleryAdapter(gallery));
    }

    private void showAttr() {
        // commitAllowingStateLoss below does not throw if state is already saved, but then the
        // swap may be lost when the fragment is restored.
        if (productInfo == null || rootView == null) {
            return;
        }
        // 商品属性列表作为子Fragment显示
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_attr, ProductInfoAttrFragment.newInstance(productInfo.getAttr()))
                .commitAllowingStateLoss();
    }

    /**
     * Builds one image view per page when the pager asks for it and removes it when the pager
     * drops it; views are never reused.
     */
    private class GalleryAdapter extends PagerAdapter {
        private List<ProductInfoImg> imgs;

        GalleryAdapter(List<ProductInfoImg> imgs) {
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            // An empty list gives a pager with no pages.
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(mcontext);
            imageView.setImageURI(Uri.parse(imgs.get(position).getImg_url()));
            // The pager does not attach the view itself, so it must be added here before it is
            // returned.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }
}
