package com.ixnotec.dragon.toolkit.elvis;

/**
 * Loads the acoustic model for the configured language and posts the result back through the
 * handler.
 */
final class BaseElvisRecognizer$1 implements Runnable
{
    final BaseElvisRecognizer recognizer;
    final String path;
    final ElvisConfig settings;
    final ElvisRecognizer.InitializeListener listener;

    BaseElvisRecognizer$1(final BaseElvisRecognizer recognizer, final String path, final ElvisConfig settings, final ElvisRecognizer.InitializeListener listener) {
        super();
        this.recognizer = recognizer;
        this.path = path;
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The state path is stored before loading so later tasks use it even when the load fails.
        this.recognizer.statePath = this.path;
        String language = this.settings.language;
        final int sampleRate = this.settings.sampleRate;
        String acousticModelId = this.settings.acousticModel;
        String quality = this.settings.quality;
        // The literal "unspecified" quality is swapped for a default chosen from language and
        // sample rate.
        if ("unspecified".equals(quality)) {
            quality = BaseElvisRecognizer.defaultQuality(this.recognizer, language, sampleRate);
        }
        // Derive the model file name when no explicit model was configured
        if (acousticModelId == null && language != null) {
            // The sample rate is in Hz and the name wants kHz, so 16000 becomes 16 and, with
            // quality "med", gives "lvr_enus_med_16k.bin".
            acousticModelId = ElvisLanguages.buildModelFileName(language, quality, sampleRate / 1000);
        }
        final boolean loaded = this.recognizer.engine.initialize(language, sampleRate, acousticModelId);
        // Parameters are only set and initialized only flips after a successful load; on failure
        // the listener still hears false.
        if (loaded) {
            this.recognizer.engine.setParameter(this.recognizer.statePath, ".adp", false);
            this.recognizer.engine.setParameter(this.recognizer.statePath, ".wuwadp", true);
            this.recognizer.initialized = true;
        }
        this.recognizer.handler.post(new BaseElvisRecognizer$1$1(this, loaded));
    }
}
