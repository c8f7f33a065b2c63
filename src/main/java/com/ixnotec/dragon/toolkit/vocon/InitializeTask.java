package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on a specific handler and initializes VoCon
 */
final class InitializeTask implements Runnable {

    final AbstractVoconRecognizer recognizer;
    final String grammarName;
    final VoconConfig configuration;
    final VoconRecognizer.InitializeListener listener;

    InitializeTask(AbstractVoconRecognizer recognizer, String grammarName, VoconConfig configuration, VoconRecognizer.InitializeListener listener ) {
        this.recognizer = recognizer;
        this.grammarName = grammarName;
        this.configuration = configuration;
        this.listener = listener;
    }

    /**
     * Runs on the recognizer handler. It resolves any file paths the configuration leaves open,
     * loads the acoustic model and CLC file, then posts the result back.
     */
    @Override
    public final void run() {
        // Set before loading, so the name is recorded even when the load fails.
        recognizer.currentGrammarName = grammarName;
        String language = configuration.language;
        String acousticModelPath = configuration.acousticModelFile;
        String clcFile = configuration.clcFile;
        int size = configuration.size;
        // A size of -1 means "use the recognizer's default knowledge-base size for this language".
        if (size == -1) {
            size = recognizer.getDefaultKBSize(language);
        }

        // The size must be resolved first, because the acoustic model parameter pattern is built
        // from it. With no language, the path stays null.
        if (acousticModelPath == null && language != null) {
            // look up the full path of the acoustic model from its param
            String param = VoconLanguages.createAcousticModelPattern(language, size);
            acousticModelPath = recognizer.nativeVocon.getParamValue(param);
        }
        
        String domain;
        // The domain has to be resolved before the CLC lookup below, which builds its pattern from
        // it.
        if ("unspecified".equals(configuration.domain)) {
            domain = recognizer.getDefaultDomainForLanguage(language);
        } else {
            domain = configuration.domain;
        }
        
        if (clcFile == null && language != null) {
            // Look up the full path of the CLC file from its param
            String param = VoconLanguages.createDomainPattern(language, domain);
            clcFile = recognizer.nativeVocon.getParamValue(param);
        }

        // initialized is set only on success, and a failed load leaves the previous value. The
        // result is posted back in both cases.
        boolean loadedAM = recognizer.nativeVocon.loadWordList(acousticModelPath, clcFile);
        if (loadedAM) {
            recognizer.initialized = true;
        }
        recognizer.handler.post(new InitializeNotifyTask(this, loadedAM));
    }
}
