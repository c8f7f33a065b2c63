package com.ixnotec.dragon.toolkit.hybrid;

import android.util.Pair;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.audio.pipes.DuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.cloudservices.Param;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.elvis.ElvisError;
import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.elvis.ElvisResult;
import com.ixnotec.dragon.toolkit.elvis.EndpointingParam;
import com.ixnotec.dragon.toolkit.grammar.Scenario;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.internal.TaskQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs cloud and local recognition on one audio stream and combines both results through a
 * TaskQueue. Only one recognition is active; currentRequest marks it.
 */
final class HybridRecognizerImpl extends HybridRecognizer {
    private final CloudServices cloudServices;
    private DuplicatorPipe<AudioChunk> duplicatorPipe;
    private SpeexEncoderPipe encoderPipe;
    private final TaskQueue resultDispatcher;
    private RecognitionInterpreter<CloudRecognitionResult> cloudInterpreter;
    private RecognitionInterpreter<LocalRecognitionResult> localInterpreter;
    private InterpretedRecognitionCombiner combiner;
    private AudioSource<AudioChunk> cloudSource;
    private AudioSource<AudioChunk> elvisSource;
    private final ElvisRecognizer elvisRecognizer;

    /**
     * Per-request state. Callbacks capture their own instance and compare it with currentRequest,
     * so results from a cancelled or replaced request are dropped.
     */
    static final class RecognitionState {
        private CloudRecognizer cloudRecognizer;
        private InterpretedRecognition cloudResult;
        private InterpretedRecognition localResult;
        /**
         * True while the local side is still listening. The cloud path waits for it to turn false
         * before reporting, unless the run is endpointing only.
         */
        private boolean speechActive;
        private ElvisError elvisError;
        /**
         * Holds the task enqueued with the result dispatcher.
         */
        private TaskQueue.Task<Pair<HybridRecognitionResult, HybridRecognitionError>> resultFuture;
        /**
         * Written by the cloud callback and read by the result task when it builds the result.
         */
        List<String> updateRequiredList;
        private boolean endpointingOnly;

        private RecognitionState() {
        }

    }

    /**
     * Null when no recognition is active. It is also cleared by errors, by cancel and by the
     * result task before it notifies the listener.
     */
    RecognitionState currentRequest;

    /**
     * Stores default interpreters and a combiner, which the short startRecognition overload needs.
     */
    @Deprecated
    public HybridRecognizerImpl(ElvisRecognizer elvisRecognizer, CloudServices cloudServices, RecognitionInterpreter<LocalRecognitionResult> interpreter, RecognitionInterpreter<CloudRecognitionResult> interpreter2, InterpretedRecognitionCombiner interpretedRecognitionCombiner) {
        Preconditions.checkNotNull("elvisRecognizer", elvisRecognizer);
        Preconditions.checkNotNull("cloudServices", cloudServices);
        Preconditions.checkNotNull("elvisInterpreter", interpreter);
        Preconditions.checkNotNull("cloudInterpreter", interpreter2);
        Preconditions.checkNotNull("hybridCombiner", interpretedRecognitionCombiner);
        this.elvisRecognizer = elvisRecognizer;
        this.cloudServices = cloudServices;
        this.localInterpreter = interpreter;
        this.cloudInterpreter = interpreter2;
        this.combiner = interpretedRecognitionCombiner;
        this.resultDispatcher = new TaskQueue();
    }

    /**
     * Leaves the interpreters and combiner null. The short startRecognition overload then fails
     * its null checks.
     */
    public HybridRecognizerImpl(ElvisRecognizer elvisRecognizer, CloudServices cloudServices) {
        Preconditions.checkNotNull("elvisRecognizer", elvisRecognizer);
        Preconditions.checkNotNull("cloudServices", cloudServices);
        this.elvisRecognizer = elvisRecognizer;
        this.cloudServices = cloudServices;
        this.resultDispatcher = new TaskQueue();
    }

    /**
     * Uses the interpreters and combiner given to the constructor.
     */
    public final void startRecognition(AudioSource<AudioChunk> audioSource, Scenario scenario, Listener listener) {
        startRecognition(audioSource, scenario, this.localInterpreter, this.cloudInterpreter, this.combiner, listener);
    }

