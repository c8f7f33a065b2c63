package com.ixnotec.dragon.toolkit.vocon;

import android.os.Handler;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation of {@link VoconRecognizer} over a {@link NativeVocon} engine. Engine work runs
 * on a worker handler, one task at a time (the task classes of this package); listeners are called
 * on the thread that created the recognizer.
 * <p>
 * A recognition is a {@link RecognitionSession}: it takes the chunks of the audio source and hands
 * them to the engine when the engine pulls audio. Once the session stops listening, or the source
 * closes, the engine is given silence, so that it ends the utterance on its own end-pointing rules.
 * <p>
 * Several {@link NativeVocon} names do not say what {@link NativeVoconImpl} does; the calls here
 * mean: {@code removeWordList} a word class exists, {@code unloadWordList} creates one,
 * {@code addDynamicSlots} adds words to it, {@code addWordEntryWithPron} removes one,
 * {@code hasWordList} commits it, {@code clearDynamicSlot} destroys it; {@code deactivateContext}
 * builds the context of a list of wakeup phrases, {@code activateContextWithIds} the context of one;
 * {@code release} cancels the recognition, {@code isRecognizing} stops its results and
 * {@code setPaused} switches verbose logging.
 */
abstract class AbstractVoconRecognizer extends VoconRecognizer {
    /** Id of the context built for the wakeup phrases. */
    private static final String WAKEUP_CONTEXT_ID = "wuw";

    final NativeVocon nativeVocon;
    /** Callback handler: the notify tasks run on it. */
    final Handler handler;
    /** Worker handler: the engine tasks run on it. */
    private final Handler workerHandler;
    volatile boolean initialized;
    volatile String currentGrammarName;
    volatile Grammar grammar;
    volatile GrammarState grammarState;
    private final Map<VoconParam, Integer> fxParams = new HashMap<VoconParam, Integer>();
    private final Map<VoconParam, Integer> ctxParams = new HashMap<VoconParam, Integer>();
    private RecognitionSession session;
    private FileChecker fileChecker;
    /** The wakeup context of the last wakeup; deleted when the next one starts. Worker only. */
    private VoconContext wakeupContext;

    /**
     * @param nativeVocon the engine
     * @param workerHandler the handler engine work runs on; null to use {@link #getHandler()}
     */
    AbstractVoconRecognizer(NativeVocon nativeVocon, Handler workerHandler) {
        this.nativeVocon = nativeVocon;
        this.workerHandler = (workerHandler != null) ? workerHandler : getHandler();
        Looper looper = Looper.myLooper();
        this.handler = new Handler((looper != null) ? looper : Looper.getMainLooper());
        this.grammar = new Grammar();
    }

    /** The handler of the worker thread engine work runs on, when none was given. */
    protected abstract Handler getHandler();

    // -----------------------------------------------
    //              Engine life
    // -----------------------------------------------

    @Override
    public void initialize(VoconConfig config, String dirPath, InitializeListener onLoadListener) {
        Preconditions.checkNotNull("config", config);
        this.workerHandler.post(new InitializeTask(this, dirPath, config, onLoadListener));
    }

    @Override
    public void initialize(VoconConfig config, String dirPath) {
        initialize(config, dirPath, null);
    }

    @Override
    public void release() {
        release(null);
    }

    @Override
    public void release(ReleaseListener onReleaseListener) {
        cancelSession();
        this.workerHandler.post(new ReleaseTask(this, onReleaseListener));
    }

