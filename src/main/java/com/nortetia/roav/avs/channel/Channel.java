package com.nortetia.roav.avs.channel;

/**
 * The audio channels that take turns at the speaker. A lower priority value wins: the dialog (the
 * user talking to the assistant and its answer) outranks a call, a call outranks alerts and
 * notifications, and music plays only when nothing else holds a channel. Values are distinct,
 * since the channel manager keys its map by priority.
 */
public enum Channel {
    DIALOG(100),
    COMMUNICATIONS(200),
    ALERT(300),
    NOTIFICATION(400),
    CONTENT(500);

    private final int priority;

    Channel(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
