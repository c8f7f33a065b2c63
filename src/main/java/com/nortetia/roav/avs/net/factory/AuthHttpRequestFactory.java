package com.nortetia.roav.avs.net.factory;

import com.nortetia.roav.network.OkHttpClientFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AuthHttpRequestFactory implements OkHttpClientFactory {
    private static final int TIME_OUT_IN_SECONDS = 30;

    @Override
    public OkHttpClient create(OkHttpClient.Builder builder) {
        // 30 seconds applies to connect, write and read alike, and failed connections are retried
        // by OkHttp.
        return builder.retryOnConnectionFailure(true)
                .connectTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                .build();
    }
}
