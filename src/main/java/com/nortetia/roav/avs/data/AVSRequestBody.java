package com.nortetia.roav.avs.data;

import android.text.TextUtils;

import com.nortetia.roav.avs.util.GsonFactory;

import java.util.List;

/**
 * The event plus optional context that makes up one request; built only through Builder.
 */
public class AVSRequestBody {

    private final List<Message> context;

    private final Message event;

    public List<Message> getContext() {
        return context;
    }

    public Message getEvent() {
        return event;
    }

    private AVSRequestBody(List<Message> context, Message event) {
        this.context = context;
        this.event = event;
    }

    public String toJson() {
        return GsonFactory.getGson().toJson(this);
    }

    /**
     * Masks the first SipUserAgent context payload and a SipUserAgent event payload in the logged
     * JSON. The event must be non-null here, or this throws.
     */
    public String toLog() {
        String logInfo = GsonFactory.getGson().toJson(this);
        if (TextUtils.isEmpty(logInfo)) {
            return logInfo;
        }
        Payload contextSipPayload = null;
        if (context != null) {
            for (Message message : context) {
                if (message.getHeader() != null &&
                        "SipUserAgent".equals(message.getHeader().getNamespace())) {
                    contextSipPayload = message.getPayload();
                    break;
                }
            }
        }
        if (contextSipPayload != null) {
            logInfo = logInfo.replace(GsonFactory.getGson().toJson(contextSipPayload), "\"secret\"");
        }
        Payload eventSipPayload = null;
        if (event.getHeader() != null &&
                "SipUserAgent".equals(event.getHeader().getNamespace())) {
            eventSipPayload = event.getPayload();
        }
        if (eventSipPayload != null) {
            logInfo = logInfo.replace(GsonFactory.getGson().toJson(eventSipPayload), "\"secret\"");
        }
        return logInfo;
    }

    public static class Builder {

        private List<Message> context;

        private Message event;

        public List<Message> getContext() {
            return context;
        }

        public Builder setContext(List<Message> context) {
            this.context = context;
            return this;
        }

        public Message getEvent() {
            return event;
        }

        public Builder setEvent(Message event) {
            this.event = event;
            return this;
        }

        public AVSRequestBody build() {
            return new AVSRequestBody(getContext(), getEvent());
        }
    }
}
