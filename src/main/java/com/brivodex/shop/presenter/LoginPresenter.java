/*
 * Logs in with a username and password and, on success, keeps the session. The user data goes into
 * ConfigValue.userinfo, and the token and username are written to SPUtils storage before the view
 * moves on with to_main. The loading dialog covers the whole request and is dismissed first in
 * each callback.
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
import com.brivodex.shop.views.LoginView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends BasePresenter
{
    private LoginView loginView;
    protected Context context;

    public LoginPresenter(LoginView loginView)
    {
        this.loginView = loginView;
    }

    public void loadLogin(final Context context, final String name, final String password)
    {
        initLoadDialog(context);
        mLoadingDialog.show();

        // The credentials go in a fresh HashMap rather than the one from getTokenMap, so this call
        // needs no saved token and has no NoLoginException path.
        Map<String, String> maps = new HashMap<>();
        maps.put("username", name);
        maps.put("password", password);


        OkHttpClientManager.postAsyn(context, "https://shop.example/shopapi/login/dologin", maps, new BaseDelegate.ResultCallback<UserInfoModel>()
        {
            @Override
            public void onError(Request request, Object tag, Exception e)
            {
                mLoadingDialog.dismiss();
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(UserInfoModel response, Object tag)
            {
                mLoadingDialog.dismiss();
                // A reply without data counts as a failed login. Its message is shown as a toast,
                // and the view stays where it is.
                if(response.getData() != null) {
                    // ConfigValue.userinfo is reached through the class name, so any other code
                    // reading it sees this user from here on.
                    ConfigValue.userinfo = response.getData();
                    SPUtils.put(context, "token", response.getData().getToken());
                    SPUtils.put(context, "username", name);
                    // The password is not kept; one stored by an earlier version is removed
                    SPUtils.remove(context, "password");
                    loginView.to_main();
                } else {
                    Utils.showToast(context, response.getMsg());
                }
            }
        }, true);
    }

}
