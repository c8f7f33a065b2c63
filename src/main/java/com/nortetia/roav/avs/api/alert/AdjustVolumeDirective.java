package com.nortetia.roav.avs.api.alert;

import com.nortetia.roav.avs.api.Directive;

/**
 * Adjust the alerts volume.
 */
public class AdjustVolumeDirective extends Directive {

    /**
     * Holds a relative change, which may be negative, not an absolute level.
     */
    public long volume;

    public AdjustVolumeDirective(long diff) {
        this.volume = diff;
    }
}
