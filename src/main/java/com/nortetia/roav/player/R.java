package com.nortetia.roav.player;

public final class R {
    private R() {}
}
