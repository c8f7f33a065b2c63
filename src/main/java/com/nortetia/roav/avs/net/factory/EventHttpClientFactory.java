package com.nortetia.roav.avs.net.factory;

import com.nortetia.roav.avs.net.interceptor.EventRetryInterceptor;
import com.nortetia.roav.avs.net.interceptor.TokenInterceptor;
import com.nortetia.roav.network.OkHttpClientFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class EventHttpClientFactory implements OkHttpClientFactory {
    private static final int TIME_OUT_IN_SECONDS = 15;

    @Override
    public OkHttpClient create(OkHttpClient.Builder builder) {
        TimeUnit unit = TimeUnit.SECONDS;
        // Token interceptor is added first, so it runs outside the retry interceptor in OkHttp's
        // chain order.
        return builder
                .connectTimeout(TIME_OUT_IN_SECONDS, unit)
                .writeTimeout(TIME_OUT_IN_SECONDS, unit)
                .readTimeout(TIME_OUT_IN_SECONDS, unit)
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new EventRetryInterceptor())
                .build();
    }
}
