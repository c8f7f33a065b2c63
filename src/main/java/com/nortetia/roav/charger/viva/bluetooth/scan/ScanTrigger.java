package com.nortetia.roav.charger.viva.bluetooth.scan;

/**
 * A source of scan requests; the service calls enable/disable and reports each scan's start and
 * stop.
 */
abstract class ScanTrigger {

    private Scannable scannable;

    ScanTrigger(Scannable scannable) {
        this.scannable = scannable;
    }

    void doScan() {
        // Passes to the owner's scan(), which may ignore the request.
        scannable.scan();
    }

    abstract void enable();

    abstract void disable();

    abstract void onScanStarted();

    abstract void onScanStopped();
}
