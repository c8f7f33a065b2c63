package com.nortetia.roav.network;

/**
 * Request service backed by a fresh default engine, with no per-request client factory.
 */
public class DefaultOkHttpRequestService extends OkHttpRequestService {

    public DefaultOkHttpRequestService() {
        super(DefaultOkHttpEngine.create());
    }

}
