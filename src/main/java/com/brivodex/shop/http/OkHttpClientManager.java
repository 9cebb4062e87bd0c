package com.brivodex.shop.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts forms to the shop backend and hands the parsed reply to a ResultCallback on the main thread.
 * When the system property shop.server is set (e.g. http://127.0.0.1:8080), every request goes to
 * that scheme, host and port, keeping its path and query.
 */
public class OkHttpClientManager {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    public static <T> void postAsyn(Context context, String url, Map<String, String> params,
                                    final BaseDelegate.ResultCallback<T> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // A null form goes as an empty one
        for (Map.Entry<String, String> e : (params == null ? new HashMap<String, String>() : params).entrySet()) {
            // A form has no way to carry null, so such a field is left out
            if (e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        final Object tag = url;
        final Request request = new Request.Builder().url(target(url)).post(form.build()).tag(tag).build();
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendError(handler, callback, request, tag, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final T result = gson.fromJson(response.body().string(), callback.mType);
                    if (result == null) {
                        throw new JsonParseException("empty reply");
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, tag);
                        }
                    });
                } catch (Exception e) {
                    sendError(handler, callback, request, tag, e);
                }
            }
        });
    }

    /**
     * The same request; callers pass true here, and nothing in the app gives the flag a meaning.
     */
    public static <T> void postAsyn(Context context, String url, Map<String, String> params,
                                    BaseDelegate.ResultCallback<T> callback, boolean flag) {
        postAsyn(context, url, params, callback);
    }

    private static void sendError(Handler handler, final BaseDelegate.ResultCallback<?> callback,
                                  final Request request, final Object tag, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, tag, e);
            }
        });
    }

    /** The url pointed at the shop.server setting, or the url unchanged when it is not set. */
    private static String target(String url) {
        String server = System.getProperty("shop.server");
        HttpUrl parsed = HttpUrl.parse(url);
        if (server == null || server.isEmpty() || parsed == null) {
            return url;
        }
        HttpUrl to = HttpUrl.parse(server);
        return parsed.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }
}
