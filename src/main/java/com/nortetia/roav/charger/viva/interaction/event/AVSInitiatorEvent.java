package com.nortetia.roav.charger.viva.interaction.event;

import com.nortetia.roav.avs.data.Initiator;

/**
 * Event object that carries the initiator for an AVS interaction; the field is public and may be
 * reassigned after posting.
 */
public class AVSInitiatorEvent {

    public Initiator initiator;

    public AVSInitiatorEvent(Initiator initiator) {
        this.initiator = initiator;
    }
}
