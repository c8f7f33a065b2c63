package com.nortetia.roav.avs.api.audioplayer;

import com.google.gson.Gson;
import com.nortetia.roav.avs.api.DirectiveHandler;
import com.nortetia.roav.avs.api.system.ExceptionEncounteredEvent;
import com.nortetia.roav.avs.data.AudioItem;
import com.nortetia.roav.avs.data.ClearBehaviour;
import com.nortetia.roav.avs.util.GsonFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns AudioPlayer directives into bus events; any directive it cannot use is answered with an
 * ExceptionEncounteredEvent.
 */
public class AudioPlayerHandler implements DirectiveHandler {

    private static final String DIRECTIVE_PLAY = "Play";
    private static final String DIRECTIVE_STOP = "Stop";
    private static final String DIRECTIVE_CLEAR_QUEUE = "ClearQueue";
    private Gson mGson;

    public AudioPlayerHandler() {
        mGson = GsonFactory.getGson();
    }

    @Override
    public void handle(String name, Map<String, Object> payload) {

        if (DIRECTIVE_PLAY.equals(name)) {

            // Convert the raw payload map into a PlayDirective
            String json = mGson.toJson(payload);
            // Round-tripping through JSON lets Gson fill the nested AudioItem and stream fields
            // from the untyped map.
            PlayDirective playDirective = mGson.fromJson(json, PlayDirective.class);

            // A Play with no audio item, stream, url or token falls through and is posted as an
            // exception instead.
            if (playDirective != null && playDirective.audioItem != null &&
                    playDirective.audioItem.stream != null &&
                    playDirective.audioItem.stream.url != null &&
                    playDirective.audioItem.stream.token != null) {

                // Avs - Play
                EventBus.getDefault().post(playDirective);

                return;
            }

        } else if (DIRECTIVE_STOP.equals(name)) {

            // Avs - Stop
            EventBus.getDefault().post(new StopDirective());

            // Stop needs nothing from the payload, so it is never rejected.
            return;

        } else if (DIRECTIVE_CLEAR_QUEUE.equals(name)) {

            if (payload != null) {

                // A non-string value here throws ClassCastException rather than reaching the
                // exception event.
                String clearBehavior = (String) payload.get("clearBehavior");

                if (clearBehavior != null) {
                    // Avs - ClearQueue
                    EventBus.getDefault().post(new ClearQueueDirective(ClearBehaviour.valueOf(clearBehavior)));
                    return;
                }
            }
        }

        // Reached for unknown names and for Play or ClearQueue payloads that failed the checks
        // above.
        EventBus.getDefault().post(ExceptionEncounteredEvent.create(name));
    }
}
