package com.nortetia.roav.charger.viva.ui.connection;

/**
 * Thrown by the connection manager when a connect or disconnect request cannot be started. Callers
 * here catch and log it.
 */
public class ChargerConnectionException extends Exception {
    public ChargerConnectionException(String msg) {
        super(msg);
    }
}
