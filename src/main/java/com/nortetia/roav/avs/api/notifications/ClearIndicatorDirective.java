package com.nortetia.roav.avs.api.notifications;

import com.nortetia.roav.avs.api.Directive;

/**
 * Carries no fields; its type alone signals the clear.
 */
public class ClearIndicatorDirective extends Directive {
    // empty payload for ClearIndicator
}
