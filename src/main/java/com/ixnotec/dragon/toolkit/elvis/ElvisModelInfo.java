package com.ixnotec.dragon.toolkit.elvis;

/** An acoustic model installed for Elvis: its language, quality and sampling rate (Hz). */
public final class ElvisModelInfo {
    public final ElvisLanguage language;
    public final String quality;
    public final int frequency;

    ElvisModelInfo(ElvisLanguage language, String quality, int frequency) {
        this.language = language;
        this.quality = quality;
        this.frequency = frequency;
    }

    @Override
    public String toString() {
        return language + " " + quality + " " + frequency;
    }
}
