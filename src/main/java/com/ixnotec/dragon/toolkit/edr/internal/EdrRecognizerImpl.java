package com.ixnotec.dragon.toolkit.edr.internal;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.edr.EdrConfig;
import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.UserVocabulary;
import com.ixnotec.dragon.toolkit.edr.internal.jni.DictationRecognizer;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRMutableRecognizerEvent;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRRecognizerEvent;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;
import com.ixnotec.dragon.toolkit.edr.internal.jni.Event;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EventResults;
import com.ixnotec.dragon.toolkit.edr.internal.jni.IDictationRecognizerListener;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringArray;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringMap;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implementation of the {@link EdrRecognizer} class.
 */
public class EdrRecognizerImpl extends EdrRecognizer {
    /**
     * Used internally by the Recognizer to ensure the engine is only ever loaded once per application.
     */
    static Lock instanceLock = new ReentrantLock();
    /**
     * Holds the instance currently owning the engine; read and written only under instanceLock,
     * and cleared by ReleaseTask or by a failed InitializeTask.
     */
    static EdrRecognizerImpl activeInstance = null;

    /**
     * True only if every native library loaded; when false, InitializeTask reports failure without
     * touching the engine.
     */
    public static final boolean loaded;

    /**
     * The main handler delivers listener callbacks; the worker handler runs the engine calls on the worker thread.
     */
    final Handler mainHandler = new Handler();
    /**
     * Every engine call is posted here, so all DictationRecognizer calls are serialized on one
     * thread.
     */
    private final Handler workerHandler;

    static EdrLogListener engine = new EdrLogListener();
    private final WorkerThread workerThread;
    RecognitionSink audioSink = null;
    DictationRecognizer dictationRecognizer = null;

    /**
     * Guards taskDone, pendingTask and resultCode, the handoff between runAndWait and the task it
     * posted.
     */
    final Lock lock = new ReentrantLock();
    final Condition resultReady = lock.newCondition();
    EDRReturnCode resultCode = EDRReturnCode.EDRRETURNCODE_FAILED;
    boolean taskDone = false;
    /**
     * Only the task stored here may signal completion, so a stop task posted from an audio
     * callback cannot wake a caller waiting on a different task.
     */
    Runnable pendingTask = null;

    static {
        boolean temp;
        try {
            System.loadLibrary("mrec");
            System.loadLibrary("textproc");
            System.loadLibrary("server");

            // The three libraries before this one are loaded first, ahead of dmt_edr.
            System.loadLibrary("dmt_edr");

            temp = true;
        } catch (UnsatisfiedLinkError e) {
            Logger.error(EdrRecognizerImpl.class, "Failed to load native library.", e);
            temp = false;
        }

        // Assigned once from the temporary so the final field is set exactly once on both the
        // success and the failure path.
        loaded = temp;
    }

    /**
     * The Recognizer implementation used by clients.
     */
    public EdrRecognizerImpl() {
        workerThread = new WorkerThread("com.ixnotec.dragon.toolkit.edr.internal.EdrRecognizerImpl");
        workerThread.start();
        workerHandler = workerThread.getHandler();
    }

    /**
     * The Recognizer implementation used by clients.
     *
     * @param workerHandler
     *            The worker handler to use.
     */
    public EdrRecognizerImpl(Handler workerHandler) {
        // The thread is not owned here, so release() will not stop it.
        Preconditions.checkNotNull("workerThread", workerHandler);
        this.workerThread = null;
        this.workerHandler = workerHandler;
    }