    public final void startRecognition(AudioSource<AudioChunk> audioSource, Scenario scenario, RecognitionInterpreter<LocalRecognitionResult> recognitionInterpreter, Listener listener) {
        Logger.error(this, "Method is not supported. Use VoconHybridRecognizer instead.");
        throw new UnsupportedOperationException("Method is not supported. Use VoconHybridRecognizer instead.");
    }

    /**
     * Cancels any running recognition before starting. The listener must not be null. At least one
     * of the cloud spec and the local constraints must be present.
     */
    public final void startRecognition(AudioSource<AudioChunk> audioSource, Scenario scenario, final RecognitionInterpreter<LocalRecognitionResult> localInterpreter, final RecognitionInterpreter<CloudRecognitionResult> cloudInterpreter, final InterpretedRecognitionCombiner interpretedRecognitionCombiner, final Listener listener) {
        Preconditions.checkNotNull("audioSource", audioSource);
        Preconditions.checkNotNull("scenario", scenario);
        Preconditions.checkNotNull("localInterpreter", localInterpreter);
        Preconditions.checkNotNull("cloudInterpreter", cloudInterpreter);
        Preconditions.checkNotNull("hybridCombiner", interpretedRecognitionCombiner);
        Preconditions.checkNotNull("listener", listener);
        RecogSpec cloudRecogSpec = scenario.getCloudRecogSpec();
        final List<String> elvisConstraints = scenario.getElvisConstraints();
        Preconditions.checkAnyNotNull("Cloud recognition spec and Elvis constraints ", cloudRecogSpec, elvisConstraints);
        cancel();
        final RecognitionState recognitionState = new RecognitionState();
        // Without local constraints, Elvis only detects the end of speech
        recognitionState.endpointingOnly = elvisConstraints == null || elvisConstraints.isEmpty();
        this.currentRequest = recognitionState;
        // Drops any pipes left from an earlier request before building new ones. The duplicator
        // feeds raw audio to the local recognizer and to the Speex encoder for the cloud.
        releasePipes();
        this.duplicatorPipe = new DuplicatorPipe<>();
        this.duplicatorPipe.connectAudioSource(audioSource);
        this.elvisSource = this.duplicatorPipe;
        this.encoderPipe = new SpeexEncoderPipe();
        this.encoderPipe.connectAudioSource(this.duplicatorPipe);
        this.cloudSource = this.encoderPipe;
        if (cloudRecogSpec != null) {
            recognitionState.cloudRecognizer = new CloudRecognizer(this.cloudServices);
            recognitionState.cloudRecognizer.startRecognition(cloudRecogSpec, this.cloudSource, new CloudRecognizer.Listener() {
                // The session id is logged only when local recognition runs.
                public final void onTransactionIdGenerated(String str) {
                    if (!recognitionState.endpointingOnly) {
                        HybridRecognizerImpl.this.elvisRecognizer.logMiscInfo("NVCSessionId", str);
                    }
                }

                public final void onResult(CloudRecognitionResult cloudRecognitionResult) {
                    // A null recognizer means this request already finished or failed, so a second
                    // cloud callback is ignored.
                    if (recognitionState.cloudRecognizer == null) {
                        Logger.error(HybridRecognizerImpl.this, "Got unexpected Cloud result");
                        return;
                    }
                    try {
                        recognitionState.cloudResult = cloudInterpreter.getInterpretedResult(cloudRecognitionResult);
                        recognitionState.updateRequiredList = cloudInterpreter.getUpdateRequiredList(cloudRecognitionResult);
                        // Nulling the recognizer marks the cloud side done. The local result path
                        // checks this to decide whether it can report.
                        recognitionState.cloudRecognizer = null;
                        // While local recognition is still listening, its result callback will
                        // enqueue the combined result instead.
                        if (recognitionState.speechActive && !recognitionState.endpointingOnly) {
                            return;
                        }
                        HybridRecognizerImpl.this.releasePipes();
                        // The pipes are released even for a request that was replaced, but only
                        // the current request is reported.
                        if (recognitionState == HybridRecognizerImpl.this.currentRequest) {
                            recognitionState.resultFuture = new HybridResultTask(HybridRecognizerImpl.this, recognitionState.localResult, recognitionState.cloudResult, interpretedRecognitionCombiner, recognitionState, listener);
                            HybridRecognizerImpl.this.resultDispatcher.enqueue(HybridRecognizerImpl.this.currentRequest.resultFuture);
                        }
                    } catch (InterpretException e) {
                        handleError(null, e);
                    }
                }

                public final void onError(CloudRecognitionError cloudRecognitionError) {
                    handleError(cloudRecognitionError, null);
                }

                // Shared by cloud errors and cloud interpretation failures. It reports the local
                // result alone if there is one, otherwise an error that also carries any stored
                // local error.
                private void handleError(CloudRecognitionError cloudRecognitionError, InterpretException interpretException) {
                    if (recognitionState.cloudRecognizer == null) {
                        Logger.error(HybridRecognizerImpl.this, "Got unexpected Cloud error");
                        return;
                    }
                    recognitionState.cloudRecognizer = null;
                    // If the local side is still listening, it reports later and sees
                    // cloudRecognizer as null.
                    if (recognitionState.speechActive && !recognitionState.endpointingOnly) {
                        return;
                    }
                    HybridRecognizerImpl.this.releasePipes();
                    if (recognitionState.localResult != null) {
                        if (recognitionState == HybridRecognizerImpl.this.currentRequest) {
                            recognitionState.resultFuture = new HybridResultTask(HybridRecognizerImpl.this, recognitionState.localResult, null, interpretedRecognitionCombiner, recognitionState, listener);
                            HybridRecognizerImpl.this.resultDispatcher.enqueue(HybridRecognizerImpl.this.currentRequest.resultFuture);
                            return;
                        }
                        return;
                    }
                    HybridRecognitionError hybridRecognitionError = new HybridRecognitionError();
                    hybridRecognitionError.setElvisError(recognitionState.elvisError);
                    hybridRecognitionError.setCloudError(cloudRecognitionError);
                    hybridRecognitionError.setCloudInterpretationException(interpretException);
                    if (recognitionState == HybridRecognizerImpl.this.currentRequest) {
                        // Cleared before the callback, so a listener may start a new recognition
                        // from onError.
                        HybridRecognizerImpl.this.currentRequest = null;
                    }
                    listener.onError(hybridRecognitionError);
                }
            });
        }
        // False if the cloud recognizer already finished or failed during startRecognition.
        if (recognitionState == this.currentRequest) {
            if (recognitionState.endpointingOnly) {
                Logger.warn(this, "Elvis is only used for end-pointing in this recognition.");
                // In endpointing-only mode speechActive means the local side is detecting speech,
                // not recognizing. The cloud callbacks therefore never wait on it.
                recognitionState.speechActive = true;
                EndpointingParam.Builder builder = new EndpointingParam.Builder();
                this.elvisRecognizer.startSpeechDetection(this.elvisSource, builder.build(), new SpeechDetectionListener() {
                    public final void onStartOfSpeech() {
                        listener.onStartOfSpeech();
                    }

                    public final void onEndOfSpeech() {
                        // Guards against a second end-of-speech, or one after stopRecognition.
                        if (!recognitionState.speechActive) {
                            Logger.error(HybridRecognizerImpl.this, "Got unexpected Elvis end-of-speech");
                            return;
                        }
                        recognitionState.speechActive = false;
                        HybridRecognizerImpl.this.elvisRecognizer.stopListening();
                        HybridRecognizerImpl.this.releasePipes();
                        listener.onEndOfSpeech();
                        // Tells the cloud recognizer to return its result now that the audio has
                        // ended.
                        if (recognitionState.cloudRecognizer != null) {
                            recognitionState.cloudRecognizer.processResult();
                        }
                    }
                }, null);
                return;
            }
            recognitionState.speechActive = true;
            this.elvisRecognizer.startRecognition(this.elvisSource, elvisConstraints, new SpeechDetectionListener() {
                public final void onStartOfSpeech() {
                    listener.onStartOfSpeech();
                }

                // Only stops listening. The result or error still arrives through the result
                // listener below.
                public final void onEndOfSpeech() {
                    HybridRecognizerImpl.this.elvisRecognizer.stopListening();
                    HybridRecognizerImpl.this.releasePipes();
                    listener.onEndOfSpeech();
                }
            }, null, new ElvisRecognizer.ResultListener() {
                public final void onResult(ElvisResult elvisResult) {
                    if (!recognitionState.speechActive) {
                        Logger.error(HybridRecognizerImpl.this, "Got unexpected Elvis result");
                        return;
                    }
                    try {
                        recognitionState.localResult = localInterpreter.getInterpretedResult(elvisResult);
                        // Passes parameters from the local result to the cloud before asking it
                        // for a result. If processForCloud returns false the cloud result is not
                        // awaited, and the local result is reported alone.
                        if (recognitionState.cloudRecognizer != null) {
                            // Initial capacity only; the interpreter may add any number of
                            // parameters.
                            List<DataParam> cloudParams = new ArrayList<>(3);
                            boolean processForCloud = localInterpreter.processForCloud(elvisResult, cloudParams);
                            for (Param param : cloudParams) {
                                recognitionState.cloudRecognizer.sendParam(param);
                            }
                            recognitionState.cloudRecognizer.processResult();
                            if (!processForCloud) {
                                recognitionState.cloudRecognizer = null;
                            }
                        }
                        // Must be false before the cloud callbacks run, or they would return
                        // without reporting.
                        recognitionState.speechActive = false;
                        // A non-null recognizer means the cloud result is still due, and its
                        // callback will enqueue the combined result.
                        if (recognitionState.cloudRecognizer == null) {
                            HybridRecognizerImpl.this.releasePipes();
                            if (recognitionState == HybridRecognizerImpl.this.currentRequest) {
                                recognitionState.resultFuture = new HybridResultTask(HybridRecognizerImpl.this, recognitionState.localResult, recognitionState.cloudResult, interpretedRecognitionCombiner, recognitionState, listener);
                                HybridRecognizerImpl.this.resultDispatcher.enqueue(HybridRecognizerImpl.this.currentRequest.resultFuture);
                            }
                        }
                    } catch (InterpretException e) {
                        handleError(null, e);
                    }
                }

                public final void onError(ElvisError elvisError) {
                    handleError(elvisError, null);
                }

                // Shared by local errors and local interpretation failures. If the cloud is still
                // running, the error is stored and the cloud callback decides the outcome.
                // Otherwise an error is reported at once.
                private void handleError(ElvisError elvisError, InterpretException interpretException) {
                    if (!recognitionState.speechActive) {
                        Logger.error(HybridRecognizerImpl.this, "Got unexpected Elvis error");
                        return;
                    }
                    recognitionState.speechActive = false;
                    HybridRecognizerImpl.this.releasePipes();
                    if (recognitionState.cloudRecognizer == null) {
                        HybridRecognitionError hybridRecognitionError = new HybridRecognitionError();
                        hybridRecognitionError.setElvisError(elvisError);
                        hybridRecognitionError.setElvisInterpretationException(interpretException);
                        if (recognitionState == HybridRecognizerImpl.this.currentRequest) {
                            HybridRecognizerImpl.this.currentRequest = null;
                        }
                        listener.onError(hybridRecognitionError);
                        return;
                    }
                    recognitionState.elvisError = elvisError;
                    recognitionState.cloudRecognizer.processResult();
                }
            });
        }
    }

