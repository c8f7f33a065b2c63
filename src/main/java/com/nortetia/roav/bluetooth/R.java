package com.nortetia.roav.bluetooth;

public final class R {
    private R() {
    }
}
