/*
 * Shows one product's details inside a one-page pager and lets the user share the product or go on
 * to buy it. initView builds the views and registers the single ProductBaseInfoFragment. initData
 * asks ProductDetailPresenter to load the product from the "url" intent extra, and the presenter
 * answers through onLoadGoodsInfoDatas, which stores the result in productInfo and fills the
 * fragment. The share and buy clicks both read productInfo, so they depend on that callback having
 * run; until then they show a toast and close the screen.
 */
package com.brivodex.shop.activity.order;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.adapter.goodinfo.ItemTitlePagerAdapter;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.fragment.product.ProductBaseInfoFragment;
import com.brivodex.shop.model.ProductInfo;
import com.brivodex.shop.model.ProductInfoModel;
import com.brivodex.shop.pop.SharePopupWindow;
import com.brivodex.shop.presenter.ProductDetailPresenter;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.ProductDetailView;
import com.brivodex.shopping.uilibrary.goodwidget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoActivity extends BaseRedActivity implements ProductDetailView, View.OnClickListener {

    public NoScrollViewPager vp_content;
    public TextView tv_title;
    private LinearLayout lin_buy, lin_share, lin_content, ll_back;
    private List<Fragment> list_fragment = new ArrayList<>();
    private ProductDetailPresenter mPresenter;
    /**
     * Kept as a field as well as in list_fragment so the load callback can push data straight into
     * the page the pager shows.
     */
    private ProductBaseInfoFragment productsInfoFragment;
    /**
     * Null until a successful load; both the share and buy handlers check it before building their
     * links.
     */
    private ProductInfo productInfo;
    private String url;

    @Override
    public void initView() {
        setContentView(R.layout.activity_productinfo);
        vp_content = (NoScrollViewPager) findViewById(R.id.vp_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.title_product_info));
        lin_buy = (LinearLayout) findViewById(R.id.lin_buy);
        lin_share = (LinearLayout) findViewById(R.id.lin_share);
        lin_content = (LinearLayout) findViewById(R.id.lin_content);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        lin_buy.setOnClickListener(this);
        lin_share.setOnClickListener(this);
        // The assignment inside add makes the field and the pager's only page the same fragment
        // instance.
        list_fragment.add(productsInfoFragment = new ProductBaseInfoFragment());
        // One fragment and one tab title, so the pager has exactly one page.
        vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), list_fragment,
                new String[]{"商品"}));
        vp_content.setOffscreenPageLimit(1);
    }

    @Override
    protected void initData() {
        mPresenter = new ProductDetailPresenter(mcontext);
        // A zero result from isNetworkAvailable is treated as no connection: the screen toasts and
        // closes without starting a load.
        if (Utils.isNetworkAvailable(this) != 0) {
            // getStringExtra returns null when the caller put no "url" extra, and that value is
            // passed on to the presenter as is.
            url = getIntent().getStringExtra("url");
            mPresenter.LoadDetatileDataByUrl(mcontext, url);
        } else {
            Utils.showToast(mcontext, "网络异常");
            finish();
        }
    }

    @Override
    public void onLoadGoodsInfoDatas(@Nullable ProductInfoModel model) {
        // The fragment is filled only when the result flag is set and data is present; every other
        // outcome shows the server message and closes the screen.
        if (model.isResult()) {
            if (model != null && model.getData() != null) {
                productInfo = model.getData();
                //这里进行base信息的展示
                productsInfoFragment.initViewData(productInfo.getBase());
                // The fragment gets the base info first, then the gallery images, then the whole
                // product object.
                productsInfoFragment.setLoopView(productInfo.getGallery());
                productsInfoFragment.setProductInfo(productInfo);
            } else {
                Utils.showToast(mcontext, model.getMsg());
                finish();
            }
        } else {
            Utils.showToast(mcontext, model.getMsg());
            finish();
        }
    }

    @Override
    public void error(String msg, Object tag) {

    }

    @Override
    public void to_login() {
        toLogin();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.lin_share:
                // Sharing needs the product id and name, so without loaded data the screen is
                // closed instead.
                if (productInfo == null) {
                    Utils.showToast(mcontext, "获取产品信息错误");
                    finish();
                    break;
                }

                // The share link carries the product id and the current user's guid as path
                // segments.
                String sharelink = "https://pay.shop.example/" + "shopapi/info/product_share/pid/" + productInfo.getBase().getProduct_id()
                        + "/uid/" + ConfigValue.userinfo.getGuid();
                SharePopupWindow share = new SharePopupWindow(mcontext, productInfo.getBase().getProduct_name()
                        , mcontext.getResources().getString(R.string.product_sharedesc), sharelink);
                share.showShareWindow();
                // The popup is anchored to the content layout and pinned to the bottom centre with
                // zero offsets.
                share.showAtLocation((View) findViewById(R.id.lin_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.lin_buy:
                if (productInfo == null) {
                    Utils.showToast(mcontext, "获取产品信息错误");
                    finish();
                    break;
                }

                // ConfirmOrderActivity is given a request url that ends in the product id, under
                // the same "url" extra key this screen reads for itself.
                Intent intent = new Intent(mcontext, ConfirmOrderActivity.class);
                intent.putExtra("url", "https://pay.shop.example/" + "shopapi/product/productinfo_tobuy/"
                        + "product_id/" + productInfo.getBase().getProduct_id());
                startActivity(intent);
                break;
            default:
                break;

        }
    }
}
