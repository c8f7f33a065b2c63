package com.nortetia.roav.avs.net;

import com.nortetia.roav.avs.api.Event;
import com.nortetia.roav.network.OkHttpClientFactory;
import com.nortetia.roav.network.OkHttpRequestService;

import okhttp3.Request;

public class AVSRequestServiceImpl implements AVSRequestService {

    private OkHttpRequestService mRequestService;

    public AVSRequestServiceImpl(OkHttpClientFactory factory) {
        mRequestService = new AVSHttpRequestService(factory);
    }

    @Override
    public String sendEventRequest(Event event, AVSRequestCallback callback) {
        Request request = event.createRequest();
        Object tag = request.tag();
        // The request tag names the statistic event; the event's class name is the fallback.
        String eventName = (tag != null) ? tag.toString() : event.getClass().getSimpleName();
        callback.setEventName(eventName);

        return mRequestService.sendRequest(request, callback);
    }

    @Override
    public void cancelEventRequest(String requestID) {
        mRequestService.cancelRequest(requestID);
    }

    @Override
    public boolean isEventRequestProcessing(String requestID) {
        // A null ID is reported as not processing rather than passed down.
        return (requestID != null && mRequestService.isRequestProcessing(requestID));
    }

    @Override
    public void cancelAllEventRequest() {
        mRequestService.cancelAllRequest();
    }
}
