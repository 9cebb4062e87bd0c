/*
 * Asks the server whether a newer app version exists and hands the reply to an UpdateView, with no
 * loading dialog. Failures only show a toast built from the exception.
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

public class Update2Presenter extends BasePresenter {
    private UpdateView updateView;

    public Update2Presenter(UpdateView updateView) {
        this.updateView = updateView;
    }

    /**
     * Posts the installed version name under "v" and the fixed platform "android" as "system". The
     * trailing boolean is passed to postAsyn unchanged.
     */
    public void update_version(final Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("v", Utils.getVersionName(context));
        params.put("system", "android");
        OkHttpClientManager.postAsyn(context, "https://api.shop.example/shopapi/info/isUpdate", params, new BaseDelegate.ResultCallback<BaseInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                // Only a toast is shown on failure; the view gets no callback, so it cannot tell a
                // failed check from one still running.
                Utils.showToast(context, ExceptionHelper.getMessage(e,context));
            }

            @Override
            public void onResponse(BaseInfoModel response, Object tag) {
                // The reply goes to the view without checking isResult(), so show_version must
                // handle unsuccessful replies itself.
                updateView.show_version(response);
            }
        }, true);
    }
}
