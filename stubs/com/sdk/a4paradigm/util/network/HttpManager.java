package com.sdk.a4paradigm.util.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the 4paradigm ad SDK's HTTP layer. Nothing goes out: the ad exchange, its config
 * and IP services and every tracker answer "204 No Content" (no bid, no fill), delivered to the
 * callback's onResponse on the main thread. The SDK treats any non-200 answer as an error and
 * reports it through its own OnErro callbacks.
 */
public class HttpManager {

    public static final int NO_FILL = 204;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static HttpManager instance;
    private static final OkHttpClient client = new OkHttpClient();

    private HttpManager() {
    }

    public static synchronized HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public static void get(String url, OkHttpCallback callback) {
        answerNoFill(url, new Request.Builder().url(url).get().build(), callback);
    }

    public static void post(String url, String body, OkHttpCallback callback) {
        answerNoFill(url, new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build(), callback);
    }

    private static void answerNoFill(String url, final Request request, final OkHttpCallback callback) {
        callback.url = url;
        final Call call = client.newCall(request);
        final Response response = new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(NO_FILL)
                .message("No Content")
                .body(ResponseBody.create(null, ""))
                .build();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResponse(call, response);
                } catch (IOException e) {
                    callback.onFailure(call, e);
                }
            }
        });
    }
}
