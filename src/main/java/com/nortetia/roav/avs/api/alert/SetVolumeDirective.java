package com.nortetia.roav.avs.api.alert;

import com.nortetia.roav.avs.api.Directive;

/**
 * Set the alerts volume.
 */
public class SetVolumeDirective extends Directive {

    /**
     * Absolute alert volume, truncated from the server's number.
     */
    public long volume;

    public SetVolumeDirective(long volume) {
        this.volume = volume;
    }
}
