package com.nortetia.roav.avs.api.alert;

import com.nortetia.roav.avs.api.Directive;
import com.nortetia.roav.avs.data.AlertData;

/**
 * Directive for set an Alert.
 */
public class SetAlertDirective extends Directive {

    /**
     * Validated by AlertsHandler to have a type, scheduled time and token.
     */
    public AlertData alertData;

    public SetAlertDirective(AlertData alertData) {
        this.alertData = alertData;
    }
}
