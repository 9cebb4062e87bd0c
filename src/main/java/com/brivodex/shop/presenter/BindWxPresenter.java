/*
 * Binds or re-binds an external account to the signed-in user from an authorization code. Both
 * methods follow the same sequence: show the inherited loading dialog, take the token parameters
 * from getTokenMap, add the code, post asynchronously, and pass the UserInfoModel result to the
 * BindWxView. They differ only in the endpoint.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.UserInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.BindWxView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class BindWxPresenter extends BasePresenter {
    private BindWxView bindWxView;

    public BindWxPresenter(BindWxView bindWxView) {
        this.bindWxView = bindWxView;
    }

    public void bind_wx(final Context context, String code) {
        initLoadDialog(context);
        mLoadingDialog.show();
        Map<String, String> params = null;
        try {
            params = getTokenMap(context);
        } catch (NoLoginException e) {
            // On a missing login, the exception text is shown as a toast and the view is sent to
            // login. Returning here skips the request entirely.
            e.printStackTrace();
            Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            bindWxView.to_login();
            return;
        }
        // The code is added on top of the token entries, so the map returned by getTokenMap has to
        // accept further puts.
        params.put("code", code);
        OkHttpClientManager.postAsyn(context, "https://mall.example/shopapi/Wxoauth/bindWeixin", params , new BaseDelegate.ResultCallback<UserInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                // Errors only produce a toast. The view is not told, so it keeps whatever state it
                // had before the call.
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                mLoadingDialog.dismiss();
            }

            @Override
            public void onResponse(UserInfoModel response, Object tag) {
                mLoadingDialog.dismiss();
                bindWxView.show_bindwxresult(response);
            }
        }, true);
    }

    /**
     * Same flow as bind_wx, but posts to the rebind endpoint. The reply goes to the same
     * show_bindwxresult handler, so the view cannot tell which of the two calls produced it.
     */
    public void rebind_wx(final Context context, String code) {
        initLoadDialog(context);
        mLoadingDialog.show();
        Map<String, String> params = null;
        try {
            params = getTokenMap(context);
        } catch (NoLoginException e) {
            e.printStackTrace();
            Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            bindWxView.to_login();
            return;
        }
        params.put("code", code);
        OkHttpClientManager.postAsyn(context, "https://mall.example/shopapi/Wxoauth/rebindWeixin", params, new BaseDelegate.ResultCallback<UserInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                mLoadingDialog.dismiss();
            }

            @Override
            public void onResponse(UserInfoModel response, Object tag) {
                mLoadingDialog.dismiss();
                bindWxView.show_bindwxresult(response);
            }
        }, true);
    }
}
