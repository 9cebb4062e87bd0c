/*
 * Posts a single token-only request to the shengji_jinpai endpoint and passes the resulting
 * BaseInfoModel to JinFengJpView.jinfeng_result. The loading dialog from BasePresenter is shown
 * first and dismissed in both callbacks. A missing login calls to_login instead of posting.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.JinFengJpView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class JinjiPresenter extends BasePresenter {

    private JinFengJpView jinFengJpView;

    public JinjiPresenter(JinFengJpView jinFengJpView) {
        this.jinFengJpView = jinFengJpView;
    }

    public void shengji_jinpai(final Context context) {
        initLoadDialog(context);
        mLoadingDialog.show();

        // No fields are added beyond what getTokenMap supplies.
        Map<String, String> maps = null;
        try {
            maps = getTokenMap(context);
        } catch (NoLoginException e) {
            jinFengJpView.to_login();
            return;
        }

        OkHttpClientManager.postAsyn(context, "https://shop.example/shopapi/user/shengji_jinpai", maps, new BaseDelegate.ResultCallback<BaseInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                // The toast is shown before the dialog is dismissed, and both steps run on every
                // failure.
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                mLoadingDialog.dismiss();
            }

            @Override
            public void onResponse(BaseInfoModel response, Object tag) {
                mLoadingDialog.dismiss();
                jinFengJpView.jinfeng_result(response);
            }
        }, true);
    }


}
