package com.ixnotec.dragon.toolkit.elvis;

/** An acoustic model file found among the engine's files: language code, quality, rate in kHz. */
final class BinFileEntry {
    final String language;
    final String quality;
    final int rateKhz;

    BinFileEntry(String language, String quality, int rateKhz) {
        this.language = language;
        this.quality = quality;
        this.rateKhz = rateKhz;
    }
}
