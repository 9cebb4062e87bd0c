/*
 * Submits a withdrawal request of a given type for a TixianView. tixian shows the loading dialog,
 * builds the token map, adds type and posts asynchronously. Without a login it prints the stack
 * trace and sends the view to login without a toast. A network error closes the dialog, toasts the
 * message and also passes it with the request tag to the view's error method, and a response goes
 * to tixian_result.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.TixianView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class TixianPresenter extends BasePresenter{

    private TixianView tixianView;

    public TixianPresenter(TixianView tixianView){
        this.tixianView=tixianView;
    }

    /**
     * 提现
     * @param context
     * @param type
     */
    public void tixian(final Context context, String type) {
        initLoadDialog(context);
        mLoadingDialog.show();
        Map<String ,String> params=null;
        try {
             params=getTokenMap(context);
        } catch (NoLoginException e) {
            e.printStackTrace();
            tixianView.to_login();
            return;
        }
        // type is forwarded unchanged; no check on its value happens here.
        params.put("type", type);
        OkHttpClientManager.postAsyn(context, "https://api.service.example/shopapi/user/tixian", params, new BaseDelegate.ResultCallback<BaseInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                mLoadingDialog.dismiss();
                Utils.showToast(context,
						ExceptionHelper.getMessage(e, context));
                // The view receives the same message text as the toast, together with the tag from
                // the failed request.
                tixianView.error(ExceptionHelper.getMessage(e, context), tag);

            }

            @Override
            public void onResponse(BaseInfoModel response, Object tag) {
                mLoadingDialog.dismiss();
                // The response reaches the view whatever its result flag.
                tixianView.tixian_result(response);
            }
        },true);
    }
}
