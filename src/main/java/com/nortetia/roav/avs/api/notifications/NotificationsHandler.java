package com.nortetia.roav.avs.api.notifications;

import com.google.gson.Gson;
import com.nortetia.roav.avs.api.DirectiveHandler;
import com.nortetia.roav.avs.api.system.ExceptionEncounteredEvent;
import com.nortetia.roav.avs.util.GsonFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Handle incoming AVS notifications directives.
 */
public class NotificationsHandler implements DirectiveHandler {

    private Gson mGson = GsonFactory.getGson();

    private static final String DIRECTIVE_SET_INDICATOR = "SetIndicator";
    private static final String DIRECTIVE_CLEAR_INDICATOR = "ClearIndicator";

    @Override
    public void handle(String directiveName, Map<String, Object> payload) {
        // SetIndicator needs a payload that parses and passes isValid; any failure falls through
        // to the exception event.
        if(DIRECTIVE_SET_INDICATOR.equals(directiveName)) {
            if(payload != null) {
                SetIndicatorDirective setIndicatorDirective = mGson.fromJson(mGson.toJson(payload), SetIndicatorDirective.class);
                if(setIndicatorDirective != null && setIndicatorDirective.isValid()) {
                    EventBus.getDefault().post(setIndicatorDirective);
                    return;
                }
            }
        } else if(DIRECTIVE_CLEAR_INDICATOR.equals(directiveName)) {
            // ClearIndicator ignores the payload, so even null is accepted.
            EventBus.getDefault().post(new ClearIndicatorDirective());
            return;
        }

        // Reached for unknown names and for every SetIndicator that could not be posted.
        EventBus.getDefault().post(ExceptionEncounteredEvent.create(directiveName));
    }
}