    /** Forgets the state of the released engine; runs on the worker. */
    final void reset() {
        this.grammar = new Grammar();
        this.currentGrammarName = null;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                grammarState = null;
            }
        });
    }

    @Override
    public void onApplicationLanguageChange(Object cloudServices, Listener listener) {
        // The engine holds nothing on a server; switching its language is a new initialize.
        if (listener != null) {
            listener.onComplete(true);
        }
    }

    @Override
    public void enableVerboseAndroidLogging(boolean verbose) {
        final boolean enabled = verbose;
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                nativeVocon.setPaused(enabled);
            }
        });
    }

    @Override
    public String[] lookupTranscriptions(String word) {
        Preconditions.checkNotEmpty("word", word);
        return this.nativeVocon.getWordListEntries(word);
    }

    @Override
    public List<VoconModelInfo> getAvailableModels() {
        List<VoconStringIntPair> models = new ArrayList<VoconStringIntPair>();
        this.nativeVocon.listAcousticModels(models);
        List<VoconModelInfo> result = new ArrayList<VoconModelInfo>(models.size());
        for (VoconStringIntPair model : models) {
            for (VoconLanguage language : VoconLanguages.ALL_LANGUAGES) {
                if (language.name.equals(model.key)) {
                    result.add(new VoconModelInfo(language, model.value));
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public List<VoconModelInfo> getAvailableModels(VoconLanguage language) {
        Preconditions.checkNotNull("language", language);
        List<VoconModelInfo> result = new ArrayList<VoconModelInfo>();
        for (VoconModelInfo model : getAvailableModels()) {
            if (model.language.equals(language)) {
                result.add(model);
            }
        }
        return result;
    }

    /** The largest acoustic model size available for the language; 0 when none. */
    final int getDefaultKBSize(String language) {
        int size = 0;
        for (VoconModelInfo model : getAvailableModels()) {
            if (model.language.name.equals(language) && model.sizeKb > size) {
                size = model.sizeKb;
            }
        }
        return size;
    }

    /** The domain of the first CLC file available for the language; null when none. */
    final String getDefaultDomainForLanguage(String language) {
        List<VoconStringPair> clcs = new ArrayList<VoconStringPair>();
        this.nativeVocon.listClcModels(clcs);
        for (VoconStringPair clc : clcs) {
            if (clc.first.equals(language)) {
                return clc.second;
            }
        }
        return null;
    }

    // -----------------------------------------------
    //              Resources and contexts
    // -----------------------------------------------

    @Override
    public void compileBnfContext(String contextName, CompileListener onCompileResultListener) {
        Preconditions.checkNotEmpty("contextName", contextName);
        this.workerHandler.post(new CompileTask(this, contextName, onCompileResultListener));
    }

    @Override
    @Deprecated
    public void compileContext(List<FuzzyMatchData> contextFileMap, String contextFileName,
            CompileListener compileContextListener) {
        compileFuzzyMatchContext(contextFileMap, contextFileName, compileContextListener);
    }

    @Override
    public void compileFuzzyMatchContext(List<FuzzyMatchData> contextFileMap, String contextFileName,
            CompileListener compileContextListener) {
        Preconditions.checkNotNull("contextFileMap", contextFileMap);
        Preconditions.checkNotEmpty("contextFileName", contextFileName);
        final FileChecker checker = new FileChecker(this, contextFileName, compileContextListener);
        this.fileChecker = checker;
        final List<FuzzyMatchData> rows = new ArrayList<FuzzyMatchData>(contextFileMap);
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                checker.fill(rows);
            }
        });
    }

    @Override
    @Deprecated
    public void cancelCompilation() {
        cancelFuzzyMatchCompilation();
    }

    @Override
    public void cancelFuzzyMatchCompilation() {
        if (this.fileChecker != null) {
            this.fileChecker.cancelled = true;
            this.fileChecker = null;
        }
    }

    @Override
    public void loadResource(String fileResourceName, ResourceLoadListener onLoadListener) {
        Preconditions.checkNotEmpty("fileResourceName", fileResourceName);
        this.workerHandler.post(new LoadResourceTask(this, fileResourceName, onLoadListener));
    }

    @Override
    public void releaseResource(String fileResourceName, ResourceReleaseListener onReleaseListener) {
        Preconditions.checkNotEmpty("fileResourceName", fileResourceName);
        this.workerHandler.post(new ReleaseResourceTask(this, fileResourceName, onReleaseListener));
    }

    @Override
    public void preloadContext(VoconContext vc, PreloadContextListener onPreloadListener) {
        Preconditions.checkNotNull("context", vc);
        Preconditions.checkNotNull("listener", onPreloadListener);
        applyContextParams(vc);
        this.workerHandler.post(new PreloadContextTask(this, vc, onPreloadListener));
    }

    @Override
    public void unloadContext(final VoconContext vc) {
        Preconditions.checkNotNull("context", vc);
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (vc.isEnabled()) {
                    nativeVocon.deleteContext(vc);
                    vc.setEnabled(false);
                }
            }
        });
    }

    /** Sets the accuracy the context is to be recognized with. */
    final void setAccuracy(VoconContext context, int accuracy) {
        context.getParams().put(ParamSpecs.Ctx.ACCURACY, accuracy);
    }

    /** Gives the context the context parameters set on the recognizer that it does not set itself. */
    private void applyContextParams(VoconContext context) {
        synchronized (this.ctxParams) {
            for (Map.Entry<VoconParam, Integer> param : this.ctxParams.entrySet()) {
                if (!context.getParams().containsKey(param.getKey())) {
                    context.getParams().put(param.getKey(), param.getValue());
                }
            }
        }
    }

    /** Creates the engine context of a context not yet created; runs on the worker. */
    private boolean activate(VoconContext context) {
        if (context.isEnabled()) {
            return true;
        }
        for (String slotId : context.getSlotIds()) {
            // A slot the grammar does not fill is created empty, so the context can refer to it.
            if (!this.nativeVocon.removeWordList(slotId)) {
                this.nativeVocon.unloadWordList(slotId);
                this.nativeVocon.hasWordList(slotId);
            }
        }
        if (this.nativeVocon.activateContext(context) == NativeVocon.ContextError.FATAL) {
            Logger.error(this, "Unable to create context: " + context.getId());
            return false;
        }
        context.setEnabled(true);
        return true;
    }

    // -----------------------------------------------
    //              Grammar
    // -----------------------------------------------

    @Override
    public void saveState(SaveListener saveStateListener) {
        this.workerHandler.post(new SaveTask(this, saveStateListener, this.grammar));
    }

    @Override
    public void saveState() {
        saveState(null);
    }

    @Override
    public void loadState(RebuildListener onRebuildListener) {
        Preconditions.checkNotNull("listener", onRebuildListener);
        load(null, null, onRebuildListener);
    }

    @Override
    public void loadStateAndGrammar(Grammar grammar, RebuildListener onRebuildListener) {
        loadStateAndGrammar(grammar, new GrammarLoadParam.Builder().build(), onRebuildListener);
    }

    @Override
    public void loadStateAndGrammar(Grammar grammar, GrammarLoadParam params, RebuildListener onRebuildListener) {
        Preconditions.checkNotNull("grammar", grammar);
        Preconditions.checkNotNull("params", params);
        Preconditions.checkNotNull("listener", onRebuildListener);
        load(grammar, params, onRebuildListener);
    }

    @Override
    @Deprecated
    public void loadStateAndGrammar(Grammar grammar, boolean onlineCompilation, RebuildListener onRebuildListener) {
        loadStateAndGrammar(grammar, new GrammarLoadParam.Builder().setOnlineCompile(onlineCompilation).build(),
                onRebuildListener);
    }

    /** Reads the saved state, then applies the grammar on top of it; a later request replaces this one. */
    private void load(Grammar target, GrammarLoadParam params, RebuildListener listener) {
        GrammarState request = new GrammarState(target, null, params, listener);
        this.grammarState = request;
        this.workerHandler.post(new LoadGrammarTask(this, request, listener, target, params));
    }

    @Override
    public void loadGrammar(Grammar grammar, RebuildListener onRebuildListener) {
        loadGrammar(grammar, new GrammarLoadParam.Builder().build(), onRebuildListener);
    }

    @Override
    public void loadGrammar(Grammar grammar, GrammarLoadParam params, RebuildListener onRebuildListener) {
        Preconditions.checkNotNull("grammar", grammar);
        Preconditions.checkNotNull("params", params);
        Preconditions.checkNotNull("listener", onRebuildListener);
        this.grammarState = new GrammarState(grammar, null, params, onRebuildListener);
        this.grammarState.rebuild(true, false);
    }

    @Override
    @Deprecated
    public void loadGrammar(Grammar grammar, boolean onlineCompilation, RebuildListener onRebuildListener) {
        loadGrammar(grammar, new GrammarLoadParam.Builder().setOnlineCompile(onlineCompilation).build(),
                onRebuildListener);
    }

    @Override
    public void clearGrammar(RebuildListener callbackListener) {
        this.grammarState = null;
        this.workerHandler.post(new RebuildTask(this, callbackListener));
    }

    @Override
    public void cancelRebuild() {
        GrammarState current = this.grammarState;
        if (current != null) {
            this.grammarState = null;
            current.listener.onError(new VoconError(VoconError.Reason.CANCELED));
        }
    }

    @Override
    public void clean(String slotId, CleanListener cleanListener) {
        Preconditions.checkNotEmpty("slotId", slotId);
        clean(Collections.singletonList(slotId), cleanListener);
    }

    @Override
    public void clean(List<String> slotList, final CleanListener cleanListener) {
        Preconditions.checkNotNull("slotList", slotList);
        final List<String> slots = new ArrayList<String>(slotList);
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                for (String slot : slots) {
                    if (nativeVocon.removeWordList(slot)) {
                        nativeVocon.clearDynamicSlot(slot);
                    }
                    nativeVocon.unloadGrammar(slot);
                }
                if (cleanListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cleanListener.onCleaned();
                        }
                    });
                }
            }
        });
    }

    /**
     * Loading of a grammar into the engine: the word classes of its dynamic slots, then its
     * contexts. The request is dropped when a later one has replaced it.
     */
    final class GrammarState {
        final Grammar target;
        final Grammar loaded;
        final GrammarLoadParam param;
        final RebuildListener listener;

        GrammarState(Grammar target, Grammar loaded, GrammarLoadParam param, RebuildListener listener) {
            this.target = target;
            this.loaded = loaded;
            this.param = param;
            this.listener = listener;
        }

        /**
         * @param full true to build every word class from all its words; false to apply only the
         *            changes since the words last taken in
         * @param keepLoaded true to keep the word classes the saved state loaded
         */
        void rebuild(final boolean full, final boolean keepLoaded) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    final int error = build(full, keepLoaded);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (grammarState != GrammarState.this) {
                                return;
                            }
                            if (error >= 0) {
                                listener.onError(new VoconError(error));
                            } else {
                                grammar = target;
                                listener.onComplete(target, new ArrayList<RebuildListener.SkippedWord>(0));
                            }
                        }
                    });
                }
            });
        }

        /** Builds on the worker; returns -1 on success, else the error reason. */
        private int build(boolean full, boolean keepLoaded) {
            if (!initialized) {
                return VoconError.Reason.NOT_INITIALIZED;
            }
            Set<String> loadedSlots = new HashSet<String>();
            if (keepLoaded && this.loaded != null) {
                for (DynamicSlot slot : this.loaded.getDynamicSlots()) {
                    loadedSlots.add(slot.getId());
                }
            }
            for (DynamicSlot slot : this.target.getDynamicSlots()) {
                if (grammarState != this) {
                    return -1;
                }
                String id = slot.getId();
                boolean exists = nativeVocon.removeWordList(id);
                boolean rebuildAll = full || !exists || !loadedSlots.contains(id)
                        || slot.getRebuildType() == DynamicSlot.RebuildModes.DYNAMICSLOT_REBUILD_FULL;
                if (rebuildAll) {
                    if (exists) {
                        nativeVocon.clearDynamicSlot(id);
                    }
                    if (!nativeVocon.unloadWordList(id)) {
                        return VoconError.Reason.CREATE_WORDCLASS;
                    }
                }
                int error = fill(slot, slot.getWords(rebuildAll));
                if (error >= 0) {
                    return error;
                }
            }
            for (VoconContext context : this.target.getContexts()) {
                applyContextParams(context);
                if (!activate(context)) {
                    return VoconError.Reason.CONTEXT_DEF_ERROR;
                }
            }
            return -1;
        }

        /** Adds and removes the words of the iterator in the slot's word class, then commits it. */
        private int fill(DynamicSlot slot, DynamicSlot.WordIterator words) {
            String id = slot.getId();
            List<Integer> keys = new ArrayList<Integer>();
            List<String> texts = new ArrayList<String>();
            List<String> prons = new ArrayList<String>();
            boolean ok = true;
            while (ok && words.hasNext()) {
                WordAction action = words.getNext();
                Word word = action.getWord();
                if (word.getSurfaceForm() == null) {
                    Logger.warn(this, "Word without a written form skipped in slot " + id);
                    continue;
                }
                String pron = (word.getSpokenForm() != null) ? word.getSpokenForm() : "";
                if (action.isAdded()) {
                    keys.add(word.getUserId());
                    texts.add(word.getSurfaceForm());
                    prons.add(pron);
                } else {
                    ok = nativeVocon.addWordEntryWithPron(id, word.getUserId(), word.getSurfaceForm(), pron);
                }
            }
            if (ok && !texts.isEmpty()) {
                int[] keyArray = new int[keys.size()];
                for (int i = 0; i < keyArray.length; i++) {
                    keyArray[i] = keys.get(i);
                }
                ok = nativeVocon.addDynamicSlots(id, keyArray, texts.toArray(new String[0]),
                        prons.toArray(new String[0]), null, null);
            }
            ok = ok && nativeVocon.hasWordList(id);
            words.finished(ok);
            return ok ? -1 : VoconError.Reason.ADD_WORD_ERROR;
        }
    }

    /** Compilation of a fuzzy-match context from rows of named fields. */
    static final class FileChecker {
        final AbstractVoconRecognizer recognizer;
        final String fileName;
        final CompileListener listener;
        volatile boolean cancelled;

        FileChecker(AbstractVoconRecognizer recognizer, String fileName, CompileListener listener) {
            this.recognizer = recognizer;
            this.fileName = fileName;
            this.listener = listener;
        }

        /** Fills the fuzzy-match table of the context, then checks it in; runs on the worker. */
        void fill(List<FuzzyMatchData> rows) {
            NativeVocon engine = this.recognizer.nativeVocon;
            boolean ok = engine.setSlotDomain(this.fileName, this.fileName);
            Map<String, Integer> columns = new HashMap<String, Integer>();
            for (int r = 0; ok && r < rows.size() && !this.cancelled; r++) {
                for (Map.Entry<String, FuzzyMatchData.FieldValue> field : rows.get(r).entries.entrySet()) {
                    Integer column = columns.get(field.getKey());
                    if (column == null) {
                        column = engine.addWord(this.fileName, field.getKey(), field.getValue().flags);
                        columns.put(field.getKey(), column);
                    }
                    FuzzyMatchData.FieldValue value = field.getValue();
                    if (value.type == FuzzyMatchData.ValueType.INTEGER) {
                        ok = engine.setWordListParam(this.fileName, column, (Integer) value.value);
                    } else if (value.type == FuzzyMatchData.ValueType.STRING) {
                        ok = engine.addWordEntry(this.fileName, column, (String) value.value);
                    } else {
                        ok = engine.updateWordEntry(this.fileName, column, (String) value.value);
                    }
                    if (!ok) {
                        break;
                    }
                }
                ok = ok && engine.isContextLoaded(this.fileName);
            }
            if (!ok || this.cancelled) {
                engine.isSlotLoaded(this.fileName);
                if (!this.cancelled && this.listener != null) {
                    this.recognizer.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new VoconError(VoconError.Reason.CONTEXT_COMPILATION_ERROR));
                        }
                    });
                }
                return;
            }
            new FileCheckTask(this, this.fileName, this.fileName).run();
        }
    }

    // -----------------------------------------------
    //              Parameters
    // -----------------------------------------------

    @Override
    public void setFxParams(Map<VoconParam, Integer> engineParams) {
        Preconditions.checkNotNull("engineParams", engineParams);
        synchronized (this.fxParams) {
            this.fxParams.clear();
            this.fxParams.putAll(engineParams);
        }
    }

    @Override
    public void setCtxParams(Map<VoconParam, Integer> contextParams) {
        Preconditions.checkNotNull("contextParams", contextParams);
        synchronized (this.ctxParams) {
            this.ctxParams.clear();
            this.ctxParams.putAll(contextParams);
        }
    }

    /** The engine parameters set on the recognizer, overridden by the given ones. */
    private Map<VoconParam, Integer> engineParams(Map<VoconParam, Integer> params) {
        Map<VoconParam, Integer> merged;
        synchronized (this.fxParams) {
            merged = new HashMap<VoconParam, Integer>(this.fxParams);
        }
        if (params != null) {
            merged.putAll(params);
        }
        return merged;
    }

    // -----------------------------------------------
    //              Recognition
    // -----------------------------------------------

    @Override
    public void startRecognition(AudioSource<AudioChunk> audioSource, List<VoconContext> vcl,
            SpeechDetectionListener sdListener, SignalListener signalListener, ResultListener resultListener) {
        startRecognition(audioSource, (Map<VoconParam, Integer>) null, vcl, sdListener, signalListener, resultListener);
    }

    @Override
    public void startRecognition(AudioSource<AudioChunk> audioSource, List<VoconContext> vcl,
            RecognitionParam recognizerParams, SpeechDetectionListener sdListener, SignalListener signalListener,
            ResultListener resultListener) {
        Preconditions.checkNotNull("recognizerParams", recognizerParams);
        startRecognition(audioSource, recognizerParams.getFxParams(), vcl, sdListener, signalListener, resultListener);
    }

    @Override
    public void startRecognition(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> params,
            List<VoconContext> vcl, SpeechDetectionListener sdListener, SignalListener signalListener,
            ResultListener resultListener) {
        Preconditions.checkNotNull("audioSource", audioSource);
        Preconditions.checkArg("contexts", "not null or empty", vcl != null && !vcl.isEmpty());
        Preconditions.checkNotNull("resultListener", resultListener);
        start(RecognitionTask.PRIMARY, audioSource, engineParams(params), new ArrayList<VoconContext>(vcl), null, null,
                sdListener, signalListener, resultListener);
    }

    @Override
    public void startFuzzyMatchRecognition(AudioSource<AudioChunk> audioSource, VoconContext vc,
            SpeechDetectionListener sdListener, SignalListener signalListener, ResultListener resultListener) {
        startSingleContext(audioSource, vc, sdListener, signalListener, resultListener);
    }

    @Override
    public void startTimedRecognitionMode(AudioSource<AudioChunk> audioSource, VoconContext context,
            SpeechDetectionListener sdListener, SignalListener signalListener, ResultListener resultListener) {
        startSingleContext(audioSource, context, sdListener, signalListener, resultListener);
    }

    private void startSingleContext(AudioSource<AudioChunk> audioSource, VoconContext context,
            SpeechDetectionListener sdListener, SignalListener signalListener, ResultListener resultListener) {
        Preconditions.checkNotNull("audioSource", audioSource);
        Preconditions.checkNotNull("context", context);
        Preconditions.checkNotNull("resultListener", resultListener);
        List<VoconContext> contexts = new ArrayList<VoconContext>(1);
        contexts.add(context);
        start(RecognitionTask.FALLBACK, audioSource, engineParams(null), contexts, null, null, sdListener,
                signalListener, resultListener);
    }

    @Override
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, int timeoutMSec,
            SpeechDetectionListener sdListener) {
        startSpeechDetection(audioSource, timeoutMSec, true, sdListener, null);
    }

    @Override
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, SpeechDetectionListener sdListener) {
        startSpeechDetection(audioSource, 0, true, sdListener, null);
    }

    @Override
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, boolean detectEndOfSpeech,
            SpeechDetectionListener sdListener) {
        startSpeechDetection(audioSource, 0, detectEndOfSpeech, sdListener, null);
    }

    @Override
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, int timoutMSec,
            SpeechDetectionListener sdListener, SignalListener signalListener) {
        startSpeechDetection(audioSource, timoutMSec, true, sdListener, signalListener);
    }

    @Override
    public void startSpeechDetection(AudioSource<AudioChunk> audioSource, int timeoutMSec, boolean detectEnd,
            SpeechDetectionListener sdListener, SignalListener signalListener) {
        Preconditions.checkNotNull("audioSource", audioSource);
        Preconditions.checkNotNull("sdListener", sdListener);
        Map<VoconParam, Integer> params = engineParams(null);
        if (timeoutMSec > 0) {
            params.put(ParamSpecs.Fx.TIMEOUT_SPEECH, timeoutMSec);
        }
        if (!detectEnd) {
            params.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 0);
        }
        start(RecognitionTask.ALT, audioSource, params, null, null, null, sdListener, signalListener, null);
    }

    @Override
    public void stopListening() {
        RecognitionSession current = this.session;
        if (current != null) {
            current.stopListening();
        }
    }

    @Override
    public void cancelRecognition() {
        cancelSession();
    }

    @Override
    public void stopRecognitionResults() {
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                nativeVocon.isRecognizing();
            }
        });
    }

    /** Cancels the running recognition: its listener gets {@link VoconError.Reason#CANCELED}. */
    private void cancelSession() {
        RecognitionSession current = this.session;
        this.session = null;
        if (current != null && !current.finished) {
            current.finishWithError(new VoconError(VoconError.Reason.CANCELED));
            this.workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeVocon.release();
                }
            });
        }
    }

    /** Starts a recognition session of the given kind, cancelling the running one. */
    private void start(int kind, AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> params,
            List<VoconContext> contexts, List<String> wakeupPhrases, List<VoconContext> subContexts,
            SpeechDetectionListener sdListener, SignalListener signalListener, ResultListener resultListener) {
        cancelSession();
        int expected = (contexts == null) ? 1 : contexts.size();
        RecognitionSession newSession = new RecognitionSession(audioSource, expected, wakeupPhrases, sdListener,
                signalListener, resultListener);
        newSession.subContexts = subContexts;
        this.session = newSession;
        if (contexts != null) {
            for (VoconContext context : contexts) {
                applyContextParams(context);
            }
        }
        newSession.connectAudioSource(audioSource);
        this.workerHandler.post(new RecognitionTask(this, kind, newSession, params, contexts));
    }

    // -----------------------------------------------
    //              Wakeup
    // -----------------------------------------------

    @Override
    public void checkWakeupPhrases(List<String> wakeupPhrases, final WakeupCheckListener checkWakeupPhrasesListener) {
        Preconditions.checkArg("wakeupPhrases", "not null or empty", wakeupPhrases != null && !wakeupPhrases.isEmpty());
        Preconditions.checkNotNull("listener", checkWakeupPhrasesListener);
        final List<String> phrases = new ArrayList<String>(wakeupPhrases);
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkWakeupPhrasesListener.onError(new VoconError(VoconError.Reason.NOT_INITIALIZED));
                        }
                    });
                    return;
                }
                final WakeupCheckResult result = new WakeupCheckResult();
                for (String phrase : phrases) {
                    VoconContext context = new VoconContext(WAKEUP_CONTEXT_ID, phrase, 0);
                    long[] quality = new long[1];
                    NativeVocon.ContextError error = nativeVocon.activateContextWithIds(context, quality);
                    if (error == NativeVocon.ContextError.OK) {
                        result.addPhrase(phrase, WakeupCheckResult.VoconWuwQuality.GOOD);
                    } else if (error == NativeVocon.ContextError.WARNING) {
                        result.addPhrase(phrase, WakeupCheckResult.VoconWuwQuality.WEAK);
                    } else {
                        result.addPhrase(phrase, WakeupCheckResult.VoconWuwQuality.BAD);
                    }
                    if (context.getHandle() != null) {
                        nativeVocon.deleteContext(context);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkWakeupPhrasesListener.onComplete(result);
                    }
                });
            }
        });
    }

    @Override
    public void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases,
            int wakeupMode, ResultListener resultListener) {
        startSeamlessWakeupMode(audioSource, null, wakeupPhrases, null, wakeupMode, resultListener, null);
    }

    @Override
    public void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams,
            List<String> wakeupPhrases, int wakeupMode, ResultListener resultListener) {
        startSeamlessWakeupMode(audioSource, engineParams, wakeupPhrases, null, wakeupMode, resultListener, null);
    }

    @Override
    public void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams,
            List<String> wakeupPhrases, List<VoconContext> subContexts, int wakeupMode, ResultListener resultListener) {
        startSeamlessWakeupMode(audioSource, engineParams, wakeupPhrases, subContexts, wakeupMode, resultListener, null);
    }

    @Override
    public void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases,
            int wakeupMode, ResultListener resultListener, SignalListener signalListener) {
        startSeamlessWakeupMode(audioSource, null, wakeupPhrases, null, wakeupMode, resultListener, signalListener);
    }

    @Override
    public void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams,
            List<String> wakeupPhrases, int wakeupMode, ResultListener resultListener, SignalListener signalListener) {
        startSeamlessWakeupMode(audioSource, engineParams, wakeupPhrases, null, wakeupMode, resultListener,
                signalListener);
    }

    @Override
    public void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams,
            List<String> wakeupPhrases, List<VoconContext> subContexts, int wakeupMode, ResultListener resultListener,
            SignalListener signalListener) {
        startWakeup(audioSource, engineParams, wakeupPhrases, subContexts, wakeupMode, resultListener, signalListener);
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases, int wakeupMode,
            ResultListener resultListener) {
        startWakeup(audioSource, null, wakeupPhrases, null, wakeupMode, resultListener, null);
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases, int wakeupMode,
            ResultListener resultListener, SignalListener signalListener) {
        startWakeup(audioSource, null, wakeupPhrases, null, wakeupMode, resultListener, signalListener);
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams,
            List<String> wakeupPhrases, int wakeupMode, ResultListener resultListener) {
        startWakeup(audioSource, engineParams, wakeupPhrases, null, wakeupMode, resultListener, null);
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams,
            List<String> wakeupPhrases, int wakeupMode, ResultListener resultListener, SignalListener signalListener) {
        startWakeup(audioSource, engineParams, wakeupPhrases, null, wakeupMode, resultListener, signalListener);
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases, int wakeupMode,
            int dropConServedAudio, ResultListener resultListener) {
        startWakeup(audioSource, null, wakeupPhrases, null, wakeupMode, resultListener, null);
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams,
            List<String> wakeupPhrases, int wakeupMode, int dropConServedAudio, ResultListener resultListener) {
        startWakeup(audioSource, engineParams, wakeupPhrases, null, wakeupMode, resultListener, null);
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases, int wakeupMode,
            int dropConServedAudio, ResultListener resultListener, SignalListener signalListener) {
        startWakeup(audioSource, null, wakeupPhrases, null, wakeupMode, resultListener, signalListener);
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams,
            List<String> wakeupPhrases, int wakeupMode, int dropConServedAudio, ResultListener resultListener,
            SignalListener signalListener) {
        startWakeup(audioSource, engineParams, wakeupPhrases, null, wakeupMode, resultListener, signalListener);
    }

    /**
     * Listens for the wakeup phrases: a wakeup context is built from them (with the sub-contexts
     * of a seamless wakeup recognized along with it), and the first result ends the session.
     */
    private void startWakeup(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> params,
            List<String> wakeupPhrases, List<VoconContext> subContexts, int wakeupMode, ResultListener resultListener,
            SignalListener signalListener) {
        Preconditions.checkNotNull("audioSource", audioSource);
        Preconditions.checkArg("wakeupPhrases", "not null or empty", wakeupPhrases != null && !wakeupPhrases.isEmpty());
        Preconditions.checkNotNull("resultListener", resultListener);
        List<String> phrases = new ArrayList<String>(wakeupPhrases);
        List<VoconContext> contexts = new ArrayList<VoconContext>();
        contexts.add(new VoconContext(WAKEUP_CONTEXT_ID, phrases, wakeupMode));
        start(RecognitionTask.STREAM, audioSource, engineParams(params), contexts, phrases,
                (subContexts != null) ? new ArrayList<VoconContext>(subContexts) : null, null, signalListener,
                resultListener);
    }

    /**
     * Starts the engine for a session, on the worker. Its kind tells which notify task relays the
     * engine's events: the primary one for recognitions, the fallback one for single-context
     * recognitions, the stream one for wakeup and the alt one for speech detection.
     */
    static final class RecognitionTask implements Runnable {
        static final int PRIMARY = 0;
        static final int FALLBACK = 1;
        static final int STREAM = 2;
        static final int ALT = 3;

        final AbstractVoconRecognizer recognizer;
        final int kind;
        final RecognitionSession session;
        final ResultListener listener;
        final Map<VoconParam, Integer> params;
        final List<VoconContext> contexts;

        RecognitionTask(AbstractVoconRecognizer recognizer, int kind, RecognitionSession session,
                Map<VoconParam, Integer> params, List<VoconContext> contexts) {
            this.recognizer = recognizer;
            this.kind = kind;
            this.session = session;
            this.listener = session.resultListener;
            this.params = params;
            this.contexts = contexts;
        }

        @Override
        public void run() {
            if (this.session.finished) {
                return;
            }
            if (!this.recognizer.initialized || !startEngine()) {
                this.recognizer.handler.post(new RecognizeFailTask(this.session));
            }
        }

        private boolean startEngine() {
            NativeVocon engine = this.recognizer.nativeVocon;
            AudioType audioType = this.session.source.getAudioType();
            if (this.kind == ALT) {
                return engine.startRecognition(this.params, audioType, true, new AltNotifyTask(this));
            }
            List<VoconContext> active = new ArrayList<VoconContext>(this.contexts);
            if (this.kind == STREAM) {
                VoconContext wakeup = this.contexts.get(0);
                VoconContext previous = this.recognizer.wakeupContext;
                if (previous != null && previous.getHandle() != null) {
                    engine.deleteContext(previous);
                }
                this.recognizer.wakeupContext = wakeup;
                if (engine.deactivateContext(wakeup) == NativeVocon.ContextError.FATAL) {
                    Logger.error(this, "Unable to create the wakeup context");
                    return false;
                }
                if (this.session.subContexts != null) {
                    active.addAll(this.session.subContexts);
                }
            }
            for (VoconContext context : active) {
                if (!(this.kind == STREAM && context == this.contexts.get(0)) && !this.recognizer.activate(context)) {
                    return false;
                }
            }
            NativeVocon.RecognitionListener notifier;
            if (this.kind == PRIMARY) {
                notifier = new PrimaryNotifyTask(this);
            } else if (this.kind == FALLBACK) {
                notifier = new FallbackNotifyTask(this);
            } else {
                notifier = new StreamNotifyTask(this);
            }
            return engine.startRecognitionInContexts(this.params, null, active, audioType, true, notifier);
        }
    }

    /**
     * One recognition: an audio sink that keeps the chunks of its source until the engine pulls
     * them, and the listeners the engine's events go to.
     */
    static final class RecognitionSession extends AudioSink<AudioChunk> {
        final AudioSource<AudioChunk> source;
        final SignalListener listener;
        final SpeechDetectionListener speechListener;
        final ResultListener resultListener;
        final List<String> wakeupPhrases;
        List<VoconContext> subContexts;
        private final int expectedResults;
        private final LinkedList<AudioChunk> chunks = new LinkedList<AudioChunk>();
        private int receivedResults;
        private boolean listening = true;
        private boolean audioEnded;
        private long firstTimestamp = VoconResult.REF_WAKEUP_TIMESTAMP_UNAVAILABLE;
        private volatile boolean done;
        volatile boolean finished;

        RecognitionSession(AudioSource<AudioChunk> source, int expectedResults, List<String> wakeupPhrases,
                SpeechDetectionListener speechListener, SignalListener listener, ResultListener resultListener) {
            this.source = source;
            this.expectedResults = expectedResults;
            this.wakeupPhrases = wakeupPhrases;
            this.speechListener = speechListener;
            this.listener = listener;
            this.resultListener = resultListener;
        }

        @Override
        public void chunksAvailable(AudioSource<AudioChunk> audioSource) {
            take(audioSource);
        }

        @Override
        public void framesDropped(AudioSource<AudioChunk> audioSource) {
            Logger.warn(this, "Audio frames dropped by the source");
        }

        @Override
        public void sourceClosed(AudioSource<AudioChunk> audioSource) {
            take(audioSource);
            synchronized (this.chunks) {
                this.audioEnded = true;
            }
        }

        private void take(AudioSource<AudioChunk> audioSource) {
            List<AudioChunk> available = audioSource.getAllAudioChunksForSink(this);
            synchronized (this.chunks) {
                if (this.listening) {
                    this.chunks.addAll(available);
                }
            }
        }

        /** Stops taking audio from the source; the engine gets silence from now on. */
        void stopListening() {
            synchronized (this.chunks) {
                this.listening = false;
            }
            disconnectAudioSource();
        }

        @Override
        public void disconnectAudioSource() {
            synchronized (this.chunks) {
                this.audioEnded = true;
            }
            super.disconnectAudioSource();
        }

        /** True when the engine can pull audio; called by the engine. */
        boolean hasAudioChunk() {
            synchronized (this.chunks) {
                return !this.done && (!this.chunks.isEmpty() || this.audioEnded || !this.listening);
            }
        }

        /** The next audio of at most maxSamples samples; silence once the audio has ended. */
        AudioChunk nextAudioChunk(int maxSamples) {
            synchronized (this.chunks) {
                if (this.done || maxSamples <= 0) {
                    return null;
                }
                AudioChunk chunk = this.chunks.poll();
                if (chunk == null) {
                    if (!this.audioEnded && this.listening) {
                        return null;
                    }
                    chunk = new AudioChunk(this.source.getAudioType(), new short[maxSamples]);
                }
                if (this.firstTimestamp == VoconResult.REF_WAKEUP_TIMESTAMP_UNAVAILABLE) {
                    this.firstTimestamp = chunk.audioTimestamp;
                }
                if (chunk.audioShorts.length <= maxSamples) {
                    return chunk;
                }
                short[] head = new short[maxSamples];
                short[] tail = new short[chunk.audioShorts.length - maxSamples];
                System.arraycopy(chunk.audioShorts, 0, head, 0, maxSamples);
                System.arraycopy(chunk.audioShorts, maxSamples, tail, 0, tail.length);
                this.chunks.addFirst(new AudioChunk(chunk.audioType, tail,
                        chunk.audioTimestamp + chunk.audioType.getDuration(maxSamples)));
                return new AudioChunk(chunk.audioType, head, chunk.audioTimestamp);
            }
        }

        /** The result of engine output: time-stamped from the first audio, with its wakeup phrase. */
        VoconResult createResult(String json) {
            long timestamp;
            synchronized (this.chunks) {
                timestamp = (this.wakeupPhrases != null) ? this.firstTimestamp
                        : VoconResult.REF_WAKEUP_TIMESTAMP_UNAVAILABLE;
            }
            VoconResult result = new VoconResult(json, timestamp);
            if (this.wakeupPhrases != null) {
                result.setRecognizedWakeupPhrase(this.wakeupPhrases);
                result.setWakeupType();
            }
            return result;
        }

        /**
         * Counts a result; true when it is the last one expected, the session then ends. False
         * once the session has finished.
         */
        boolean countResult() {
            if (this.finished) {
                return false;
            }
            this.receivedResults++;
            if (this.receivedResults >= this.expectedResults) {
                this.finished = true;
                setDone(true);
                disconnectAudioSource();
            }
            return true;
        }

        /** Delivers a result to the result listener. */
        void deliverResult(VoconResult result) {
            if (countResult() && this.resultListener != null) {
                this.resultListener.onResult(result);
            }
        }

        /** Ends the session with an error, unless it has already finished. */
        void finishWithError(VoconError error) {
            if (this.finished) {
                return;
            }
            this.finished = true;
            setDone(true);
            disconnectAudioSource();
            if (this.resultListener != null) {
                this.resultListener.onError(error);
            }
        }

        /** Marks that the engine is to get no more audio. */
        void setDone(boolean isDone) {
            this.done = isDone;
        }
    }
}
