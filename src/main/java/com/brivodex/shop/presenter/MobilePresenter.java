/*
 * Binds a phone number to the logged-in account in two steps: do_sendcode asks the server for a
 * verification code, then submitData sends that code together with the number. Each method shows
 * the loading dialog, builds the token map, posts, dismisses the dialog and reports to MobileView
 * through send_result or save_result. Unlike most presenters here, a missing login only produces a
 * toast with ExceptionHelper's message, and the view is not sent to login.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.MobileView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class MobilePresenter extends BasePresenter {
    private MobileView mobileView;

    public MobilePresenter(MobileView mobileView){
        this.mobileView = mobileView;
    }
    public void submitData(final Context context, String code, String mobile){
        initLoadDialog(context);
        mLoadingDialog.show();

        Map<String, String> maps = null;
        try {
            maps = getTokenMap(context);
        } catch (NoLoginException e) {
            e.printStackTrace();
            Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            return;
        }
        // The keys are "code" and "mobile". do_sendcode sends the same number under "telephone"
        // instead.
        maps.put("code", code);
        maps.put("mobile", mobile);

        OkHttpClientManager.postAsyn(context, "https://shop.example/shopapi/user/bind_mobile",maps, new BaseDelegate.ResultCallback<BaseInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                mLoadingDialog.dismiss();
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(BaseInfoModel response, Object tag) {
                mLoadingDialog.dismiss();
                mobileView.save_result(response);
            }
        }, true);
    }

    public void do_sendcode(final Context context, String mobile){
        initLoadDialog(context);
        mLoadingDialog.show();
        Map<String, String> maps = null;
        try {
            maps = getTokenMap(context);
        } catch (NoLoginException e) {
            e.printStackTrace();
            Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            return;
        }
        // The code request posts to a login path rather than a user path, yet it still carries the
        // token fields from getTokenMap.
        maps.put("telephone", mobile);

        OkHttpClientManager.postAsyn(context, "https://shop.example/shopapi/login/sendVerifyCodeReg",maps, new BaseDelegate.ResultCallback<BaseInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                mLoadingDialog.dismiss();
            }

            @Override
            public void onResponse(BaseInfoModel response, Object tag) {
                mLoadingDialog.dismiss();
                mobileView.send_result(response);
            }
        }, true);
    }
}
