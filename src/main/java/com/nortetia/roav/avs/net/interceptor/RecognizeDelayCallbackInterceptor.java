package com.nortetia.roav.avs.net.interceptor;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Makes each call take at least DELAY_TIME (1000 ms): a 300 ms call sleeps a further 700 ms.
 */
public class RecognizeDelayCallbackInterceptor implements Interceptor {

    private static final int DELAY_TIME = 1000;

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        long startTime = System.currentTimeMillis();
        try {
            return chain.proceed(chain.request());
        } finally {
            long endTime = System.currentTimeMillis();
            if (endTime - startTime < DELAY_TIME) {
                try {
                    Thread.sleep(DELAY_TIME - (endTime - startTime));
                } catch (InterruptedException ignore) {
                }
            }
        }
    }

}
