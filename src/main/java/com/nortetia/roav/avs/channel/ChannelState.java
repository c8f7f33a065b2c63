package com.nortetia.roav.avs.channel;

public enum ChannelState {
    /**
     * IDLE means no holders, ACTIVE means the current channel, and INACTIVE means held but
     * outranked.
     */
    IDLE, ACTIVE, INACTIVE
}
