package com.nortetia.roav.charger.viva.interaction.event;

/**
 * buttonType is expected to be TYPE_PREVIOUS or TYPE_NEXT.
 */
public class MediaNotificationButtonDisableEvent {
    public static final int TYPE_PREVIOUS = 1;
    public static final int TYPE_NEXT = 2;

    public int buttonType;

    public MediaNotificationButtonDisableEvent(int buttonType) {
        this.buttonType = buttonType;
    }
}
