package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.Directive;

/**
 * Bus event for a Stop directive; it carries no data.
 */
public class StopDirective extends Directive {

    public StopDirective() {
    }
}
