package com.nortetia.roav.charger.viva.interaction.event;

/**
 * Event for TTS audio fetched from a url, with begin and end times given in the same long unit the
 * sender uses.
 */
public class AlexaInTTSEvent {
    public String url;
    public long beginTime;
    public long endTime;

    public AlexaInTTSEvent(String url, long beginTime, long endTime) {
        this.url = url;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }
}