    /**
     * Initialize the recognizer by setting up the EDR engine's internal data and resources.
     *
     * @param config
     *            The params used for initialization.
     * @param listener
     *            The listener to receive recognizer events.
     */
    @Override
    public void initialize(final EdrConfig config,
            final com.ixnotec.dragon.toolkit.edr.EdrRecognizer.InitializeListener listener) {
        Preconditions.checkNotNull("config", config);

        final EdrRecognizerImpl recognizer = this;

        // We don't want multiple instances of the engine started in the same application.
        instanceLock.lock();
        // The value is copied under the lock and tested after unlocking, so two callers racing
        // here can both see null and both claim the instance.
        final EdrRecognizerImpl activeInstance = EdrRecognizerImpl.activeInstance;
        instanceLock.unlock();
        if (activeInstance != null) {
            Logger.error(EdrRecognizerImpl.class, "A previous instance of the recognizer hasn't been released.");

            // The listener gets the live instance so it can release it before initializing again.
            mainHandler.post(new InstanceAlreadyLoadedTask(this, listener, recognizer, activeInstance));
            return;
        }

        // Mark this instance as the active instance.
        instanceLock.lock();
        EdrRecognizerImpl.activeInstance = this;
        instanceLock.unlock();

        // Set the default log level.
        final ParamConfig paramConfig = (ParamConfig) config;
        // A log level already set by the caller is kept; "5" is applied only when none is given.
        if (!paramConfig.hasParam("log.level")) {
            paramConfig.setParam("log.level", "5");
        }

        // The listener is told the outcome asynchronously on the main handler once the worker has
        // run the init.
        workerHandler.post(new InitializeTask(this, recognizer, listener, config));
    }

    /**
     * Ensure that engine's resources are cleaned up and released.
     *
     * @param listener
     *            The listener to receive the when the engine's resources are released.
     */
    @Override
    public void release(final com.ixnotec.dragon.toolkit.edr.EdrRecognizer.ReleaseListener listener) {
        // Queued before the thread is stopped so the release runs after any work already posted.
        workerHandler.post(new ReleaseTask(this, listener));

        if (workerThread != null) {
            workerThread.stop();
        }
    }

