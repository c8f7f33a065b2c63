package com.nortetia.roav.avs.channel;

public final class ChannelManagerFactory {

    /**
     * Each call creates a separate manager; the constructor needs a thread with a Looper.
     */
    public static ChannelManager create() {
        return new ChannelManager();
    }
}
