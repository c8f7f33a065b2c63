package com.nortetia.roav.avs.api.navigation;

import com.google.gson.Gson;
import com.nortetia.roav.avs.api.DirectiveHandler;
import com.nortetia.roav.avs.api.system.ExceptionEncounteredEvent;
import com.nortetia.roav.avs.data.NavigationData;
import com.nortetia.roav.avs.util.GsonFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NavigationHandler implements DirectiveHandler {

    private Gson mGson = GsonFactory.getGson();
    private static final String DIRECTIVE_SET_DESTINATION = "SetDestination";

    @Override
    public void handle(String directive, Map<String, Object> payload) {
        // Only SetDestination is accepted; any other name or a missing payload becomes an
        // exception event.
        if(!DIRECTIVE_SET_DESTINATION.equals(directive) || payload == null) {
            EventBus.getDefault().post(ExceptionEncounteredEvent.create(directive));
            return;
        }

        Object destination = payload.get("destination");
        if(destination == null) {
            EventBus.getDefault().post(ExceptionEncounteredEvent.create(directive));
            return;
        }

        // Round-trips the untyped map through JSON to bind it to NavigationData.
        NavigationData navigationDestination = mGson.fromJson(mGson.toJson(destination), NavigationData.class);
        // Gson can still yield null, so this is checked before posting.
        if(navigationDestination == null) {
            EventBus.getDefault().post(ExceptionEncounteredEvent.create(directive));
            return;
        }

        EventBus.getDefault().post(new NavigationDirective(navigationDestination));
    }
}
