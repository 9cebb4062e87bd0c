package com.brivodex.shop.http;

import android.content.Context;

import com.brivodex.shop.R;
import com.brivodex.shop.exception.NoLoginException;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public class ExceptionHelper {

    /**
     * The text shown to the user for a failed request (the kinds ExceptionTools tells apart) or a
     * missing login.
     */
    public static String getMessage(Exception e, Context context) {
        int res;
        if (e instanceof NoLoginException) {
            res = R.string.http_err_nologin;
        } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            res = R.string.http_err_timeout;
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            res = R.string.http_err_connect;
        } else if (e instanceof JsonParseException) {
            // JsonSyntaxException is a JsonParseException
            res = R.string.http_err_json;
        } else {
            res = R.string.http_err_request;
        }
        return context.getString(res);
    }
}
