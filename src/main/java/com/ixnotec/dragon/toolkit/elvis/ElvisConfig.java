package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * What the Elvis recognizer loads: a language at a sampling rate with a model quality ("unspecified"
 * lets the recognizer pick one of the installed models), or a named acoustic model file.
 */
public final class ElvisConfig {
    final String language;
    final int sampleRate;
    final String acousticModel;
    final String quality;

    /** @param sampleRate in Hz, e.g. {@link ElvisRecognizer.Frequencies#FREQ_16KHZ} */
    public ElvisConfig(ElvisLanguage language, int sampleRate) {
        this(language, sampleRate, "unspecified");
    }

    public ElvisConfig(ElvisLanguage language, int sampleRate, String quality) {
        Preconditions.checkNotNull("language", language);
        Preconditions.checkNotNull("quality", quality);
        this.language = language.name;
        this.sampleRate = sampleRate;
        this.quality = quality;
        this.acousticModel = null;
    }

    /** @param acousticModel the model file, e.g. "lvr_enus_med_16k.bin" */
    public ElvisConfig(String acousticModel) {
        Preconditions.checkNotNull("acousticModel", acousticModel);
        this.language = null;
        this.sampleRate = 0;
        this.quality = null;
        this.acousticModel = acousticModel;
    }
}
