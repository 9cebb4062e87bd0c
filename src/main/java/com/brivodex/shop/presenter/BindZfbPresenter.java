/*
 * Submits a name and account pair for the signed-in user and reports the server's BaseInfoModel
 * reply to a BindZfbView. The inherited loading dialog stays shown while the asynchronous post
 * runs.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.BindZfbView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class BindZfbPresenter extends BasePresenter {
    private BindZfbView bindZfbView;

    public BindZfbPresenter(BindZfbView bindZfbView) {
        this.bindZfbView = bindZfbView;
    }

    public void bind_zfb(final Context context, String name, String zhifubao) {
        initLoadDialog(context);
        mLoadingDialog.show();
        Map<String, String> params = null;
        try {
            params = getTokenMap(context);
        } catch (NoLoginException e) {
            // Without a login, the view is routed to login with no toast, and no request is sent.
            e.printStackTrace();
            bindZfbView.to_login();
            return;
        }
        // The two values travel under the keys xingming and zhanghao, added after the token
        // entries from getTokenMap.
        params.put("xingming", name);
        params.put("zhanghao", zhifubao);
        OkHttpClientManager.postAsyn(context, "https://mall.example/shopapi/user/change_zhifubao", params, new BaseDelegate.ResultCallback<BaseInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                // On failure only a toast appears. show_bindzfbresult is called only when a
                // response has been parsed.
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                mLoadingDialog.dismiss();
            }

            @Override
            public void onResponse(BaseInfoModel response, Object tag) {
                mLoadingDialog.dismiss();
                bindZfbView.show_bindzfbresult(response);
            }
        }, true);

    }

}
