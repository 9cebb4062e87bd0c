/*
 * Completes an authorization-code login. wxLogin posts the code; on a successful reply that
 * carries data, it stores the user info in ConfigValue.userinfo, saves the token through SPUtils
 * under the key token, and moves the GuideView to the main screen.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.UserInfoModel;
import com.brivodex.shop.utils.SPUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.GuideView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class GuidePresenter extends BasePresenter {
    private GuideView guideView;
    protected Context context;

    public GuidePresenter(GuideView guideView) {
        this.guideView = guideView;
    }

    public void wxLogin(final Context context, String code) {
        // The request carries only the code, with no token entries, since the token is what this
        // call returns.
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        initLoadDialog(context);
        mLoadingDialog.show();
        OkHttpClientManager.postAsyn(context, "https://mall.example/shopapi/Wxoauth/oauth2", params,
                new BaseDelegate.ResultCallback<UserInfoModel>() {
                    @Override
                    public void onError(Request request, Object tag, Exception e) {
                        Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(UserInfoModel response, Object tag) {
                        mLoadingDialog.dismiss();
                        // There are four outcomes. A successful reply with data logs the user in.
                        // A successful reply with null data does nothing beyond the dismissed
                        // dialog. An unsuccessful reply shows its message. A null response is
                        // simply ignored after the dismiss.
                        if (response != null && response.isResult()) {
                            if (response.getData() != null) {
                                ConfigValue.userinfo = response.getData();
                                SPUtils.put(context, "token", response.getData().getToken());
                                guideView.to_main();
                            }

                        } else if (response != null) {

                            Utils.showToast(context, response.getMsg());
                        }

                    }
                }, true);
    }

}
