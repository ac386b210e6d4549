package com.sdk.a4paradigm.util.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Stand-in for the 4paradigm ad SDK's request callback. HttpManager sets url to the requested URL
 * before it answers; the base methods do nothing, subclasses call them and add their own work.
 */
public abstract class OkHttpCallback implements Callback {

    protected String url;

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
    }

    public void onFinish(String url, String result) {
    }
}
