package com.nortetia.roav.auth;

public final class R {
    private R() {
    }
}
