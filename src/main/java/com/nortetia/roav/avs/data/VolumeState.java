package com.nortetia.roav.avs.data;

/**
 * Volume level with mute flag; muting does not change volume.
 */
public class VolumeState {
    public long volume;
    public boolean muted;

    public VolumeState(long volume, boolean muted) {
        this.volume = volume;
        this.muted = muted;
    }
}
