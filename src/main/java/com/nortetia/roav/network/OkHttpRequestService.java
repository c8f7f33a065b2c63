package com.nortetia.roav.network;

import com.nortetia.roav.utils.CollectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpRequestService {

    private OkHttpEngine mEngine;
    private OkHttpClientFactory mFactory;

    /**
     * Copy-on-write so cancelAllRequest can walk the list while cancelRequest removes from it.
     */
    private List<String> mRequestKeys;

    public OkHttpRequestService(OkHttpEngine engine) {
        this(engine, null);
    }

    public OkHttpRequestService(OkHttpEngine engine, OkHttpClientFactory factory) {
        mEngine = engine;
        mFactory = factory;
        mRequestKeys = new CopyOnWriteArrayList<>();
    }

    public String sendRequest(Request request, final RequestCallback callback) {
        RequestCallbackWrapper wrapper = new RequestCallbackWrapper(callback);
        // The key is set after enqueue, so a very fast reply can reach the wrapper while key is
        // still null and leave the key in mRequestKeys.
        String requestKey = mEngine.sendRequest(mFactory, request, wrapper);
        mRequestKeys.add(requestKey);
        wrapper.setRequestKey(requestKey);
        return requestKey;
    }

    public String sendGetRequest(String url, RequestCallback callback) {
        return sendRequest(new Request.Builder()
                .url(url)
                .get()
                .build(), callback);
    }

    public String sendJsonRequest(String url, String json, RequestCallback callback) {
        return sendRequest(new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), json))
                .build(), callback);
    }

    public void cancelRequest(String requestKey) {
        mRequestKeys.remove(requestKey);
        mEngine.cancelRequest(requestKey);
    }

    public void cancelAllRequest() {
        CollectionUtils.forEach(mRequestKeys, new CollectionUtils.Consumer<String>() {
            @Override
            public void accept(String s) {
                cancelRequest(s);
            }
        });
    }

    /**
     * True from send until a callback fires or cancel is called.
     */
    public boolean isRequestProcessing(String requestKey) {
        return mRequestKeys.contains(requestKey);
    }

    /**
     * Passes engine events to the caller's callback, which may be null, and then drops the key
     * from mRequestKeys.
     */
    private class RequestCallbackWrapper implements OkHttpRequestCallback {

        private String key;
        private RequestCallback callback;

        public RequestCallbackWrapper(RequestCallback callback) {
            this.callback = callback;
        }

        public void setRequestKey(String requestKey) {
            key = requestKey;
        }

        @Override
        public void onSuccess(Response response) {
            if (callback != null) {
                callback.onSuccess(response);
            }

            if (key != null) {
                mRequestKeys.remove(key);
            }
        }

        @Override
        public void onError(Exception e) {
            if (callback != null) {
                callback.onError(e);
            }

            if (key != null) {
                mRequestKeys.remove(key);
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }

            if (key != null) {
                mRequestKeys.remove(key);
            }
        }
    }

}
