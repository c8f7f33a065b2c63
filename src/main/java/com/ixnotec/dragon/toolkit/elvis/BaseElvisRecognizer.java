package com.ixnotec.dragon.toolkit.elvis;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioEnergyListener;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Elvis recognizer over an {@link ElvisEngine}. The engine is driven on a worker handler (the
 * one given, or {@link #createHandler()}'s); listeners are called on the handler given, or on the
 * thread that created the recognizer. Grammars are built into the engine by {@link GrammarUpdate}s,
 * audio sessions (recognition, adaptation, speech detection, wake-up) are {@link RecognitionTask}s.
 */
abstract class BaseElvisRecognizer extends ElvisRecognizer {
    /** The kinds of audio session. */
    enum SessionType {
        RECOGNITION, ADAPTATION, ENDPOINTING, WAKEUP
    }

    final ElvisEngine engine;
    /** Where listeners are called. */
    final Handler handler;
    /** Where the engine is driven. */
    final Handler workerHandler;
    String statePath;
    volatile boolean initialized;
    Grammar grammar = new Grammar();
    GrammarUpdate pendingUpdate;
    RecognitionTask currentTask;
    /** The session the worker is running, if any. */
    private RecognitionTask activeTask;
    private List<String> activeConstraints = new ArrayList<String>();
    private List<String> wakeupPhrases = new ArrayList<String>();
    private int wakeupPenalty;

    BaseElvisRecognizer(ElvisEngine engine, Handler handler) {
        this.engine = engine;
        if (handler == null) {
            this.workerHandler = createHandler();
            this.handler = new Handler();
        } else {
            this.workerHandler = handler;
            this.handler = handler;
        }
    }

    /** @return the handler the engine is driven on */
    protected abstract Handler createHandler();

    /** @return the quality of the first installed model of the language and rate, else "med" */
    static String defaultQuality(BaseElvisRecognizer recognizer, String language, int sampleRate) {
        List<BinFileEntry> entries = new ArrayList<BinFileEntry>();
        recognizer.engine.addWords(entries);
        for (BinFileEntry entry : entries) {
            if (entry.language.equals(language) && entry.rateKhz * 1000 == sampleRate && entry.quality != null) {
                return entry.quality;
            }
        }
        return "med";
    }

    /** Forgets the grammar and the session of a released recognizer; runs on the worker. */
    static void clearRecognizerState(BaseElvisRecognizer recognizer) {
        recognizer.stopActiveTask();
        recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                recognizer.grammar = new Grammar();
                recognizer.pendingUpdate = null;
                recognizer.currentTask = null;
            }
        });
    }

    /** Ends the worker's session: its audio is disconnected. */
    static void onSessionFinished(BaseElvisRecognizer recognizer) {
        recognizer.stopActiveTask();
    }

    private void stopActiveTask() {
        RecognitionTask task = this.activeTask;
        this.activeTask = null;
        if (task != null) {
            task.disconnectAudioSource();
        }
    }

    // -----------------------------------------------
    //              Life and grammar
    // -----------------------------------------------

    @Override
    public void initialize(ElvisConfig config, String fileName, InitializeListener listener) {
        Preconditions.checkNotNull("config", config);
        Preconditions.checkNotNull("fileName", fileName);
        this.workerHandler.post(new BaseElvisRecognizer$1(this, fileName, config, listener));
    }

    @Override
    public void initialize(ElvisConfig config, String fileName) {
        initialize(config, fileName, null);
    }

    @Override
    public void release() {
        release(null);
    }

    @Override
    public void release(ReleaseListener listener) {
        cancelRecognition();
        this.pendingUpdate = null;
        this.workerHandler.post(new BaseElvisRecognizer$9(this, listener));
    }

    @Override
    public void saveState() {
        saveState(null);
    }

    @Override
    public void saveState(SaveListener listener) {
        this.workerHandler.post(new BaseElvisRecognizer$10(this, this.grammar, listener));
    }

    @Override
    public void loadState(RebuildListener listener) {
        loadStateAndGrammar(null, listener);
    }

    @Override
    public void loadGrammar(Grammar newGrammar, RebuildListener listener) {
        Preconditions.checkNotNull("grammar", newGrammar);
        Preconditions.checkNotNull("listener", listener);
        this.pendingUpdate = new GrammarUpdate(newGrammar, null, listener);
        this.pendingUpdate.start(true);
    }

    @Override
    public void loadStateAndGrammar(Grammar newGrammar, RebuildListener listener) {
        Preconditions.checkNotNull("listener", listener);
        GrammarUpdate update = new GrammarUpdate(newGrammar, null, listener);
        this.pendingUpdate = update;
        this.workerHandler.post(new BaseElvisRecognizer$11(this, update, listener, newGrammar));
    }

    @Override
    public void clearGrammar(RebuildListener listener) {
        this.pendingUpdate = null;
        this.workerHandler.post(new BaseElvisRecognizer$12(this, listener, new ArrayList<RebuildListener.SkippedWord>()));
    }

    @Override
    public void cancelRebuild() {
        this.pendingUpdate = null;
    }

    @Override
    public WordSlot findWordSlot(String slotId) {
        return this.grammar.findWordSlot(slotId);
    }

    @Override
    public Constraint findConstraint(String constraintName) {
        return this.grammar.findConstraint(constraintName);
    }

    @Override
    @Deprecated
    public void setActiveConstraintNames(List<String> constraintNames) {
        this.activeConstraints = new ArrayList<String>(constraintNames);
    }

    @Override
    @Deprecated
    public void setActiveConstraints(List<Constraint> constraints) {
        List<String> names = new ArrayList<String>();
        for (Constraint constraint : constraints) {
            names.add(constraint.getName());
        }
        this.activeConstraints = names;
    }

    @Override
    public List<ElvisModelInfo> getAvailableModels() {
        List<BinFileEntry> entries = new ArrayList<BinFileEntry>();
        this.engine.addWords(entries);
        List<ElvisModelInfo> models = new ArrayList<ElvisModelInfo>();
        for (BinFileEntry entry : entries) {
            for (ElvisLanguage language : ElvisLanguages.ALL_LANGUAGES) {
                if (language.name.equals(entry.language)) {
                    models.add(new ElvisModelInfo(language, entry.quality, entry.rateKhz * 1000));
                    break;
                }
            }
        }
        return models;
    }

    @Override
    public List<ElvisModelInfo> getAvailableModels(ElvisLanguage language) {
        List<ElvisModelInfo> models = new ArrayList<ElvisModelInfo>();
        for (ElvisModelInfo model : getAvailableModels()) {
            if (model.language.equals(language)) {
                models.add(model);
            }
        }
        return models;
    }

    @Override
    public List<ElvisModelInfo> getAvailableModels(int frequency) {
        List<ElvisModelInfo> models = new ArrayList<ElvisModelInfo>();
        for (ElvisModelInfo model : getAvailableModels()) {
            if (model.frequency == frequency) {
                models.add(model);
            }
        }
        return models;
    }

    @Override
    public void setCustomPronunciations(final List<Word> words) {
        Preconditions.checkNotNull("words", words);
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Word word : words) {
                    engine.addWord(word);
                }
            }
        });
    }

    @Override
    public void onApplicationLanguageChange(Object cloudServices, com.ixnotec.dragon.toolkit.language.LanguageEvent.Listener listener) {
        // The engine holds nothing on a server; switching its language is a new initialize.
        if (listener != null) {
            listener.onComplete(true);
        }
    }

    // -----------------------------------------------
    //              Audio sessions
    // -----------------------------------------------

    @Override
    public void startRecognition(AudioSource<AudioChunk> audioSource, List<String> constraintNames,
            SpeechDetectionListener speechListener, ResultListener resultListener) {
        startRecognition(audioSource, constraintNames, speechListener, null, resultListener);
    }

    @Override
    public void startRecognition(AudioSource<AudioChunk> audioSource, final List<String> constraintNames,
            SpeechDetectionListener speechListener, AudioEnergyListener energyListener, ResultListener resultListener) {
        Preconditions.checkNotNull("audioSource", audioSource);
        Preconditions.checkNotNull("constraintNames", constraintNames);
        Preconditions.checkNotNull("resultListener", resultListener);
        final RecognitionTask task = new RecognitionTask(this, SessionType.RECOGNITION, audioSource, speechListener,
                energyListener, resultListener, null);
        start(task, new Starter() {
            @Override
            public boolean start() {
                return engine.removeWords(constraintNames);
            }
        });
    }

    @Override
    @Deprecated
    public void startRecognition(AudioSource<AudioChunk> audioSource, SpeechDetectionListener speechListener,
            ResultListener resultListener) {
        startRecognition(audioSource, this.activeConstraints, speechListener, resultListener);
    }

    @Override
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, EndpointingParam param,
            SpeechDetectionListener speechListener, AudioEnergyListener energyListener) {
        Preconditions.checkNotNull("audioSource", audioSource);
        Preconditions.checkNotNull("endpointingParam", param);
        final EndpointingParam endpointing = param;
        RecognitionTask task = new RecognitionTask(this, SessionType.ENDPOINTING, audioSource, speechListener,
                energyListener, null, null);
        start(task, new Starter() {
            @Override
            public boolean start() {
                return engine.startRecognition(endpointing.endpointTime, endpointing.startTime, endpointing.psaMode,
                        null);
            }
        });
    }

    @Override
    @Deprecated
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, int endpointTime,
            SpeechDetectionListener speechListener) {
        startSpeechDetection(audioSource, endpointTime, speechListener, null);
    }

    @Override
    @Deprecated
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, int endpointTime,
            SpeechDetectionListener speechListener, AudioEnergyListener energyListener) {
        startSpeechDetection(audioSource, new EndpointingParam.Builder().setEndpointTime(endpointTime).build(),
                speechListener, energyListener);
    }

    @Override
    @Deprecated
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, int startTime, int endpointTime,
            boolean enabled, SpeechDetectionListener speechListener, AudioEnergyListener energyListener) {
        startSpeechDetection(audioSource, new EndpointingParam.Builder().setStartTime(startTime)
                .setEndpointTime(endpointTime).setPsaMode(enabled).build(), speechListener, energyListener);
    }

    @Override
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, boolean enabled,
            SpeechDetectionListener speechListener) {
        startSpeechDetection(audioSource, new EndpointingParam.Builder().setPsaMode(enabled).build(), speechListener,
                null);
    }

    @Override
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, SpeechDetectionListener speechListener) {
        startSpeechDetection(audioSource, new EndpointingParam.Builder().build(), speechListener, null);
    }

    @Override
    public void startAdaptation(AudioSource<AudioChunk> audioSource, String phrase, boolean wakeup,
            SpeechDetectionListener speechListener, AdaptationStepListener listener) {
        startAdaptation(audioSource, phrase, wakeup, speechListener, null, listener);
    }

    @Override
    public void startAdaptation(AudioSource<AudioChunk> audioSource, final String phrase, boolean wakeup,
            SpeechDetectionListener speechListener, AudioEnergyListener energyListener,
            AdaptationStepListener listener) {
        Preconditions.checkNotNull("audioSource", audioSource);
        Preconditions.checkNotNull("phrase", phrase);
        RecognitionTask task = new RecognitionTask(this, SessionType.ADAPTATION, audioSource, speechListener,
                energyListener, null, listener);
        task.saveGrammar = true;
        start(task, new Starter() {
            @Override
            public boolean start() {
                return engine.isFilePresent(phrase);
            }
        });
    }

    @Override
    public void abortAdaptation() {
        if (this.currentTask != null && this.currentTask.sessionType == SessionType.ADAPTATION) {
            cancelRecognition();
        }
    }

    @Override
    public void clearAdaptation(AdaptationStepListener listener) {
        clearAdaptation(false, listener);
    }

    @Override
    public void clearAdaptation(boolean all, AdaptationStepListener listener) {
        clearAdaptationFiles(".adp", all, listener);
    }

    @Override
    public void clearWuWAdaptation(AdaptationProgressListener listener) {
        clearWuWAdaptation(false, listener);
    }

    @Override
    public void clearWuWAdaptation(boolean all, AdaptationProgressListener listener) {
        clearAdaptationFiles(".wuwadp", all, listener);
    }

    private void clearAdaptationFiles(final String suffix, final boolean all, final AdaptationStepListener listener) {
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                final boolean cleared = initialized && engine.copyFile(statePath, suffix, all);
                notifyAdaptation(listener, cleared);
            }
        });
    }

    @Override
    @Deprecated
    public void checkAdaptationStatus(final AdaptationCheckListener listener) {
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // A speaker profile is there when it loads.
                final boolean adapted = initialized && engine.setParameter(statePath, ".adp", false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(adapted);
                    }
                });
            }
        });
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, WakeupParam wakeupParam,
            AudioEnergyListener energyListener, ResultListener resultListener) {
        Preconditions.checkNotNull("audioSource", audioSource);
        Preconditions.checkNotNull("wakeupParam", wakeupParam);
        Preconditions.checkNotNull("resultListener", resultListener);
        final WakeupParam param = wakeupParam;
        final RecognitionTask task = new RecognitionTask(this, SessionType.WAKEUP, audioSource, null, energyListener,
                resultListener, null);
        task.seamless = param.mode == EngineWakeupMode.SEAMLESS;
        start(task, new Starter() {
            @Override
            public boolean start() {
                return engine.buildGrammar(param.phrases, task.seamless, 500, 1, 0, param.threshold, param.penalty,
                        false);
            }
        });
    }

    @Override
    @Deprecated
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, ResultListener resultListener) {
        startWakeupMode(audioSource, this.wakeupPhrases, this.wakeupPenalty, resultListener);
    }

    @Override
    @Deprecated
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> phrases,
            ResultListener resultListener) {
        startWakeupMode(audioSource, phrases, this.wakeupPenalty, resultListener);
    }

    @Override
    @Deprecated
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> phrases, int penalty,
            ResultListener resultListener) {
        startWakeupMode(audioSource, new WakeupParam.Builder(phrases).setPenalty(penalty).build(), null,
                resultListener);
    }

    @Override
    @Deprecated
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> phrases, int penalty,
            int threshold, ResultListener resultListener) {
        startWakeupMode(audioSource, new WakeupParam.Builder(phrases).setPenalty(penalty).setThreshold(threshold)
                .build(), null, resultListener);
    }

    @Override
    @Deprecated
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> phrases, int penalty,
            int threshold, int mode, ResultListener resultListener) {
        startWakeupMode(audioSource, new WakeupParam.Builder(phrases).setPenalty(penalty).setThreshold(threshold)
                .setMode(mode).build(), null, resultListener);
    }

    @Override
    @Deprecated
    public void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, List<String> phrases, int penalty,
            ResultListener resultListener) {
        startWakeupMode(audioSource, new WakeupParam.Builder(phrases).setPenalty(penalty)
                .setMode(EngineWakeupMode.SEAMLESS).build(), null, resultListener);
    }

    @Override
    @Deprecated
    public void setWakeupPhrases(List<String> phrases) {
        this.wakeupPhrases = new ArrayList<String>(phrases);
    }

    @Override
    @Deprecated
    public void setWakeupPenalty(int penalty) {
        this.wakeupPenalty = penalty;
    }

    @Override
    public void cancelRecognition() {
        RecognitionTask task = this.currentTask;
        this.currentTask = null;
        if (task != null) {
            task.abort = true;
            task.finish(true);
        }
    }

    @Override
    public void stopListening() {
        RecognitionTask task = this.currentTask;
        if (task != null) {
            task.finish(false);
        }
    }

    /** Starts an audio session on the worker, replacing the current one. */
    private void start(final RecognitionTask task, final Starter starter) {
        cancelRecognition();
        this.currentTask = task;
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (task.finished) {
                    return;
                }
                final int error = !initialized ? ElvisError.Reason.NOT_INITIALIZED
                        : starter.start() ? -1 : ElvisError.Reason.CANT_START;
                if (error >= 0) {
                    task.finished = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (currentTask == task) {
                                currentTask = null;
                                task.fail(new ElvisError(error));
                            }
                        }
                    });
                    return;
                }
                activeTask = task;
                task.connectAudioSource(task.audioSource);
            }
        });
    }

    /** Starts a session in the engine; runs on the worker. */
    private interface Starter {
        boolean start();
    }

    // -----------------------------------------------
    //              Logging, blobs, wake-up phrases
    // -----------------------------------------------

    @Override
    public boolean logMiscInfo(String key, String value) {
        return this.initialized && this.engine.deleteFile(key, value);
    }

    @Override
    public void enableRecognitionLogging(String path, String prefix, int count) {
        enableRecognitionLogging(path, prefix, count, null);
    }

    @Override
    public void enableRecognitionLogging(final String path, final String prefix, final int count,
            final String extra) {
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.loadAcousticModel(path, count, prefix);
                if (extra != null) {
                    engine.setParameter(extra, prefix);
                }
            }
        });
    }

    @Override
    public int getRecognitionLoggingStatus() {
        return this.initialized ? this.engine.getVersion() : Logging.LOGGING_ERROR;
    }

    @Override
    public void enableVerboseAndroidLogging(final boolean enabled) {
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.setPaused(enabled);
            }
        });
    }

    @Override
    public void forgetBlob(final BlobActionListener listener) {
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                final boolean forgotten = initialized && engine.forgetBlob() == 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBlobForget(forgotten);
                    }
                });
            }
        });
    }

    @Override
    public void createBlob(final BlobActionListener listener, final List<String> phrases, String name,
            final int size, final int frequency, final int mode, final boolean enabled, final int limit) {
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                final int[] blob = initialized ? engine.lookupWordIds(phrases, frequency, size, limit, enabled, mode)
                        : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBlobCreate(blob != null, blob);
                    }
                });
            }
        });
    }

    @Override
    public void checkWakeupPhrases(final List<String> phrases, final WakeupCheckListener listener) {
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                final List<String> accepted = new ArrayList<String>();
                if (initialized) {
                    for (String phrase : phrases) {
                        if (engine.isGrammarLoaded(phrase)) {
                            accepted.add(phrase);
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (initialized) {
                            listener.onComplete(accepted);
                        } else {
                            listener.onError(new ElvisError(ElvisError.Reason.NOT_INITIALIZED));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void evaluateWakeupPhrase(final EvaluatePhraseListener listener, final String phrase) {
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                final int score = initialized ? engine.evaluateWakeupPhrase(phrase) : -1;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPhraseEvaluation(score >= 0, score);
                    }
                });
            }
        });
    }

    private void notifyAdaptation(final AdaptationStepListener listener, final boolean success) {
        if (listener == null) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(success);
            }
        });
    }

    // -----------------------------------------------
    //              Grammar updates
    // -----------------------------------------------

    /**
     * Builds a grammar into the engine, from scratch or as the changes from the loaded one, on the
     * worker; then reports on the handler, unless another update has replaced it.
     */
    final class GrammarUpdate {
        final Grammar current;
        final Grammar loaded;
        final RebuildListener listener;

        GrammarUpdate(Grammar current, Grammar loaded, RebuildListener listener) {
            this.current = current;
            this.loaded = loaded;
            this.listener = listener;
        }

        void start(final boolean full) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    final List<RebuildListener.SkippedWord> skipped = new ArrayList<RebuildListener.SkippedWord>();
                    final int error = !initialized ? ElvisError.Reason.NOT_INITIALIZED : build(full, skipped);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingUpdate != GrammarUpdate.this) {
                                return;
                            }
                            pendingUpdate = null;
                            if (error >= 0) {
                                listener.onError(new ElvisError(error));
                            } else {
                                grammar = current;
                                listener.onComplete(current, skipped);
                            }
                        }
                    });
                }
            });
        }

        /** @return -1 when built, else the error reason */
        private int build(boolean full, List<RebuildListener.SkippedWord> skipped) {
            if (full) {
                engine.isReady();
                if (!engine.isRecognizing()) {
                    return ElvisError.Reason.CLEAR_GRAMMAR_ERROR;
                }
            }
            for (WordSlot slot : this.current.getWordSlots()) {
                if (pendingUpdate != this) {
                    return -1;
                }
                if (slot.isDynamic() && slot.getWordList() == null) {
                    return ElvisError.Reason.MISSING_WORDLIST;
                }
                boolean existing = !full && this.loaded != null && this.loaded.findWordSlot(slot.getId()) != null;
                if (!existing && engine.addWordSlot(slot) == 2) {
                    return ElvisError.Reason.WORDSLOT_DEF_ERROR;
                }
                if (!existing) {
                    for (Word word : slot.getWords()) {
                        add(slot, word, skipped);
                    }
                }
                WordList list = slot.getWordList();
                if (list != null) {
                    WordList.WordIterator words = existing ? list.getModifiedIterator() : list.getFullIterator();
                    while (words.hasNext()) {
                        WordAction action = words.next();
                        if (action.isAdded()) {
                            add(slot, action.getWord(), skipped);
                        } else {
                            engine.updateWord(slot.getId(), action.getWord());
                        }
                    }
                    words.acceptChanges();
                }
            }
            for (Constraint constraint : this.current.getConstraints()) {
                if (!full && this.loaded != null && constraint.equals(this.loaded.findConstraint(constraint.getName()))) {
                    continue;
                }
                if (engine.addWordEntry(constraint.getName(), constraint.minWords, constraint.maxWords,
                        constraint.optional, constraint.carryOver) != 0) {
                    return ElvisError.Reason.CONSTRAINT_DEF_ERROR;
                }
                for (Constraint.Transition step : constraint.transitions) {
                    if (engine.addPhrase(constraint.getName(), step.from, step.to, step.weight) != 0) {
                        return ElvisError.Reason.CONSTRAINT_DEF_ERROR;
                    }
                }
            }
            return -1;
        }

        private void add(WordSlot slot, Word word, List<RebuildListener.SkippedWord> skipped) {
            if (engine.addWordToSlot(slot.getId(), word, slot.getRebuildType() == WordSlot.REBUILD_NOW) != 0) {
                skipped.add(new RebuildListener.SkippedWord(word, slot.getId()));
            }
        }
    }

    // -----------------------------------------------
    //              Sessions
    // -----------------------------------------------

    /**
     * An audio session: a sink of its audio source whose chunks are fed to the engine on the worker
     * ({@link BaseElvisRecognizer$RecognitionTask$6}); it ends at the engine's end of speech or
     * wake-up, when the source closes, or when stopped ({@link BaseElvisRecognizer$RecognitionTask$5}).
     */
    static final class RecognitionTask extends AudioSink<AudioChunk> {
        final BaseElvisRecognizer recognizer;
        final SessionType sessionType;
        final AudioSource<AudioChunk> audioSource;
        final SpeechDetectionListener speechListener;
        final AudioEnergyListener energyListener;
        final ResultListener resultListener;
        final AdaptationStepListener adaptationListener;
        final Grammar grammar;
        volatile boolean finished;
        volatile boolean abort;
        boolean saveGrammar;
        boolean seamless;
        /** Worker side: speech has started. */
        boolean speaking;

        RecognitionTask(BaseElvisRecognizer recognizer, SessionType sessionType, AudioSource<AudioChunk> audioSource,
                SpeechDetectionListener speechListener, AudioEnergyListener energyListener,
                ResultListener resultListener, AdaptationStepListener adaptationListener) {
            this.recognizer = recognizer;
            this.sessionType = sessionType;
            this.audioSource = audioSource;
            this.speechListener = speechListener;
            this.energyListener = energyListener;
            this.resultListener = resultListener;
            this.adaptationListener = adaptationListener;
            this.grammar = recognizer.grammar;
        }

        @Override
        public void chunksAvailable(AudioSource<AudioChunk> source) {
            this.recognizer.workerHandler.post(new BaseElvisRecognizer$RecognitionTask$6(this));
        }

        @Override
        public void framesDropped(AudioSource<AudioChunk> source) {
            Logger.warn(this.recognizer, "Audio frames dropped");
        }

        @Override
        public void sourceClosed(AudioSource<AudioChunk> source) {
            this.recognizer.workerHandler.post(new BaseElvisRecognizer$RecognitionTask$6(this));
            finish(false);
        }

        /** Ends the session on the worker: cancelled, or with what was heard. */
        void finish(boolean cancelled) {
            this.recognizer.workerHandler.post(new BaseElvisRecognizer$RecognitionTask$5(this, cancelled));
        }

        /** Tells the listener that the session could not run; on the handler. */
        void fail(ElvisError error) {
            if (this.resultListener != null) {
                this.resultListener.onError(error);
            } else if (this.adaptationListener != null) {
                this.adaptationListener.onComplete(false);
            }
        }

        /** Calls the speech listener on the handler while this session is current. */
        void postSpeech(final boolean start) {
            if (this.speechListener == null) {
                return;
            }
            this.recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (recognizer.currentTask != RecognitionTask.this) {
                        return;
                    }
                    if (start) {
                        speechListener.onStartOfSpeech();
                    } else {
                        speechListener.onEndOfSpeech();
                    }
                }
            });
        }
    }
}
