package com.nortetia.roav.avs.net.interceptor;

import androidx.annotation.NonNull;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.utils.system.NetworkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retries only the playback events listed in RETRY_EVENT, identified by the request tag's string
 * form; any other or untagged request goes straight through once.
 */
public class EventRetryInterceptor implements Interceptor {

    private static final String[] RETRY_EVENT = {"PlaybackNearlyFinishedEvent", "PlaybackFinishedEvent"};

    private final static int RETRY_INTERVAL = 10000; // 检测网络间隔时间
    private final static int MAX_RETRY_COUNT = 6;

    private AVSManager mAVSManager;

    public EventRetryInterceptor() {
        mAVSManager = AVSManager.getInstance();
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String event = request.tag() == null ? null : request.tag().toString();
        if (event == null) {
            return chain.proceed(request);
        }
        boolean retry = false;
        for (String item : RETRY_EVENT) {
            if (item.equals(event)) {
                retry = true;
                break;
            }
        }
        if (!retry) {
            return chain.proceed(request);
        }

        Response response = proceedWithCatch(chain, request);
        if (response != null && response.isSuccessful()) {
            return response;
        }

        // Up to MAX_RETRY_COUNT (6) more attempts after the first, so at most 7 calls; the loop
        // stops at the first successful response.
        for (int index = 1; (response == null || !response.isSuccessful()) && index <= MAX_RETRY_COUNT; index++) {
            if (NetworkUtils.isNetworkConnected(mAVSManager.getContext())) {
                AVSLog.e(event + " request failed, retry!");
            } else {
                AVSLog.e(event + " request failed, retry after 10s!");
                // Waits only when there is no network, so six offline rounds add up to about 60
                // seconds of blocking this thread.
                try {
                    Thread.sleep(RETRY_INTERVAL);
                } catch (InterruptedException e) {
                    // Interrupt ends retrying and hands back the last result, which may be null.
                    return response;
                }
            }
            if (mAVSManager.isOnline()) {
                // The last attempt is not wrapped, so its IOException reaches the caller instead
                // of a null response.
                response = index == MAX_RETRY_COUNT ? chain.proceed(request) : proceedWithCatch(chain, request);
            } else {
                // Once the manager reports offline, one unguarded attempt is made and its result
                // or exception is returned as is.
                return chain.proceed(request);
            }
        }
        return response;
    }

    /**
     * Turns an IOException into null so the retry loop can treat it as a failure.
     */
    private Response proceedWithCatch(Chain chain, Request request) {
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            return null;
        }
    }
}
