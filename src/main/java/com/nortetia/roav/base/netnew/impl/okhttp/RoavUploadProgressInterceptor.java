package com.nortetia.roav.base.netnew.impl.okhttp;

import com.nortetia.roav.base.netnew.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor that wraps the request body in a {@link RoavUploadCountRequestBody}, so the upload reports
 * its percent to the listener; requests without a body pass unchanged.
 */
public class RoavUploadProgressInterceptor implements Interceptor {

    private ProgressListener listener;

    public RoavUploadProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        if (original.body() == null) {
            return chain.proceed(original);
        }
        Request request = original.newBuilder()
                .method(original.method(), new RoavUploadCountRequestBody(original.body(), listener))
                .build();
        return chain.proceed(request);
    }
}
