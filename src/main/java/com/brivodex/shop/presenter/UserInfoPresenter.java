/*
 * Loads the signed-in user's profile and wallet data by posting BasePresenter's token map to two
 * endpoints. Each constructor sets one of the two view fields and leaves the other null, so an
 * instance may call only the load method that matches its view. A successful profile reply is
 * cached in ConfigValue.userinfo, which TokenUtils.getToken reads first when it looks for the
 * token.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.UserInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.QianbaoInfoView;
import com.brivodex.shop.views.UserInfoView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class UserInfoPresenter extends BasePresenter {
    /**
     * Set only by the UserInfoView constructor; load_userInfo dereferences it.
     */
    private UserInfoView userInfoView;
    /**
     * Set only by the QianbaoInfoView constructor; load_qianbaoInfo dereferences it.
     */
    private QianbaoInfoView qianbaoInfoView;

    public UserInfoPresenter(UserInfoView userInfoView) {
        this.userInfoView = userInfoView;
    }

    public UserInfoPresenter(QianbaoInfoView qianbaoInfoView) {
        this.qianbaoInfoView = qianbaoInfoView;
    }

    /**
     * The token map comes from getTokenMap. NoLoginException triggers a toast and to_login on the
     * view, after which execution continues to the post.
     */
    public void load_userInfo(final Context context) {
        Map<String, String> map = null;
        try {
            map = getTokenMap(context);
        } catch (NoLoginException e) {
            Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            userInfoView.to_login();
        }
        OkHttpClientManager.postAsyn(context, "https://api.shop.example/shopapi/user/getUserinfo", map, new BaseDelegate.ResultCallback<UserInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e,context));
            }

            @Override
            public void onResponse(UserInfoModel response, Object tag) {
                // isResult() picks between caching and showing the data, or toasting the server's
                // msg. ConfigValue.userinfo is replaced only on success, so a failed reply leaves
                // the earlier cached user and token in place.
                if (response.isResult()) {
                    ConfigValue.userinfo = response.getData();
                    userInfoView.show_userinfo(response);
                } else {
                    Utils.showToast(context, response.getMsg());
                }
            }
        }, true);
    }

    /**
     * The dialog is shown before the token lookup. On NoLoginException the method redirects to
     * login and returns without posting.
     */
    public void load_qianbaoInfo(final Context context) {
        initLoadDialog(context);
        mLoadingDialog.show();

        Map<String, String> map = null;
        try {
            map = getTokenMap(context);
        } catch (NoLoginException e) {
            qianbaoInfoView.to_login();
            return;
        }
        OkHttpClientManager.postAsyn(context, "https://api.shop.example/shopapi/user/get_money", map, new BaseDelegate.ResultCallback<BaseInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                // Both callbacks dismiss the dialog; here the toast is shown first, while
                // onResponse dismisses before acting on the reply.
                Utils.showToast(context, ExceptionHelper.getMessage(e,context));
                mLoadingDialog.dismiss();
            }

            @Override
            public void onResponse(BaseInfoModel response, Object tag) {
                mLoadingDialog.dismiss();
                // A successful reply goes to the wallet view; otherwise the server's msg is
                // toasted and the view gets no callback.
                if (response.isResult()) {
                    qianbaoInfoView.show_qianbaoinfo(response);
                } else {
                    Utils.showToast(context, response.getMsg());
                }
            }
        }, true);
    }
}
