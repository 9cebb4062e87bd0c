/*
 * Loads a product's details from a caller-given URL. It posts the token map and passes the
 * ProductInfoModel to ProductDetailView.onLoadGoodsInfoDatas, with the loading dialog shown for
 * the length of the request.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.ProductInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.ProductDetailView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class ProductDetailPresenter extends BasePresenter {

    private ProductDetailView productDetailView;

    /**
     * The context passed in must itself implement ProductDetailView; otherwise the cast throws
     * ClassCastException during construction.
     */
    public ProductDetailPresenter(Context context) {
        this.productDetailView = (ProductDetailView)context;
    }

    /**
     * mContext may differ from the constructor's context. It is the one used for the dialog, the
     * token map and the toasts.
     */
    public void LoadDetatileDataByUrl(final Context mContext, String url) {
        initLoadDialog(mContext);
        mLoadingDialog.show();
        Map<String, String> maps = null;
        try {
            maps = getTokenMap(mContext);
        } catch (NoLoginException e) {
            // Without a stored login, no post is made and the view goes to to_login.
            productDetailView.to_login();
            return;
        }

        OkHttpClientManager.postAsyn(mContext, url, maps, new BaseDelegate.ResultCallback<ProductInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                mLoadingDialog.dismiss();
                Utils.showToast(mContext, ExceptionHelper.getMessage(e, mContext));
            }

            @Override
            public void onResponse(ProductInfoModel response, Object tag) {
                mLoadingDialog.dismiss();
                productDetailView.onLoadGoodsInfoDatas(response);
            }
        });
    }
}
