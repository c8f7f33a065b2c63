package com.nortetia.roav.charger.viva.interaction.event;

/**
 * Event carrying the new call mute state.
 */
public class CallMuteChangedEvent {

    public boolean isMute;

    public CallMuteChangedEvent(boolean isMute) {
        this.isMute = isMute;
    }
}
