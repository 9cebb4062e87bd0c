/*
 * Runs the same version check as Update2Presenter but inside BasePresenter's loading dialog. The
 * dialog is shown before the request and dismissed in both callbacks, so the screen is blocked
 * until the server answers or the call fails.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.UpdateView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class UpdatePresenter extends BasePresenter {
    private UpdateView updateView;

    public UpdatePresenter(UpdateView updateView) {
        this.updateView = updateView;
    }

    public void update_version(final Context context) {
        // initLoadDialog is called before mLoadingDialog is touched, so show() and both dismiss()
        // calls act on the dialog set up for this context.
        initLoadDialog(context);
        mLoadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("v", Utils.getVersionName(context));
        params.put("system", "android");
        OkHttpClientManager.postAsyn(context, "https://api.shop.example/shopapi/info/isUpdate", params, new BaseDelegate.ResultCallback<BaseInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                // Each callback dismisses first, so the dialog closes whichever way the request
                // ends.
                mLoadingDialog.dismiss();
                Utils.showToast(context, ExceptionHelper.getMessage(e,context));
            }

            @Override
            public void onResponse(BaseInfoModel response, Object tag) {
                mLoadingDialog.dismiss();
                // As in Update2Presenter, isResult() is not checked; show_version receives every
                // parsed reply.
                updateView.show_version(response);
            }
        }, true);
    }
}
