package com.nortetia.roav.charger.viva.interaction.event;

/**
 * The no-argument constructor means isForce is false.
 */
public class WakeupAppToFrontEvent {
    public boolean isForce;

    public WakeupAppToFrontEvent() {
        this(false);
    }

    public WakeupAppToFrontEvent(boolean isForce) {
        this.isForce = isForce;
    }
}
