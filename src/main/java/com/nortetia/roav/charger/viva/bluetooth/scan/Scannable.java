package com.nortetia.roav.charger.viva.bluetooth.scan;

/**
 * Implemented by the service that performs a scan when a trigger asks for one.
 */
interface Scannable {

    void scan();
}
