package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.Directive;
import com.nortetia.roav.avs.data.ClearBehaviour;

/**
 * Bus event posted by AudioPlayerHandler when a ClearQueue directive carries a clearBehavior.
 */
public class ClearQueueDirective extends Directive {

    public ClearBehaviour clearBehavior;

    public ClearQueueDirective(ClearBehaviour clearBehavior) {
        this.clearBehavior = clearBehavior;
    }
}
