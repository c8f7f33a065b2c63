package com.nortetia.roav.avs.api.alert;

import com.nortetia.roav.avs.api.Directive;

/**
 * Directive for delete an Alert.
 */
public class DeleteAlertDirective extends Directive {

    /**
     * Token of the alert to delete; never empty when built by AlertsHandler.
     */
    public final String token;

    public DeleteAlertDirective(String token) {
        this.token = token;
    }
}