    /**
     * Take an audio source and process audio data as it becomes available.
     * <p>
     * The Recognizer currently only supports Pcm16 audio.
     *
     * @param audioSource
     *            The audio source to supply audio frames for recognition.
     * @param config
     *            Configuration parameters.
     * @param listener
     *            The listener to receive recognizer events.
     */
    @Override
    public void startRecognition(final AudioSource<AudioChunk> audioSource, EdrConfig config,
            final com.ixnotec.dragon.toolkit.edr.EdrRecognizer.RecognitionListener listener) {
        Preconditions.checkNotNull("audioSource", audioSource);

        // Check if the source has the proper format.
        final AudioType audioType = audioSource.getAudioType();
        // Anything other than 16 kHz PCM16 is rejected before the engine is touched, and the error
        // still reaches the listener on the main handler.
        if (audioType.encoding != com.ixnotec.dragon.toolkit.audio.AudioType.Encoding.PCM_16
                || audioType.frequency != 16000) {
            Logger.error(this, "Supports only PCM 16 kHz with 16 bits per samples format.");
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new ReturnCodeError(EDRReturnCode.EDRRETURNCODE_FAILED));
                    }
                });
            }
            return;
        }

        // Convert provided config to the core edr engine's settings format.
        final StringMap backSettings = config != null ? ((ParamConfig) config).toStringMap() : null;
        // Execute start recognition on the worker thread and wait.
        runAndWait(createStartTask(backSettings, listener));

        // Now we are ready for audio data.
        synchronized (this) {
            // A null sink here means the start failed and the error was already reported, so the
            // source is not connected.
            if (audioSink != null) {
                audioSink.connectAudioSource(audioSource);
            }
        }
    }

    /**
     * Finish the recognition. Blocks until all remaining audio is processed by the engine.
     */
    @Override
    public void stopListening() {
        synchronized (this) {
            // Stop listening from the audio source
            if (audioSink != null) {
                // Disconnecting first stops new chunks being posted as PushAudioTasks behind the
                // stop.
                audioSink.disconnectAudioSource();
            }
        }

        // Stop errors go to the listener because notifyError is true here.
        runAndWait(createStopTask(true));
    }

    /**
     * Cancel the recognition. Blocks until the engine has cancelled it.
     */
    @Override
    public void cancelRecognition() {
        synchronized (this) {
            // Stop listening from the audio source
            if (audioSink != null) {
                audioSink.disconnectAudioSource();
            }
        }

        // The cancel task clears audioSink, so audio arriving later is logged and dropped by the
        // sink.
        runAndWait(new CancelTask(this, this));
    }

    /**
     * Request the recognizer to associate this user vocabulary to the internal engine.
     *
     * @param userVocab
     *            The vocabulary to load.
     * @param listener
     *            The listener for vocabulary loading events.
     */
    @Override
    public void loadUserVocabulary(UserVocabulary userVocab,
            final com.ixnotec.dragon.toolkit.edr.EdrRecognizer.RebuildListener listener) {
        Preconditions.checkNotNull("userVocab", userVocab);

        workerHandler.post(new LoadVocabularyTask(this, listener, userVocab));
    }

    /**
     * Request to clear the currently associated vocabulary.
     *
     * @param listener
     *            The listener for vocabulary clearing events
     */
    @Override
    public void clearUserVocabulary(final RebuildListener listener) {
        workerHandler.post(new ClearVocabularyTask(this, listener));
    }

    /**
     * Request the engine to go "dormant".
     *
     * @param listener
     *            The listener for sleeping events.
     */
    @Override
    public void sleep(final AwakeStateListener listener) {
        workerHandler.post(new SleepTask(this, listener));
    }

    /**
     * Request the engine to wake up.
     *
     * @param listener
     *            The listener used to receive waking events.
     */
    @Override
    public void wake(final AwakeStateListener listener) {
        workerHandler.post(new WakeTask(this, listener));
    }

    /**
     * Reset the speaker profile to remove any training data or custom profiling.
     *
     * @param listener
     *            The listener for reset profiling events.
     */
    @Override
    public void resetSpeakerProfile(final ProfileListener listener) {
        workerHandler.post(new ResetProfileTask(this, listener));
    }

    /**
     * Stops the recognition once the end of speech is detected.
     */
    @Override
    public void onEndOfSpeech() {
        // Runs on the worker without waiting, and stop errors are not reported to the listener.
        workerHandler.post(createStopTask(false));
    }

    /**
     * Called when the start of speech is detected.
     */
    @Override
    public void onStartOfSpeech() {
        // Nothing for now.
    }

    /**
     * Runs the provided task and waits for the engine to complete the operation or fail.
     *
     * @param action
     *            The runnable task to run on the worker thread.
     * @return The {@link EDRReturnCode} result of the action.
     */
    private EDRReturnCode runAndWait(final Runnable action) {
        // Default fetched result
        EDRReturnCode result = EDRReturnCode.EDRRETURNCODE_FAILED;

        // The lock is held while posting, so the task cannot signal before this thread is waiting
        // on the condition.
        lock.lock();

        try {
            taskDone = false;
            pendingTask = action;
            workerHandler.post(action);

            // Loops so spurious wakeups do not end the wait before the task sets taskDone.
            while (!taskDone) {
                resultReady.await();
            }

            // Read under the lock, so it is the code written by the task that matched pendingTask.
            result = resultCode;
            taskDone = false;
            pendingTask = null;
        } catch (InterruptedException e) {
            // Interrupted: the default failure code is returned
        } finally {
            lock.unlock();
        }
        return result;
    }

    /**
     * Creates the task that builds a new sink, starts the engine on it and signals the waiting
     * caller.
     */
    private synchronized Runnable createStartTask(final StringMap params, final RecognitionListener listener) {
        final EdrRecognizerImpl monitor = this;

        return new Runnable() {
            @Override
            public void run() {
                synchronized (monitor) {
                    // The sink is published before the engine starts, so engine events can already
                    // find it as impl.audioSink.
                    audioSink = new RecognitionSink(monitor, listener);
                }

                EDRReturnCode resultCode = EDRReturnCode.EDRRETURNCODE_FAILED;
                if (params != null) {
                    resultCode = dictationRecognizer.startRecognition(params, audioSink);
                    // Freed here on the worker thread, after the engine has used it.
                    params.delete();
                } else {
                    resultCode = dictationRecognizer.startRecognition(audioSink);
                }

                synchronized (monitor) {
                    if (audioSink != null && resultCode != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
                        audioSink.notifyError(resultCode);
                        // Clearing the sink makes startRecognition skip connecting the audio
                        // source.
                        audioSink = null;
                    }
                }

                lock.lock();
                try {
                    // The completion is dropped if runAndWait is waiting on some other task.
                    if (pendingTask == this) {
                        taskDone = true;
                        EdrRecognizerImpl.this.resultCode = resultCode;

                        resultReady.signal();
                    }
                } finally {
                    lock.unlock();
                }
            }
        };
    }

    /**
     * With notifyError false, a failed stop is not reported; audio-driven stops use false.
     */
    private Runnable createStopTask(final boolean notifyError) {
        final EdrRecognizerImpl monitor = this;
        return new Runnable() {
            @Override
            public void run() {
                EDRReturnCode resultCode = dictationRecognizer.stopRecognition();

                synchronized (monitor) {
                    // The sink is checked under the monitor because the end-of-recognition event
                    // may already have cleared it.
                    if (notifyError && audioSink != null && resultCode != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
                        audioSink.notifyError(resultCode);
                    }
                }

                // notify the waiting thread
                lock.lock();
                try {
                    if (pendingTask == this) {
                        taskDone = true;
                        EdrRecognizerImpl.this.resultCode = resultCode;

                        resultReady.signal();
                    }
                } finally {
                    lock.unlock();
                }
            }
        };
    }

    /**
     * An {@link AudioSink} that takes {@link AudioChunk} data and forwards it to the Recognizer implementation.
     */
    static final class RecognitionSink extends AudioSink<AudioChunk> implements IDictationRecognizerListener {
        private final RecognitionListener listener;
        private final EdrRecognizerImpl impl;

        /**
         * Instantiate a new Audio Sink that routes data to the engine.
         */
        public RecognitionSink(EdrRecognizerImpl impl, RecognitionListener listener) {
            super();
            this.impl = impl;
            this.listener = listener;
        }

        /**
         * Send shorts to the engine.
         */
        @Override
        public final void chunksAvailable(AudioSource<AudioChunk> source) {
            synchronized (impl) {
                // Chunks from a sink that has been replaced or cleared are ignored, so audio is
                // never pushed for a finished recognition.
                if (impl.audioSink != this) {
                    Logger.warn(this, "Got audio for old recognition");
                    return;
                }
            }

            final List<AudioChunk> chunks = source.getAllAudioChunksForSink(this);
            for (int i = 0; i < chunks.size(); i++) {
                final AudioChunk chunk = chunks.get(i);
                final short[] pcmData = chunk.audioShorts;
                // Empty or null chunks are skipped; each remaining chunk becomes its own worker
                // task, so chunks reach the engine in arrival order.
                if (pcmData != null && pcmData.length > 0) {
                    impl.workerHandler.post(new PushAudioTask(impl, pcmData));
                }
            }
        }

        /**
         * Stops the recognition.
         */
        @Override
        public final void framesDropped(AudioSource<AudioChunk> source) {
            // Dropped frames end the recognition the same way a closed source does.
            impl.workerHandler.post(impl.createStopTask(false));
        }

        /**
         * Stops the recognition.
         */
        @Override
        public final void sourceClosed(AudioSource<AudioChunk> source) {
            impl.workerHandler.post(impl.createStopTask(false));
        }

        /**
         * Receive results and end-of-recognition events.
         */
        @Override
        public final void eventCallback(Event event) {
            EDRMutableRecognizerEvent outEvent = new EDRMutableRecognizerEvent();
            event.getType(outEvent);
            final EDRRecognizerEvent type = outEvent.toEDRRecognizerEvent();

            switch (type) {
            case EDRRECOGNIZEREVENT_RESULTS:
                // Fetch out the results
                final EventResults resultsEvent = (EventResults) event;
                StringArray nativeResults = new StringArray();
                resultsEvent.getResults(nativeResults);
                // Results are copied into a Java object before the native array is freed on the
                // next line.
                RecognitionResult2 results =  new RecognitionResult2(nativeResults);
                nativeResults.delete();
                impl.mainHandler.post(new RecognitionResultTask(impl, listener, results));
                break;

            case EDRRECOGNIZEREVENT_END_OF_RECOGNITION:
                synchronized (impl) {
                    // Ends this recognition; later audio from the same source is dropped in
                    // chunksAvailable.
                    impl.audioSink = null;
                    // The end is reported as an empty result, not as a separate callback.
                    RecognitionResult2 result =  new RecognitionResult2();
                    impl.mainHandler.post(new RecognitionResultTask(impl, listener, result));
                }
                break;

            default:
                break;
            }
        }

        /**
         * Reports a failed return code to the recognition listener.
         */
        final public void notifyError(EDRReturnCode returnCode) {
            // Success codes and a null listener are ignored, so callers may pass any code.
            if (listener != null && returnCode != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
                impl.mainHandler.post(new RecognitionErrorTask(impl, listener, returnCode));
            }
        }
    }
}
