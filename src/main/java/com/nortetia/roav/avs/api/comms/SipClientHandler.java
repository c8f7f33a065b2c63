package com.nortetia.roav.avs.api.comms;

import com.google.gson.Gson;
import com.nortetia.roav.avs.api.DirectiveHandler;
import com.nortetia.roav.avs.api.system.ExceptionEncounteredEvent;
import com.nortetia.roav.avs.util.GsonFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Forwards any directive name unchanged; only a null payload is rejected.
 */
public class SipClientHandler implements DirectiveHandler {
    private Gson mGson = GsonFactory.getGson();

    @Override
    public void handle(String directive, Map<String, Object> payload) {
        if (payload != null) {
            // The payload map is turned back into a JSON string so subscribers can parse it into
            // their own types.
            SipClientDirective sipClientDirective = new SipClientDirective(directive, mGson.toJson(payload));
            EventBus.getDefault().post(sipClientDirective);
        } else {
            // A null payload is reported as an exception event instead of being posted.
            EventBus.getDefault().post(ExceptionEncounteredEvent.create(directive));
        }
    }
}
