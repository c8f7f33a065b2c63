package com.nortetia.roav.avs.api.speaker;

import com.nortetia.roav.avs.api.DirectiveHandler;
import com.nortetia.roav.avs.api.system.ExceptionEncounteredEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SpeakerHandler implements DirectiveHandler {

    private static final String DIRECTIVE_SET_VOLUME = "SetVolume";
    private static final String DIRECTIVE_ADJUST_VOLUME = "AdjustVolume";
    private static final String DIRECTIVE_SET_MUTE = "SetMute";

    @Override
    public void handle(String directive, Map<String, Object> payload) {

        if(DIRECTIVE_SET_VOLUME.equals(directive)) {
            if(payload != null) {
                // Gson parses JSON numbers in an untyped map as Double, hence the cast; a fraction
                // is truncated, e.g. 42.7 becomes 42. A missing key throws a NullPointerException.
                long volume = ((Double)payload.get("volume")).longValue();
                EventBus.getDefault().post(new SetVolumeDirective(volume));
                return;
            }
        } else if(DIRECTIVE_ADJUST_VOLUME.equals(directive)) {
            if(payload != null) {
                // Same Double cast and truncation as SetVolume; a negative value passes through
                // unchanged.
                long volume = ((Double)payload.get("volume")).longValue();
                EventBus.getDefault().post(new AdjustVolumeDirective(volume));
                return;
            }
        } else if(DIRECTIVE_SET_MUTE.equals(directive)) {
            if(payload != null) {
                // Unboxing throws if "mute" is missing or not a boolean.
                boolean mute = (Boolean)payload.get("mute");
                EventBus.getDefault().post(new SetMuteDirective(mute));
                return;
            }
        }

        // Reached for unknown names and for any recognised directive with a null payload.
        EventBus.getDefault().post(ExceptionEncounteredEvent.create(directive));
    }
}