    /**
     * Stops audio capture. Only in endpointing-only mode does it mark speech as ended and ask the
     * cloud for a result; in full mode the local recognizer's result callback does that.
     */
    public final void stopRecognition() {
        if (this.currentRequest != null) {
            this.elvisRecognizer.stopListening();
            releasePipes();
            if (this.currentRequest.endpointingOnly) {
                this.currentRequest.speechActive = false;
                if (this.currentRequest.cloudRecognizer != null) {
                    this.currentRequest.cloudRecognizer.processResult();
                }
            }
        }
    }

    public final void cancel() {
        if (this.currentRequest != null) {
            // Results are nulled and currentRequest cleared before cancelling. Callbacks from the
            // cancelled request then fail their currentRequest check and report nothing.
            this.currentRequest.localResult = null;
            this.currentRequest.cloudResult = null;
            // Read before currentRequest is nulled, because it cannot be reached afterward.
            CloudRecognizer localCloudRecognizer = this.currentRequest.cloudRecognizer;
            this.currentRequest = null;
            this.elvisRecognizer.cancelRecognition();
            if (localCloudRecognizer != null) {
                localCloudRecognizer.cancel();
            }
        }
    }

    /**
     * Safe to call repeatedly; each pipe is released once and then nulled. The duplicator is only
     * disconnected, not released.
     */
    private void releasePipes() {
        if (this.duplicatorPipe != null) {
            this.duplicatorPipe.disconnectAudioSource();
            this.duplicatorPipe = null;
        }
        if (this.encoderPipe != null) {
            this.encoderPipe.disconnectAudioSource();
            this.encoderPipe.release();
            this.encoderPipe = null;
        }
    }
}
