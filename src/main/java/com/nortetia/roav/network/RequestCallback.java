package com.nortetia.roav.network;

import okhttp3.Response;

/**
 * All methods are empty, so subclasses override only the events they need.
 */
public abstract class RequestCallback {

    public void onSuccess(Response response) { }

    public void onError(Throwable e) { }

    public void onCancel() { }

}
