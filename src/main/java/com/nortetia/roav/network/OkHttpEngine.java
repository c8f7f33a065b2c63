package com.nortetia.roav.network;

import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.ui.UIKit;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class OkHttpEngine {

    private OkHttpClient mClient;

    /**
     * Both maps are keyed by the UUID returned from sendRequest; an entry stays until the call
     * succeeds, fails or is cancelled.
     */
    private Map<String, Call> mCurrentCalls = new ConcurrentHashMap<>();
    private Map<String, OkHttpRequestCallback> mCallbacks = new ConcurrentHashMap<>();

    public OkHttpEngine(OkHttpClientFactory factory) {
        mClient = factory.create(new OkHttpClient.Builder());
    }

    public synchronized String sendRequest(Request request, final OkHttpRequestCallback callback) {
        return sendRequest(null, request, callback);
    }

    public synchronized String sendRequest(OkHttpClientFactory factory, Request request, final OkHttpRequestCallback callback) {
        // newBuilder shares the base client's connection pool and dispatcher, so closeAll also
        // reaches calls made with a per-request factory.
        OkHttpClient client = (factory == null) ? mClient : factory.create(mClient.newBuilder());
        final String key = UUID.randomUUID().toString();
        Call call = client.newCall(request);
        mCurrentCalls.put(key, call);
        mCallbacks.put(key, callback);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The callback runs on an OkHttp worker thread, not the UI thread.
                callback.onError(e);
                mCurrentCalls.remove(key);
                mCallbacks.remove(key);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The callback owns the response and must close it; the engine does not.
                callback.onSuccess(response);
                mCurrentCalls.remove(key);
                mCallbacks.remove(key);
            }
        });
        return key;
    }

    public synchronized void cancelRequest(String key) {
        if (key == null) {
            return;
        }

        // Once a call has finished its key is gone, so onCancel never follows onSuccess or onError
        // here.
        if (mCurrentCalls.containsKey(key)) {
            Call call = mCurrentCalls.remove(key);
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
            OkHttpRequestCallback callback = mCallbacks.remove(key);
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    public synchronized void cancelAllRequest() {
        // cancelRequest removes from the map being walked, which a ConcurrentHashMap key set
        // tolerates.
        CollectionUtils.forEach(mCallbacks.keySet(), new CollectionUtils.Consumer<String>() {
            @Override
            public void accept(String s) {
                cancelRequest(s);
            }
        });
    }

    public synchronized void closeAll() {
        if (!UIKit.isInUIThread()) {
            forceClose();
        } else {
            // Network teardown must not run on the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    forceClose();
                }
            }).start();
        }
    }

    private void forceClose() {
        // Cancels in-flight calls without removing map entries; their callbacks get onFailure.
        mClient.dispatcher().cancelAll();
        ConnectionPool pool = mClient.connectionPool();
        pool.evictAll();
    }

}
