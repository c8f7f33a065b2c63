package com.nortetia.roav.avs.net;

import com.nortetia.roav.avs.api.Event;

/**
 * Implementations return an ID that later identifies the request for cancel and status checks.
 */
public interface AVSRequestService {

    /**
     * send request for event, all avs requests are asynchronous requests
     */
    String sendEventRequest(Event event, AVSRequestCallback callback);

    /**
     * cancel request
     *
     * @param requestID id of the request
     */
    void cancelEventRequest(String requestID);

    /**
     * is request already submitted
     *
     * @param requestID id of the request
     */
    boolean isEventRequestProcessing(String requestID);

    /**
     * cancel all requests
     */
    void cancelAllEventRequest();
}
