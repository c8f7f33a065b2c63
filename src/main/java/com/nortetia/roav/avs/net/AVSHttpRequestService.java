package com.nortetia.roav.avs.net;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.network.OkHttpClientFactory;
import com.nortetia.roav.network.OkHttpRequestService;
import com.nortetia.roav.network.RequestCallback;

import okhttp3.Request;
import okhttp3.Response;

public class AVSHttpRequestService extends OkHttpRequestService {

    /**
     * Every request goes through the shared AVS engine; the factory only shapes the client it
     * builds.
     */
    public AVSHttpRequestService(OkHttpClientFactory factory) {
        super(AVSHttpEngine.getInstance(), factory);
    }

    /**
     * send request
     *
     * @param request the request to send
     */
    @Override
    public String sendRequest(Request request, RequestCallback callback) {
        // Requests without a tag are logged as "Unknown" so the log line never prints null.
        Object tag = request.tag();
        String requestTag = (tag == null) ? "Unknown" : tag.toString();
        return super.sendRequest(request, new RequestResultPrintCallback(requestTag, callback));
    }

    /**
     * Logs each outcome with the request tag, then forwards it unchanged; a null callback means
     * the result is only logged.
     */
    private static class RequestResultPrintCallback extends RequestCallback {

        private String mTag;
        private RequestCallback mCallback;

        private RequestResultPrintCallback(String tag, RequestCallback callback) {
            mTag = tag;
            mCallback = callback;
        }

        @Override
        public void onSuccess(Response response) {
            int code = response.code();
            AVSLog.i("request: " + mTag + " response: " + code);
            if (mCallback != null) {
                mCallback.onSuccess(response);
            }
        }

        @Override
        public void onError(Throwable error) {
            AVSLog.e("request: " + mTag + " response: " + error.getMessage());
            if (mCallback != null) {
                mCallback.onError(error);
            }
        }

        @Override
        public void onCancel() {
            if (mCallback != null) {
                mCallback.onCancel();
            }
        }
    }
}
