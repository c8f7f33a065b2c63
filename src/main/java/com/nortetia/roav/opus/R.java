package com.nortetia.roav.opus;

public final class R {
    private R() {}
}
