package com.nortetia.roav.adpcm;

public final class R {
    private R(){

    }
}
