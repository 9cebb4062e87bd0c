/*
 * Sends the old password, together with a new one and its repetition, for the signed-in user. The
 * server's BaseModel reply is handed to a ChangeUserInfoView.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.ChangeUserInfoView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class ChangePasswordPresenter extends BasePresenter {
   private ChangeUserInfoView changeUserInfoView;
   
   public ChangePasswordPresenter(ChangeUserInfoView changeUserInfoView) {
	   this.changeUserInfoView = changeUserInfoView;
   }

    /**
     * Nothing here compares pass with repass. The values go out unchanged, and the view learns the
     * outcome only through result.
     */
    public void submitChangeInfor(final Context context, String old, String pass, String repass) {
        initLoadDialog(context);
        mLoadingDialog.show();
        Map<String, String> params;
        try {
            params = getTokenMap(context);
        } catch (NoLoginException e) {
            // A missing login routes the view to login without a toast, and no request is sent.
            e.printStackTrace();
            changeUserInfoView.to_login();
            return;
        }
        params.put("old", old);
        params.put("password", pass);
        params.put("repassword", repass);
        // The form keys are old, password and repassword, added to the token entries. The reply is
        // passed through without inspecting any success flag.
        OkHttpClientManager.postAsyn(context, "https://mall.example/shopapi/user/changePassword", params, new BaseDelegate.ResultCallback<BaseModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                mLoadingDialog.dismiss();
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(BaseModel response, Object tag) {
                mLoadingDialog.dismiss();
                changeUserInfoView.result(response);
            }
        }, true);

    }
}
