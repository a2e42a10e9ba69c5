/*
 * Builds and caches one Retrofit client for the RetrofitApi interface, keyed by the server address
 * in GlobalVar.texturl. On each call, getInstance compares the cached base URL with the current
 * texturl and rebuilds the client when they differ, so a changed server setting takes effect at
 * the next call. Callers should fetch the service through getInstance each time rather than keep
 * an old one.
 */
package com.jf.qszy.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jf.qszy.api.RetrofitApi;
import com.jf.qszy.communal.GlobalVar;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 新版接口（v1_2/…、public/…）的Retrofit客户端。服务器地址与旧版接口相同，取自
 * GlobalVar.texturl（即 qszy.server 设置）；地址改变时重建。
 */
public class ApiClient {

    private static ApiClient instance;

    private final String baseUrl;
    private final RetrofitApi service;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // replies reach the screens on the main thread, as Retrofit does on Android
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(RetrofitApi.class);
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null || !instance.baseUrl.equals(GlobalVar.texturl)) {
            instance = new ApiClient(GlobalVar.texturl);
        }
        return instance;
    }

    public RetrofitApi getService() {
        return service;
    }
}
