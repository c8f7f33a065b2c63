package com.nortetia.roav.avs.data;

import java.util.Collection;

/**
 * Either collection may be null; context building replaces a null with an empty set.
 */
public class AlertsState {

    public Collection<AlertData> allAlerts;

    public Collection<AlertData> activeAlerts;

    public AlertsState(Collection<AlertData> allAlerts, Collection<AlertData> activeAlerts) {
        this.allAlerts = allAlerts;
        this.activeAlerts = activeAlerts;
    }
}
