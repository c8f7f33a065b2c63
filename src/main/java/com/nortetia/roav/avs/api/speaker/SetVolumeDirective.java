package com.nortetia.roav.avs.api.speaker;

import com.nortetia.roav.avs.api.Directive;

/**
 * Holds the absolute target volume.
 */
public class SetVolumeDirective extends Directive {

    public long volume;

    public SetVolumeDirective(long volume) {
        this.volume = volume;
    }

}
