package com.nortetia.roav.avs.api.speaker;

import com.nortetia.roav.avs.api.Directive;

/**
 * Holds the requested mute state.
 */
public class SetMuteDirective extends Directive {

    public boolean mute;

    public SetMuteDirective(boolean mute) {
        this.mute = mute;
    }

}
