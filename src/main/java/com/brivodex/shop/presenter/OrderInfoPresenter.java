/*
 * Loads one order's details from a caller-supplied URL. It posts the token map and hands the
 * parsed OrderInfoModel to OrderInfoView.show_orderinfo. The loading dialog stays up for the
 * request and is dismissed on both outcomes. With no login, the view is sent to to_login.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.OrderInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.OrderInfoView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class OrderInfoPresenter extends BasePresenter {

    private OrderInfoView orderInforView;

    public OrderInfoPresenter(OrderInfoView orderInforView) {
        this.orderInforView = orderInforView;
    }

    /**
     * The url is posted to exactly as given, so any order identifier must already be in it. Only
     * the token fields go in the body.
     */
    public void load_orderInfo(final Context context, String url) {
        initLoadDialog(context);//初始化对话框
        mLoadingDialog.show();//显示提示语

        Map<String, String> maps = null;
        try {
            maps = getTokenMap(context);
        } catch (NoLoginException e) {
            orderInforView.to_login();
            return;
        }

        OkHttpClientManager.postAsyn(context, url, maps, new BaseDelegate.ResultCallback<OrderInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                mLoadingDialog.dismiss();
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(OrderInfoModel response, Object tag) {
                mLoadingDialog.dismiss();
                orderInforView.show_orderinfo(response);
            }
        }, true);
    }
}
