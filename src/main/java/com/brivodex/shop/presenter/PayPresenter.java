/*
 * Starts payments and the Alipay binding. Each goes through a POST whose PayModel reply reaches
 * PayView.pay_result only when isResult() is true; otherwise the server message is shown as a
 * toast. create_pay pays with caller-built parameters, pay_orderid pays an existing order by
 * number, and pay_bindzfb requests the binding. In the two payment methods, the type strings "1",
 * "2" and "5" each select one URL. Every method shows the loading dialog and dismisses it in both
 * callbacks.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.PayModel;
import com.brivodex.shop.utils.TokenUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.PayView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class PayPresenter extends BasePresenter {

    private PayView payView;

    public PayPresenter(PayView payView) {
        this.payView = payView;
    }

    public void create_pay(final Context context, String pay_type, Map params) {
        initLoadDialog(context);
        mLoadingDialog.show();

        // The caller's own params map is changed in place. The token comes from TokenUtils rather
        // than getTokenMap, so this method has no NoLoginException path.
        params.put("token", TokenUtils.getToken(context));
        String url = "";
        // Comparing with "1".equals(pay_type) stays false for a null pay_type instead of throwing.
        if("1".equals(pay_type)){//支付宝
            url = "https://shop.example/api/alipay/createAppOrderApi";
        }else if("2".equals(pay_type)){//余额
            url = "https://shop.example/shopapi/user/pay_yue";
        }else if("5".equals(pay_type)){//微信
            url = "https://shop.example/api/wxpay/createAppOrderApi";
        }

        OkHttpClientManager.postAsyn(context, url, params, new BaseDelegate.ResultCallback<PayModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                mLoadingDialog.dismiss();
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(PayModel response, Object tag) {
                mLoadingDialog.dismiss();
                // A reply with isResult() false still arrives here. The dialog is already gone,
                // only the message is shown, and no view callback runs.
                if(response.isResult()){
                    payView.pay_result(response);
                }else{
                    Utils.showToast(context, response.getMsg());
                }
            }
        });
    }

    /**
     * Uses the same type codes as create_pay but posts to the order repay endpoints, sending only
     * the token fields plus order_no.
     */
    public void pay_orderid(final Context context, String order_no, String pay_type) {
        initLoadDialog(context);
        mLoadingDialog.show();

        Map<String, String> maps = null;
        try {
            maps = getTokenMap(context);
        } catch (NoLoginException e) {
            payView.to_login();
            return;
        }
        maps.put("order_no",order_no);
        String url = "";
        if("1".equals(pay_type)){//支付宝
            url = "https://shop.example/shopapi/order/repay_orderzfb";
        }else if("2".equals(pay_type)){//余额
            url = "https://shop.example/shopapi/order/repay_orderyue";
        }else if("5".equals(pay_type)){//微信
            url = "https://shop.example/shopapi/order/repay_orderwx";
        }

        OkHttpClientManager.postAsyn(context, url, maps, new BaseDelegate.ResultCallback<PayModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                mLoadingDialog.dismiss();
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(PayModel response, Object tag) {
                mLoadingDialog.dismiss();
                if(response.isResult()){
                    payView.pay_result(response);
                }else{
                    Utils.showToast(context, response.getMsg());
                }
            }
        });
    }

    /*****支付宝绑定*****/
    public void pay_bindzfb(final Context context){
        // Posts only the token fields. The reply passes the same isResult check and reaches the
        // same pay_result callback as a payment, so the view receives both kinds of PayModel in
        // one place.
        initLoadDialog(context);
        mLoadingDialog.show();

        Map<String, String> maps = null;
        try {
            maps = getTokenMap(context);
        } catch (NoLoginException e) {
            payView.to_login();
            return;
        }

        OkHttpClientManager.postAsyn(context, "https://shop.example/api/alipay/bindAlipay", maps, new BaseDelegate.ResultCallback<PayModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                mLoadingDialog.dismiss();
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(PayModel response, Object tag) {
                mLoadingDialog.dismiss();
                if(response.isResult()){
                    payView.pay_result(response);
                }else{
                    Utils.showToast(context, response.getMsg());
                }
            }
        });
    }
}
