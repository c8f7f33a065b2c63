package com.nortetia.roav.charger.viva.interaction.event;

/**
 * Event posted when auto connection is switched; enable holds the new state.
 */
public class AutoConnectionChangedEvent {

    public boolean enable;

    public AutoConnectionChangedEvent(boolean enable) {
        this.enable = enable;
    }
}
