/*
 * Posts a token-only logout request and passes the BaseInfoModel reply to
 * LogoutView.logout_result. This class clears no stored data itself. The loading dialog is shown
 * before the request and dismissed in both callbacks.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.LogoutView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class LogoutPresenter extends BasePresenter{
    private LogoutView logoutView;

    public LogoutPresenter(LogoutView logoutView){
        this.logoutView = logoutView;
    }
    public void logout(final Context context){
        initLoadDialog(context);
        mLoadingDialog.show();
        Map<String, String> maps = null;
        try {
            // With no stored login, the server call is skipped and the view is sent to login.
            maps = getTokenMap(context);
        } catch (NoLoginException e) {
            e.printStackTrace();
            logoutView.to_login();
            return;
        }

        OkHttpClientManager.postAsyn(context, "https://shop.example/shopapi/user/logout",maps, new BaseDelegate.ResultCallback<BaseInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                mLoadingDialog.dismiss();
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(BaseInfoModel response, Object tag) {
                mLoadingDialog.dismiss();
                logoutView.logout_result(response);
            }
        }, true);
    }
}
