package com.nortetia.roav.charger.viva.interaction.event;

/**
 * Event carrying whether call audio is now routed to the phone speaker.
 */
public class CallSpeakerChangedEvent {

    public boolean isPhoneSpeakerOut;

    public CallSpeakerChangedEvent(boolean isPhoneSpeakerOut) {
        this.isPhoneSpeakerOut = isPhoneSpeakerOut;
    }
}
