/*
 * Creates or edits a shipping address for the logged-in user. add_address and update_address build
 * the same field set on top of the token map and post it to their matching endpoints.
 * update_address adds only address_id to name the record to change. Both report through
 * NewAddressView.save_result with a BaseModel. The loading dialog spans each request, and a
 * missing login sends the view to to_login.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.NewAddressView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class NewAddressPresenter extends BasePresenter {
    private NewAddressView newAddressView;

    public NewAddressPresenter(NewAddressView newAddressView){
        this.newAddressView = newAddressView;
    }
    public void add_address(final Context context, String username, String address, String number, String provence, String city, String district){
        initLoadDialog(context);
        mLoadingDialog.show();

        Map<String, String> maps = null;
        try {
            maps = getTokenMap(context);
        } catch (NoLoginException e) {
            e.printStackTrace();
            newAddressView.to_login();
            return;
        }
        // The parameter spelled provence is sent under the key "province".
        maps.put("city",city);
        maps.put("province",provence);
        maps.put("district",district);
        // username fills both "address_name" and "name", and number fills both "tel" and "mobile",
        // so each pair always carries the same value. Renaming one key means keeping its twin in
        // step.
        maps.put("address_name",username);
        maps.put("name",username);
        maps.put("address",address);
        maps.put("tel",number);
        maps.put("mobile",number);

        OkHttpClientManager.postAsyn(context, "https://shop.example/shopapi/user/add_address",maps, new BaseDelegate.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                mLoadingDialog.dismiss();
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(BaseModel response, Object tag) {
                mLoadingDialog.dismiss();
                newAddressView.save_result(response);
            }
        }, true);
    }

    /**
     * Takes the same fields as add_address plus address_id, which identifies the address being
     * updated.
     */
    public void update_address(final Context context, String address_id, String username, String address, String number, String provence, String city, String district){
        initLoadDialog(context);
        mLoadingDialog.show();

        Map<String, String> maps = null;
        try {
            maps = getTokenMap(context);
        } catch (NoLoginException e) {
            e.printStackTrace();
            newAddressView.to_login();
            return;
        }
        // Of all the keys, only address_id sets this request apart from add_address.
        maps.put("address_id",address_id);
        maps.put("city",city);
        maps.put("province",provence);
        maps.put("district",district);
        maps.put("address_name",username);
        maps.put("name",username);
        maps.put("address",address);
        maps.put("tel",number);
        maps.put("mobile",number);

        OkHttpClientManager.postAsyn(context, "https://shop.example/shopapi/user/update_address",maps, new BaseDelegate.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                mLoadingDialog.dismiss();
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(BaseModel response, Object tag) {
                mLoadingDialog.dismiss();
                newAddressView.save_result(response);
            }
        }, true);
    }
}
