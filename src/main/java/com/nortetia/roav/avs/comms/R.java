package com.nortetia.roav.avs.comms;

public final class R {
    private R() {
        // prevent instantiation
    }
}
