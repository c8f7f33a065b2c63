package com.nortetia.roav.avs.api.speaker;

import com.nortetia.roav.avs.api.Directive;

/**
 * Holds the relative volume change taken from the payload.
 */
public class AdjustVolumeDirective extends Directive {
    public long volume;
    public AdjustVolumeDirective(long volume) {
        this.volume = volume;
    }
}
