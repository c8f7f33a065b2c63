package com.nortetia.roav.avs.net.factory;

import com.nortetia.roav.avs.net.interceptor.TokenInterceptor;
import com.nortetia.roav.network.OkHttpClientFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DownChannelHttpClientFactory implements OkHttpClientFactory {
    /**
     * One hour, e.g. 1 * 60 * 60 = 3600 seconds, so a long-lived down channel with no data is not
     * cut by the read timeout.
     */
    private static final int TIME_OUT_IN_SECONDS = 1 * 60 * 60;

    @Override
    public OkHttpClient create(OkHttpClient.Builder builder) {
        TimeUnit unit = TimeUnit.SECONDS;
        // Only read and connect are set; the write timeout keeps the builder's value.
        return builder.readTimeout(TIME_OUT_IN_SECONDS, unit)
                .connectTimeout(10, unit)
                .addInterceptor(new TokenInterceptor())
                .build();
    }
}
