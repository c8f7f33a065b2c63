package com.nortetia.roav.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Engine whose client has 30-second connect, read and write timeouts.
 */
public class DefaultOkHttpEngine extends OkHttpEngine {

    private static final int TIME_OUT_IN_SECONDS = 30;

    /**
     * Private so instances are built only through create().
     */
    private DefaultOkHttpEngine(OkHttpClientFactory factory) {
        super(factory);
    }

    public static DefaultOkHttpEngine create() {
        return new DefaultOkHttpEngine(new OkHttpClientFactory() {
            @Override
            public OkHttpClient create(OkHttpClient.Builder builder) {
                return builder.connectTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                        .readTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                        .writeTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                        .build();
            }
        });
    }

}
