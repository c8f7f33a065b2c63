package com.nortetia.roav.avs.net.factory;

import com.nortetia.roav.avs.net.interceptor.RecognizeDelayCallbackInterceptor;
import com.nortetia.roav.avs.net.interceptor.TokenInterceptor;
import com.nortetia.roav.network.OkHttpClientFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * All timeouts are in milliseconds; the write timeout depends on whether a message is about to be
 * sent.
 */
public class RecognizeHttpClientFactory implements OkHttpClientFactory {

    private int mConnectTimeout;
    private int mReadTimeout;
    private int mWriteTimeout1;
    private int mWriteTimeout2;
    private boolean mReadySendingMessage;

    public RecognizeHttpClientFactory(
            int connectTimeoutInMilliSeconds,
            int readTimeoutInMilliSeconds,
            int preSendTimeoutInMilliSeconds,
            int sendTimeoutInMilliSeconds) {
        mConnectTimeout = connectTimeoutInMilliSeconds;
        mReadTimeout = readTimeoutInMilliSeconds;
        mWriteTimeout1 = preSendTimeoutInMilliSeconds;
        mWriteTimeout2 = sendTimeoutInMilliSeconds;
    }

    @Override
    public OkHttpClient create(OkHttpClient.Builder builder) {
        TimeUnit millis = TimeUnit.MILLISECONDS;
        // The flag is read only when a client is built; toggling it later has no effect on clients
        // already created.
        int writeTimeout = (mReadySendingMessage) ? mWriteTimeout2 : mWriteTimeout1;
        return builder.connectTimeout(mConnectTimeout, millis)
                .readTimeout(mReadTimeout, millis)
                .writeTimeout(writeTimeout, millis)
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new RecognizeDelayCallbackInterceptor())
                .build();
    }

    /**
     * Call before create() so the next client uses the send timeout instead of the pre-send one.
     */
    public void prepareSendingMessage() {
        mReadySendingMessage = true;
    }

    /**
     * Switches clients built afterwards back to the pre-send write timeout.
     */
    public void quitSendingMessage() {
        mReadySendingMessage = false;
    }
}
