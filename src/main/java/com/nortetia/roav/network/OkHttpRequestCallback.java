package com.nortetia.roav.network;

import okhttp3.Response;

/**
 * OkHttpEngine Request Callback.
 */

public interface OkHttpRequestCallback {

    void onSuccess(Response response);

    void onError(Exception e);

    void onCancel();

}
