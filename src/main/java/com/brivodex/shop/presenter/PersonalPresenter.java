/*
 * Fetches the logged-in user's profile with the token map and passes the UserInfoModel to
 * PersonalView.onPersonalInfo. No loading dialog is used. With no stored login, the user sees a
 * toast and the view is sent to login. A failed request calls nothing on the view.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.UserInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.PersonalView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class PersonalPresenter extends BasePresenter {
    private PersonalView mPersonalView;

    public PersonalPresenter(PersonalView mPersonalView) {
        this.mPersonalView = mPersonalView;
    }

    public void getPersonalInfo(final Context context){

        Map<String, String> maps = null;
        try {
            maps = getTokenMap(context);
        } catch (NoLoginException e) {
            // Both steps run here: the toast gives ExceptionHelper's message for the missing
            // login, then to_login moves the view.
            Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            mPersonalView.to_login();
            return;
        }

        OkHttpClientManager.postAsyn(context, "https://shop.example/shopapi/user/getUserinfo", maps, new BaseDelegate.ResultCallback<UserInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
            }

            @Override
            public void onResponse(UserInfoModel response, Object tag) {
                mPersonalView.onPersonalInfo(response);
            }
        });
    }
}
