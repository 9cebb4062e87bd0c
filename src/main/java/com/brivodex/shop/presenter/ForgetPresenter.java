/*
 * Handles the forgotten-password flow without any login. do_sendcode asks for a verification code
 * for a phone number, and submitData posts the code, phone number and new password. Each method
 * builds a fresh HashMap rather than a token map and shows the inherited loading dialog. On a
 * reply, each notifies the ForgetView and then toasts the server's message.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.ForgetView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class ForgetPresenter extends BasePresenter {
   private ForgetView forgetView;

    public ForgetPresenter(ForgetView forgetView) {
        this.forgetView = forgetView;
    }

    /**
     * The name parameter is sent under the key mobile, so callers pass the phone number here
     * rather than a display name.
     */
    public void submitData(final Context context, String code, String name, String password) {
        initLoadDialog(context);
        mLoadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", name);
        params.put("password", password);
        params.put("code", code);
        OkHttpClientManager.postAsyn(context, "https://mall.example/shopapi/login/forgetpassword", params,
                new BaseDelegate.ResultCallback<BaseInfoModel>() {
                    @Override
                    public void onError(Request request, Object tag, Exception e) {
                        mLoadingDialog.dismiss();
                        Utils.showToast(context, ExceptionHelper.getMessage(e, context));

                    }

                    @Override
                    public void onResponse(BaseInfoModel response, Object tag) {
                        mLoadingDialog.dismiss();
                        // The view is told first and the server's message is toasted afterwards,
                        // on every parsed reply, whether it reports success or failure.
                        forgetView.forget_result(response);
                        Utils.showToast(context, response.getMsg());

                    }
                }, true);
    }

    public void do_sendcode(final Context context, String mobile) {
        initLoadDialog(context);
        mLoadingDialog.show();
        Map<String, String> params = new HashMap<>();
        // Here the number goes under the key telephone, not mobile as in submitData.
        params.put("telephone", mobile);
        OkHttpClientManager.postAsyn(context, "https://mall.example/shopapi/login/sendVerifyCodePwd", params,
                new BaseDelegate.ResultCallback<BaseInfoModel>() {
                    @Override
                    public void onError(Request request, Object tag, Exception e) {
                        Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(BaseInfoModel response, Object tag) {
                        mLoadingDialog.dismiss();
                        // send_result gets the reply whatever its outcome, followed by a toast of
                        // its message.
                        forgetView.send_result(response);
                        Utils.showToast(context, response.getMsg());
                    }
                }, true);
    }
}
