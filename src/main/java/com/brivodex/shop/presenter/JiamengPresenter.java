/*
 * Sends three franchise requests for the JiamengView screen: reading the info for a level,
 * submitting an application, and switching company. Each method takes the token map from
 * getTokenMap, adds its own fields, posts it asynchronously, and hands the parsed BaseInfoModel to
 * one view callback. None of them shows a loading dialog. Errors only raise a toast with
 * ExceptionHelper's message. When getTokenMap throws NoLoginException, the view is sent to login
 * and nothing is posted.
 */
package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.http.BaseDelegate;
import com.brivodex.shop.http.ExceptionHelper;
import com.brivodex.shop.http.OkHttpClientManager;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.JiamengView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class JiamengPresenter extends BasePresenter {

    private JiamengView jiamengView;

    public JiamengPresenter(JiamengView jiamengView) {
        this.jiamengView = jiamengView;
    }

    /**
     * The level goes under the key "level" here. jiameng sends the same kind of value as
     * "daili_level" to a different endpoint.
     */
    public void level_info(final Context context, String level) {
        Map<String, String> maps = null;
        try {
            maps = getTokenMap(context);
        } catch (NoLoginException e) {
            jiamengView.to_login();
            return;
        }
        maps.put("level", level);

        OkHttpClientManager.postAsyn(context, "https://shop.example/shopapi/user/get_user_level_info", maps, new BaseDelegate.ResultCallback<BaseInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(BaseInfoModel response, Object tag) {
                jiamengView.show_levelinfo(response);
            }
        }, true);
    }

    /**
     * All five arguments are posted as given. The reply goes to show_jiamengresult, the same
     * callback jiameng_company uses, so the view cannot tell the two calls apart by callback
     * alone.
     */
    public void jiameng(final Context context, String level, String company_id, String tjr, String user_nicename, String user_zhifubao) {
        Map<String, String> maps = null;
        try {
            maps = getTokenMap(context);
        } catch (NoLoginException e) {
            jiamengView.to_login();
            return;
        }
        maps.put("daili_level", level);
        maps.put("company_id", company_id);
        maps.put("tjr", tjr);
        maps.put("user_nicename", user_nicename);
        maps.put("user_zhifubao", user_zhifubao);

        OkHttpClientManager.postAsyn(context, "https://shop.example/api/Wxpay/jiameng", maps, new BaseDelegate.ResultCallback<BaseInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(BaseInfoModel response, Object tag) {
                jiamengView.show_jiamengresult(response);
            }
        }, true);
    }

    public void jiameng_company(final Context context, String company_id) {
        Map<String, String> maps = null;
        try {
            maps = getTokenMap(context);
        } catch (NoLoginException e) {
            jiamengView.to_login();
            return;
        }
        // Only the token fields plus company_id are sent.
        maps.put("company_id", company_id);

        OkHttpClientManager.postAsyn(context, "https://shop.example/shopapi/user/change_company", maps, new BaseDelegate.ResultCallback<BaseInfoModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(BaseInfoModel response, Object tag) {
                jiamengView.show_jiamengresult(response);
            }
        }, true);
    }
}
