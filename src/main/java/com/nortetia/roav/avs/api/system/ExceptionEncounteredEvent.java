package com.nortetia.roav.avs.api.system;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

import java.util.HashMap;
import java.util.Map;

/**
 * ExceptionEncounteredEvent 主动给avs发消息，用来报告异常情况
 */
public class ExceptionEncounteredEvent extends RequestEvent {
    public static final String TYPE_UNEXPECTED_INFORMATION_RECEIVED = "UNEXPECTED_INFORMATION_RECEIVED";
    public static final String TYPE_INTERNAL_ERROR = "INTERNAL_ERROR";

    private String unparsedDirective;
    private String errorType;
    private String errorMessage;


    public ExceptionEncounteredEvent(String unparsedDirective, String errorType, String errorMessage) {
        super();
        this.unparsedDirective = unparsedDirective;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    /**
     * Sent without a dialog request id but with the full device context.
     */
    @Override
    protected AVSRequestBody buildAVSRequest() {
        Map<String, Object> errorMap = new HashMap<String, Object>();
        errorMap.put("type", errorType);
        errorMap.put("message", errorMessage);
        Payload payload = new Payload.Builder()
                .put("unparsedDirective", unparsedDirective)
                .put("error", errorMap)
                .build();
        return AVSRequestFactory.buildRequest("System", "ExceptionEncountered", null, payload, AVSContext.get());
    }

    /**
     * Shortcut used by handlers for any directive they cannot map; the name is sent as the
     * unparsed directive.
     */
    public static ExceptionEncounteredEvent create(String unparsedDirective) {
        return new ExceptionEncounteredEvent(unparsedDirective, TYPE_UNEXPECTED_INFORMATION_RECEIVED, "unknown directive");
    }

}
