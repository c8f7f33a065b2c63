package com.nortetia.roav.avs.data;

import android.text.TextUtils;

import com.nortetia.roav.avs.util.GsonFactory;

import java.util.List;
import java.util.Map;

/**
 * A directive and its context as read from JSON; instances come only through deserialization,
 * since the constructor is private.
 */
public class AVSDirective {

    private final List<Message> context;

    private final Message directive;

    public List<Message> getContext() {
        return context;
    }

    public Message getDirective() {
        return directive;
    }

    private AVSDirective(List<Message> context, Message directive) {
        this.context = context;
        this.directive = directive;
    }

    /**
     * This getter and the ones after it return null rather than throw when the directive or header
     * is absent.
     */
    public String getNamespace() {
        if (directive == null) {
            return null;
        }
        if (directive.getHeader() == null) {
            return null;
        }
        return directive.getHeader().getNamespace();
    }

    public String getDirectiveName() {
        if (directive == null) {
            return null;
        }
        if (directive.getHeader() == null) {
            return null;
        }
        return directive.getHeader().getName();
    }

    public Map<String, Object> getPayload() {
        if (directive == null) {
            return null;
        }
        Payload p = directive.getPayload();
        if (p == null) {
            return null;
        }
        return p.getData();
    }

    public String getDialogRequestId() {
        if (directive == null) {
            return null;
        }
        if (directive.getHeader() == null) {
            return null;
        }
        return directive.getHeader().getDialogRequestId();
    }

    /**
     * True when the top-level url or audioItem.stream.url starts with "cid:", meaning the audio
     * travels as a multipart attachment. A non-String value at these keys throws
     * ClassCastException.
     */
    public boolean containAttachment() {
        Map<String, Object> payload = getPayload();
        if (payload == null) {
            return false;
        }
        String url = (String) payload.get("url");
        if (url != null && url.startsWith("cid:")) {
            return true;
        }
        Map<String, Object> audioItem = (Map<String, Object>) payload.get("audioItem");
        if (audioItem != null) {
            Map<String, Object> stream = (Map<String, Object>) audioItem.get("stream");
            if (stream != null) {
                String urlByPointer = (String) stream.get("url");
                if (urlByPointer != null && urlByPointer.startsWith("cid:")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches cid exactly against the same two places, so the caller must pass the full "cid:..."
     * form as it appears in the payload.
     */
    public boolean containAttachmentByCID(String cid) {
        Map<String, Object> payload = getPayload();
        if (payload == null) {
            return false;
        }
        String url = (String) payload.get("url");
        if (url != null && url.equals(cid)) {
            return true;
        }
        Map<String, Object> audioItem = (Map<String, Object>) payload.get("audioItem");
        if (audioItem != null) {
            Map<String, Object> stream = (Map<String, Object>) audioItem.get("stream");
            if (stream != null) {
                String urlByPointer = (String) stream.get("url");
                if (urlByPointer != null && urlByPointer.equals(cid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Serializes the directive and replaces each SIP payload's JSON text with "secret". This only
     * works if the payload serializes to the same text as its embedded form.
     */
    public String toLog(){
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
        Payload directiveSipPayload = null;
        if ("SipUserAgent".equals(getNamespace())) {
            directiveSipPayload = directive.getPayload();
        }
        if (directiveSipPayload != null) {
            logInfo = logInfo.replace(GsonFactory.getGson().toJson(directiveSipPayload), "\"secret\"");
        }
        Payload directiveSipClientPayload = null;
        if ("SipClient".equals(getNamespace())) {
            directiveSipClientPayload = directive.getPayload();
        }
        if (directiveSipClientPayload != null) {
            logInfo = logInfo.replace(GsonFactory.getGson().toJson(directiveSipClientPayload), "\"secret\"");
        }
        return logInfo;
    }
}
