/*
 * Calls two customer endpoints for the signed-in user. selectCustomer posts a guid and reports the
 * reply through select_result; customer_count posts only the token map and reports through
 * count_result. Both show the inherited loading dialog first and dismiss it in whichever callback
 * runs. The view sits in a field that setCustomerView can replace, and each callback reads that
 * field when the reply arrives, so a view swapped in during a request receives its result.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.CustomerView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class CustomerPresenter extends BasePresenter {
  private CustomerView customerView;

    public CustomerView getCustomerView() {
        return customerView;
    }

    public void setCustomerView(CustomerView customerView) {
        this.customerView = customerView;
    }

    public CustomerPresenter(CustomerView customerView) {
        this.customerView = customerView;
    }

    public void selectCustomer(final Context context, String guid){
        initLoadDialog(context);
        mLoadingDialog.show();
        Map<String, String> params;
        try {
            params = getTokenMap(context);
        } catch (NoLoginException e) {
            // A missing login only shows the exception's message. Unlike the other presenters
            // there is no redirect to login, and the method returns without sending anything.
            e.printStackTrace();
            Utils.showToast(context, ExceptionHelper.getMessage(e,context));
            return;
        }
        // The guid is the only field added to the token entries.
        params.put("guid", guid);
         OkHttpClientManager.postAsyn(context,"https://mall.example/shopapi/user/customer_select",params,new BaseDelegate.ResultCallback<BaseInfoModel>() {
             @Override
             public void onError(Request request, Object tag, Exception e) {
                 mLoadingDialog.dismiss();
                 Utils.showToast(context, ExceptionHelper.getMessage(e,context));
             }

             @Override
             public void onResponse(BaseInfoModel response, Object tag) {
                 mLoadingDialog.dismiss();
                 customerView.select_result(response);
             }
         },true);
    }

    /**
     * Same sequence as selectCustomer but with no extra parameters; the count comes back inside a
     * BaseInfoModel.
     */
    public void customer_count(final Context context){
        initLoadDialog(context);
         mLoadingDialog.show();
        Map<String, String> params;
        try {
            params = getTokenMap(context);
        } catch (NoLoginException e) {
            e.printStackTrace();
            Utils.showToast(context, ExceptionHelper.getMessage(e,context));
            return;
        }
        OkHttpClientManager.postAsyn(context,"https://mall.example/shopapi/user/customer_cot",params,new BaseDelegate.ResultCallback<BaseInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e,context));
                mLoadingDialog.dismiss();
            }

            @Override
            public void onResponse(BaseInfoModel response, Object tag) {
                mLoadingDialog.dismiss();
                customerView.count_result(response);
            }
        },true);
    }
}
