/*
 * Returns the login token, taking it from the cached ConfigValue.userinfo when that holds one.
 * Otherwise it reads the value stored under "token" through SPUtils.
 */
package com.brivodex.shop.utils;

import android.content.Context;

import com.brivodex.shop.config.ConfigValue;

public class TokenUtils {
    public static String getToken(Context context){
        String token;
        if (ConfigValue.userinfo != null) {
            token = ConfigValue.userinfo.getToken();
            // An empty cached token counts as missing, so a cached user without a token still
            // falls back to stored preferences.
            if (token == null || "".equals(token)) {
                token = SPUtils.get(context, "token", "").toString();
            }
        } else {
            token = SPUtils.get(context, "token", "").toString();
        }
        return token;
    }
}
