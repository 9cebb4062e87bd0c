/*
 * Tests a caught exception against timeout, connection and Gson JSON failure types in turn, with
 * one branch per type.
 */
package com.brivodex.shop.http;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.util.concurrent.TimeoutException;

public class ExceptionTools {

    /**
     * 异常本地处理
     */
    public static void handlerException(@NonNull Context context, @NonNull Exception ex) {
        // @NonNull is not enforced at runtime.
        if (ex == null) return;

        // Gson's JsonSyntaxException extends JsonParseException, so the syntax test has to come
        // before the parse test or its branch is never reached.
        if(ex instanceof TimeoutException){
            //超时
        }else if(ex instanceof ConnectException){
            //无法连接到服务器
        }else if(ex instanceof JsonSyntaxException){
            //json文件解析异常
        }else if(ex instanceof JsonParseException){
            //json文件解析异常
        }
    }
}
