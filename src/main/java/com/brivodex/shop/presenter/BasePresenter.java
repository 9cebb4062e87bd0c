package com.brivodex.shop.presenter;

import android.content.Context;

import com.brivodex.shop.exception.NoLoginException;
import com.brivodex.shop.utils.TokenUtils;
import com.brivodex.shopping.uilibrary.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class BasePresenter {
    /** Shown while a request runs; made by initLoadDialog. */
    protected LoadingDialog mLoadingDialog;

    protected void initLoadDialog(Context context) {
        mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.setTitle("加载中...");
    }

    /**
     * A new map that already holds the user's "token". Without a login no request follows, so the
     * loading dialog shown for it is closed before NoLoginException is thrown.
     */
    protected Map<String, String> getTokenMap(Context context) throws NoLoginException {
        String token = TokenUtils.getToken(context);
        if (token == null || "".equals(token)) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            throw new NoLoginException("请先登录");
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        return map;
    }
}
