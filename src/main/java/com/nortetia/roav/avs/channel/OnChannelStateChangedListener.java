package com.nortetia.roav.avs.channel;

/**
 * Called synchronously from within acquire or release.
 */
public interface OnChannelStateChangedListener {
    void onStateChanged(Channel channel, ChannelState oldState, ChannelState newState);
}
