package com.ixnotec.dragon.toolkit.hybrid;

import android.util.Pair;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.audio.pipes.DuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.cloudservices.Transaction;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.grammar.Scenario;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.internal.TaskQueue;
import com.ixnotec.dragon.toolkit.vocon.VoconContext;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs Vocon local recognition and cloud recognition in parallel over the same audio and delivers
 * either a composite or a combined result.
 */
final class VoconCloudRecognizer extends HybridRecognizer
{
    private final VoconRecognizer voconRecognizer;
    private final CloudServices cloudServices;
    private final TaskQueue asyncExecutor;
    RecognitionSession session;
    private AudioSource<AudioChunk> duplicatedAudio;
    private DuplicatorPipe<AudioChunk> duplicatorPipe;
    private AudioSource<AudioChunk> encodedAudio;
    private SpeexEncoderPipe speexEncoderPipe;
    private Listener listener;
    boolean combinePending;
    Transaction transaction;

    public VoconCloudRecognizer(VoconRecognizer voconRecognizer, CloudServices cloudServices) {
        Preconditions.checkNotNull("voconRecognizer", voconRecognizer);
        Preconditions.checkNotNull("cloudServices", cloudServices);
        this.voconRecognizer = voconRecognizer;
        this.cloudServices = cloudServices;
        this.asyncExecutor = new TaskQueue();
    }

    @Override
    public final void startRecognition(AudioSource<AudioChunk> audioSource, Scenario scenario, final Listener listener) {
        Logger.error(this, "Method is not supported. See other startRecognition() methods.");
        throw new UnsupportedOperationException("Method is not supported. See other startRecognition() methods.");
    }

    @Override
    public final void startRecognition(final AudioSource<AudioChunk> audioSource, final Scenario scenario,
                                       final RecognitionInterpreter<LocalRecognitionResult> recognitionInterpreter,
                                       final Listener listener) {
        Preconditions.checkNotNull("audioSource", audioSource);
        Preconditions.checkNotNull("scenario", scenario);
        Preconditions.checkNotNull("localArbitrationInterpreter", recognitionInterpreter);
        Preconditions.checkNotNull("listener", listener);
        this.listener = listener;
        final RecogSpec cloudRecogSpec = scenario.getCloudRecogSpec();
        final List<VoconContext> voconContexts = scenario.getVoconContexts();
        Preconditions.checkNotAllNull("Cloud recognition spec and Vocon contexts", cloudRecogSpec, voconContexts);
        this.cancel();
        final RecognitionSession session = new RecognitionSession();
        session.cloudResults = new ArrayList<CloudRecognitionResult>();
        session.voconEndpointOnly = voconContexts == null || voconContexts.isEmpty();
        this.session = session;
        this.connectAudio(audioSource);
        if (cloudRecogSpec != null) {
            session.cloudRecognizer = new CloudRecognizer(this.cloudServices);
            session.cloudRecognizer.startRecognition(cloudRecogSpec, this.encodedAudio, new CloudRecognizer.Listener() {
                                                         @Override
                                                         public final void onResult(final CloudRecognitionResult cloudRecognitionResult) {
                                                             if (session.cloudRecognizer == null) {
                                                                 Logger.error(VoconCloudRecognizer.this, "Got unexpected Cloud result");
                                                             }
                                                             else {
                                                                 session.cloudResults.add(cloudRecognitionResult);
                                                                 if (cloudRecognitionResult.isFinal()) {
                                                                     session.cloudRecognizer = null;
                                                                 }
                                                                 // Deliver now only if Vocon is no longer producing a
                                                                 // result or only does end-pointing; otherwise the
                                                                 // Vocon result handler delivers once it finishes.
                                                                 if (!session.voconActive || session.voconEndpointOnly) {
                                                                     VoconCloudRecognizer.this.disconnectAudio();
                                                                     VoconCloudRecognizer.this.deliverCompositeResult(session, session.localResult, session.cloudResults, session.cloudError, cloudRecognitionResult.isFinal(), listener);
                                                                 }
                                                             }
                                                         }

                                                         @Override
                                                         public final void onError(final CloudRecognitionError cloudRecognitionError) {
                                                             if (session.cloudRecognizer == null) {
                                                                 Logger.error(VoconCloudRecognizer.this, "Got unexpected Cloud error");
                                                             }
                                                             else {
                                                                 session.cloudError = cloudRecognitionError;
                                                                 session.cloudRecognizer = null;
                                                                 if (!session.voconActive || session.voconEndpointOnly) {
                                                                     VoconCloudRecognizer.this.disconnectAudio();
                                                                     // A local result that already arrived is still
                                                                     // delivered as a final composite result, with the
                                                                     // cloud error attached.
                                                                     if (session.localResult != null) {
                                                                         VoconCloudRecognizer.this.deliverCompositeResult(session, session.localResult, session.cloudResults, session.cloudError, true, listener);
                                                                     }
                                                                     else {
                                                                         HybridRecognitionError hybridRecognitionError = new HybridRecognitionError();
                                                                         hybridRecognitionError.setVoconError(session.voconError);
                                                                         hybridRecognitionError.setCloudError(cloudRecognitionError);
                                                                         VoconCloudRecognizer.this.reportError(session, hybridRecognitionError, listener);
                                                                     }
                                                                 }
                                                             }
                                                         }

                                                         @Override
                                                         public final void onTransactionIdGenerated(final String s) {
                                                         }
                                                     }
            );
        }
        // The cloud start call can fail synchronously and clear or replace the session through a
        // listener callback, so continue only if this session is still current.
        if (session != this.session) {
            return;
        }
        if (session.voconEndpointOnly) {
            Logger.warn(this, "VoCon is only used for end-pointing in this recognition.");
            this.startVoconEndpointing(session);
        }
        else {
            final int size = voconContexts.size();
            final List<VoconResult> voconResults = new ArrayList<VoconResult>();
            session.voconActive = true;
            this.voconRecognizer.startRecognition(this.duplicatedAudio, voconContexts, new SpeechDetectionListener() {
                                                      @Override
                                                      public final void onStartOfSpeech() {
                                                          listener.onStartOfSpeech();
                                                      }

                                                      @Override
                                                      public final void onEndOfSpeech() {
                                                          VoconCloudRecognizer.this.voconRecognizer.stopListening();
                                                          VoconCloudRecognizer.this.disconnectAudio();
                                                          listener.onEndOfSpeech();
                                                      }
                                                  }, null, new VoconRecognizer.ResultListener() {
                                                         @Override
                                                         public final void onResult(final VoconResult voconResult) {
                                                             if (!session.voconActive) {
                                                                 Logger.error(VoconCloudRecognizer.this, "Got unexpected Vocon result");
                                                             }
                                                             else {
                                                                 voconResults.add(voconResult);
                                                                 // Wait until one result has arrived per Vocon
                                                                 // context; with three contexts the best result is
                                                                 // chosen only on the third callback.
                                                                 if (voconResults.size() >= size) {
                                                                     // Starting at -1 lets a result with confidence 0
                                                                     // still be chosen, and the check against lower
                                                                     // confidence means the last of several
                                                                     // equal-confidence results wins.
                                                                     int n = -1;
                                                                     VoconResult mBestResult = null;
                                                                     for (final VoconResult voconResult2 : voconResults) {
                                                                         // Table results are never chosen as the best local
                                                                         // result, so if every result is a table, localResult
                                                                         // stays null.
                                                                         if (voconResult2.getResultType() == VoconResult.ResultType.TABLE) {
                                                                             continue;
                                                                         }
                                                                         final int confidence = voconResult2.getConfidence();
                                                                         if (confidence < n) {
                                                                             continue;
                                                                         }
                                                                         mBestResult = voconResult2;
                                                                         n = confidence;
                                                                     }
                                                                     if (mBestResult != null) {
                                                                         session.localResult = mBestResult;
                                                                         if (session.cloudRecognizer != null) {
                                                                             final List<DataParam> list = new ArrayList<DataParam>(3);
                                                                             final boolean processForCloud = recognitionInterpreter.processForCloud(mBestResult, list);
                                                                             final Iterator<DataParam> iterator2 = list.iterator();
                                                                             while (iterator2.hasNext()) {
                                                                                 session.cloudRecognizer.sendParam(iterator2.next());
                                                                             }
                                                                             // Tell the cloud recognizer that no more audio or
                                                                             // parameters are coming, after the parameters from
                                                                             // the local result have been sent.
                                                                             session.cloudRecognizer.processResult();
                                                                             // When the interpreter reports the cloud pass is not
                                                                             // needed, the session stops waiting for a cloud
                                                                             // result, and the local result is delivered below.
                                                                             if (!processForCloud) {
                                                                                 session.cloudRecognizer = null;
                                                                             }
                                                                         }
                                                                     }
                                                                     session.voconActive = false;
                                                                     if (session.cloudRecognizer == null) {
                                                                         VoconCloudRecognizer.this.disconnectAudio();
                                                                         VoconCloudRecognizer.this.deliverCompositeResult(session, session.localResult, session.cloudResults, session.cloudError, true, listener);
                                                                     }
                                                                 }
                                                             }
                                                         }

                                                         @Override
                                                         public final void onError(final VoconError voconError) {
                                                             if (!session.voconActive) {
                                                                 Logger.error(VoconCloudRecognizer.this, "Got unexpected Vocon error");
                                                             }
                                                             else {
                                                                 session.voconActive = false;
                                                                 VoconCloudRecognizer.this.disconnectAudio();
                                                                 if (session.cloudRecognizer == null) {
                                                                     final HybridRecognitionError hybridRecognitionError = new HybridRecognitionError();
                                                                     hybridRecognitionError.setVoconError(voconError);
                                                                     hybridRecognitionError.setVoconInterpretationException(null);
                                                                     VoconCloudRecognizer.this.reportError(session, hybridRecognitionError, listener);
                                                                 }
                                                                 else {
                                                                     // Keep the Vocon error for a later combined error
                                                                     // report, and finish the cloud recognition so its
                                                                     // outcome decides what the listener receives.
                                                                     session.voconError = voconError;
                                                                     session.cloudRecognizer.processResult();
                                                                 }
                                                             }
                                                         }
                                                     }
            );
        }
    }

    @Override
    public final void startRecognition(final AudioSource<AudioChunk> audioSource, final Scenario scenario,
                                       final RecognitionInterpreter<LocalRecognitionResult> localInterpreter,
                                       final RecognitionInterpreter<CloudRecognitionResult> cloudInterpreter,
                                       final InterpretedRecognitionCombiner hybridCombiner,
                                       final Listener listener) {
        Preconditions.checkNotNull("audioSource", audioSource);
        Preconditions.checkNotNull("scenario", scenario);
        Preconditions.checkNotNull("localInterpreter", localInterpreter);
        Preconditions.checkNotNull("cloudInterpreter", cloudInterpreter);
        Preconditions.checkNotNull("hybridCombiner", hybridCombiner);
        Preconditions.checkNotNull("listener", listener);
        this.listener = listener;
        final RecogSpec cloudRecogSpec = scenario.getCloudRecogSpec();
        final List<VoconContext> voconContexts = scenario.getVoconContexts();
        Preconditions.checkNotAllNull("Cloud recognition spec and Vocon contexts", cloudRecogSpec, voconContexts);
        this.cancel();
        final RecognitionSession session = new RecognitionSession();
        session.voconEndpointOnly = (voconContexts == null || voconContexts.isEmpty());
        this.session = session;
        this.connectAudio(audioSource);
        if (cloudRecogSpec != null) {
            session.cloudRecognizer = new CloudRecognizer(this.cloudServices);
            session.cloudRecognizer.startRecognition(cloudRecogSpec, this.encodedAudio, new CloudRecognizer.Listener() {
                                                         @Override
                                                         public final void onResult(final CloudRecognitionResult cloudRecognitionResult) {
                                                             if (session.cloudRecognizer == null) {
                                                                 Logger.error(VoconCloudRecognizer.this, "Got unexpected Cloud result");
                                                             }
                                                             else {
                                                                 try {
                                                                     session.cloudInterpretation = cloudInterpreter.getInterpretedResult(cloudRecognitionResult);
                                                                     session.updateRequiredList = cloudInterpreter.getUpdateRequiredList(cloudRecognitionResult);
                                                                 } catch (InterpretException e) {
                                                                     // An interpretation failure is handled like a cloud
                                                                     // error, and the exception is attached to the
                                                                     // reported error.
                                                                     this.handleError(null, e);
                                                                     return;
                                                                 }
                                                                 // Only one cloud result is used in this mode: the
                                                                 // first interpretable result ends the cloud side.
                                                                 session.cloudRecognizer = null;
                                                                 if (!session.voconActive || session.voconEndpointOnly) {
                                                                     VoconCloudRecognizer.this.disconnectAudio();
                                                                     VoconCloudRecognizer.this.combineResults(session, session.localInterpretation, session.cloudInterpretation, hybridCombiner, listener);
                                                                 }
                                                             }
                                                         }

                                                         @Override
                                                         public final void onError(final CloudRecognitionError cloudRecognitionError) {
                                                             this.handleError(cloudRecognitionError, null);
                                                         }

                                                         private void handleError(final CloudRecognitionError cloudError, final InterpretException ex) {
                                                             if (session.cloudRecognizer == null) {
                                                                 Logger.error(VoconCloudRecognizer.this, "Got unexpected Cloud error");
                                                             }
                                                             else {
                                                                 session.cloudRecognizer = null;
                                                                 if (!session.voconActive || session.voconEndpointOnly) {
                                                                     VoconCloudRecognizer.this.disconnectAudio();
                                                                     if (session.localInterpretation != null) {
                                                                         VoconCloudRecognizer.this.combineResults(session, session.localInterpretation, null, hybridCombiner, listener);
                                                                     }
                                                                     else {
                                                                         final HybridRecognitionError error = new HybridRecognitionError();
                                                                         error.setVoconError(session.voconError);
                                                                         error.setCloudError(cloudError);
                                                                         error.setCloudInterpretationException(ex);
                                                                         VoconCloudRecognizer.this.reportError(session, error, listener);
                                                                     }
                                                                 }
                                                             }
                                                         }

                                                         @Override
                                                         public final void onTransactionIdGenerated(final String s) {
                                                         }
                                                     }
            );
            // Remember the transaction so that cancel() can build a cancellation error for it
            // while a combine is still queued.
            transaction = cloudServices.currentTransaction();
        }
        // The cloud start call can end the session synchronously through its listener, so continue
        // only if this session is still current.
        if (session != this.session) {
            return;
        }
        if (session.voconEndpointOnly) {
            Logger.warn(this, "VoCon is only used for end-pointing in this recognition.");
            this.startVoconEndpointing(session);
        }
        else {
            final int size = voconContexts.size();
            final List<VoconResult> voconResults = new ArrayList<VoconResult>();
            session.voconActive = true;
            this.voconRecognizer.startRecognition(this.duplicatedAudio, voconContexts, new SpeechDetectionListener() {
                @Override
                public final void onStartOfSpeech() {
                    listener.onStartOfSpeech();
                }

                @Override
                public final void onEndOfSpeech() {
                    VoconCloudRecognizer.this.voconRecognizer.stopListening();
                    VoconCloudRecognizer.this.disconnectAudio();
                    listener.onEndOfSpeech();
                }
            },null, new VoconRecognizer.ResultListener() {
                    @Override
                    public final void onResult(final VoconResult voconResult) {
                        if (!session.voconActive) {
                            Logger.error(VoconCloudRecognizer.this, "Got unexpected Vocon result");
                        }
                        else {
                            voconResults.add(voconResult);
                            if (voconResults.size() >= size) {
                                int n = -1;
                                VoconResult mBestResult = null;
                                for (final VoconResult voconResult2 : voconResults) {
                                    if (voconResult2.getResultType() != VoconResult.ResultType.TABLE) {
                                        final int confidence = voconResult2.getConfidence();
                                        if (confidence < n) {
                                            continue;
                                        }
                                        mBestResult = voconResult2;
                                        n = confidence;
                                    }
                                }
                                if (mBestResult != null) {
                                    try {
                                        session.localInterpretation = localInterpreter.getInterpretedResult(mBestResult);
                                    } catch (InterpretException e) {
                                        // A local interpretation failure goes through the same
                                        // path as a Vocon error, with the exception attached to
                                        // the reported error.
                                        handleError(null, e);
                                        return;
                                    }
                                    if (session.cloudRecognizer != null) {
                                        final List<DataParam> list = new ArrayList<DataParam>(3);
                                        final boolean processForCloud = localInterpreter.processForCloud(mBestResult, list);
                                        final Iterator<DataParam> iterator2 = list.iterator();
                                        while (iterator2.hasNext()) {
                                            session.cloudRecognizer.sendParam(iterator2.next());
                                        }
                                        session.cloudRecognizer.processResult();
                                        if (!processForCloud) {
                                            session.cloudRecognizer = null;
                                        }
                                    }
                                }
                                session.voconActive = false;
                                if (session.cloudRecognizer == null) {
                                    VoconCloudRecognizer.this.disconnectAudio();
                                    VoconCloudRecognizer.this.combineResults(session, session.localInterpretation, session.cloudInterpretation, hybridCombiner, listener);
                                }
                            }
                        }
                    }

                    @Override
                    public final void onError(final VoconError voconError) {
                        this.handleError(voconError, null);
                    }

                    private void handleError(final VoconError voconError, final InterpretException ex) {
                        if (!session.voconActive) {
                            Logger.error(VoconCloudRecognizer.this, "Got unexpected Vocon error");
                        }
                        else {
                            session.voconActive = false;
                            VoconCloudRecognizer.this.disconnectAudio();
                            if (session.cloudRecognizer == null) {
                                final HybridRecognitionError hybridRecognitionError = new HybridRecognitionError();
                                hybridRecognitionError.setVoconError(voconError);
                                hybridRecognitionError.setVoconInterpretationException(ex);
                                VoconCloudRecognizer.this.reportError(session, hybridRecognitionError, listener);
                            }
                            else {
                                session.voconError = voconError;
                                session.cloudRecognizer.processResult();
                            }
                        }
                    }
                }
            );
        }
    }

    /**
     * Combines Vocon and Cloud recognition results on the task queue and notifies the listener.
     *
     * @param recognitionSession  The current recognition session.
     * @param localInterpretation The interpreted Vocon recognition result.
     * @param cloudInterpretation The interpreted Cloud recognition result.
     * @param hybridCombiner      The combiner instance used to combine them.
     * @param listener            The app listener to notify of the combination.
     */
    private void combineResults(final RecognitionSession recognitionSession, final InterpretedRecognition localInterpretation, final InterpretedRecognition cloudInterpretation, final InterpretedRecognitionCombiner hybridCombiner, final Listener listener) {
        // Results from a session that was cancelled or replaced are dropped.
        if (recognitionSession == this.session) {
            // The combiner runs on the task queue instead of the callback thread, and onComplete
            // delivers the outcome.
            recognitionSession.pendingCallback = new TaskQueue.Task<Pair<HybridRecognitionResult, HybridRecognitionError>>() {
                @Override
                public Pair<HybridRecognitionResult, HybridRecognitionError> execute() {
                    Pair<HybridRecognitionResult, HybridRecognitionError> object = null;
                    try {
                        final HybridRecognitionResult hybridRecognitionResult = new HybridRecognitionResult(localInterpretation, cloudInterpretation, hybridCombiner, recognitionSession.updateRequiredList);
                        object = new Pair<HybridRecognitionResult, HybridRecognitionError>(hybridRecognitionResult, null);
                    } catch (InterpretException e) {
                        final HybridRecognitionError hybridRecognitionError = new HybridRecognitionError();
                        hybridRecognitionError.setCloudInterpretationException(e);
                        // It cannot be told which side failed, so the exception is recorded as
                        // both the local and the cloud cause.
                        hybridRecognitionError.setVoconInterpretationException(e);
                        object = new Pair<HybridRecognitionResult, HybridRecognitionError>(null, hybridRecognitionError);
                    }
                    return object;
                }

                @Override
                public final void onComplete(final Pair<HybridRecognitionResult, HybridRecognitionError> pair) {
                    combinePending = false;
                    // A cancel or a new recognition started while the combine was queued replaces
                    // the session, so a stale outcome is not delivered.
                    if (recognitionSession == session) {
                        session = null;
                        transaction = null;
                        if (pair.first != null) {
                            listener.onResult((HybridRecognitionResult)pair.first);
                        }
                        else {
                            listener.onError((HybridRecognitionError)pair.second);
                        }
                    }
                }
            };
            this.combinePending = true;
            this.asyncExecutor.enqueue(recognitionSession.pendingCallback);
        }
    }

    private void deliverCompositeResult(final RecognitionSession recognitionSession, final LocalRecognitionResult voconResult, final List<CloudRecognitionResult> list, final CloudRecognitionError cloudError, final boolean isFinal, final Listener listener) {
        if (recognitionSession == this.session) {
            // Copy the accumulated cloud results so later partial results added to the session
            // list do not change a result already delivered.
            final ArrayList<CloudRecognitionResult> list2 = new ArrayList<CloudRecognitionResult>(list);
            Pair<Object, HybridRecognitionError> pair;
            try {
                final CompositeRecognitionResult compositeRecognitionResult = new CompositeRecognitionResult(voconResult, list2, cloudError, recognitionSession.updateRequiredList);
                pair = new Pair<Object, HybridRecognitionError>(compositeRecognitionResult, null);
            } catch (InterpretException e) {
                final HybridRecognitionError hybridRecognitionError = new HybridRecognitionError();
                hybridRecognitionError.setCloudInterpretationException(e);
                hybridRecognitionError.setVoconInterpretationException(e);
                pair = new Pair<Object, HybridRecognitionError>(null, hybridRecognitionError);
            }
            // A non-final composite result keeps the session alive for further cloud results,
            // while a final one or a failure ends it.
            if (isFinal || pair.first == null) {
                this.session = null;
            }
            if (pair.first != null) {
                listener.onResult((HybridRecognitionResult)pair.first);
            }
            else {
                listener.onError((HybridRecognitionError)pair.second);
            }
        }
    }

    private void reportError(final RecognitionSession recognitionSession, final HybridRecognitionError hybridRecognitionError, final Listener listener) {
        // The listener always gets the error, but the session is cleared only if it is still the
        // current one.
        if (recognitionSession == this.session) {
            this.session = null;
            this.transaction = null;
        }
        listener.onError(hybridRecognitionError);
    }

    @Override
    public final void stopRecognition() {
        if (this.session != null) {
            this.voconRecognizer.stopListening();
            this.disconnectAudio();
            // In end-pointing-only mode no Vocon result will arrive, so the cloud side is finished
            // here; in full Vocon mode the pending Vocon result finishes it.
            if (this.session.voconEndpointOnly) {
                this.session.voconActive = false;
                if (this.session.cloudRecognizer != null) {
                    this.session.cloudRecognizer.processResult();
                }
            }
        }
    }

    @Override
    public final void cancel() {
        // The session is cleared before the recognizers are cancelled, so any callback they raise
        // while cancelling fails the session checks and is ignored.
        if (this.session != null) {
            this.session.localInterpretation = null;
            this.session.cloudInterpretation = null;
            final CloudRecognizer recognizer = this.session.cloudRecognizer;
            this.session = null;
            this.voconRecognizer.cancelRecognition();
            if (recognizer != null) {
                recognizer.cancel();
            }
            // While a combine is queued, its onComplete will not deliver because the session is
            // gone, so the listener gets a cancellation error here instead.
            if (this.combinePending) {
                if (this.transaction != null) {
                    final HybridRecognitionError error = new HybridRecognitionError();
                    error.setVoconError(new VoconError(0));
                    error.setCloudError(new CloudRecognitionError(new TransactionError(this.transaction, 0)));
                    if (this.listener != null) {
                        this.listener.onError(error);
                    }
                    this.transaction = null;
                }
            }
            else {
                this.transaction = null;
            }
        }
    }

    /**
     * Audio flows from the source into the duplicator; Vocon reads from the duplicator, and the
     * Speex encoder feeds the cloud recognizer from it.
     */
    private void connectAudio(final AudioSource<AudioChunk> audioSource) {
        // Tear down pipes from any earlier recognition before building new ones.
        this.disconnectAudio();
        (this.duplicatorPipe = new DuplicatorPipe<AudioChunk>()).connectAudioSource(audioSource);
        this.duplicatedAudio = (AudioSource<AudioChunk>)this.duplicatorPipe;
        (this.speexEncoderPipe = new SpeexEncoderPipe()).connectAudioSource(this.duplicatedAudio);
        this.encodedAudio = (AudioSource<AudioChunk>)this.speexEncoderPipe;
    }

    /**
     * Safe to call many times: pipes already released are null and are skipped.
     */
    private void disconnectAudio() {
        if (this.duplicatorPipe != null) {
            this.duplicatorPipe.disconnectAudioSource();
            this.duplicatorPipe = null;
        }
        if (this.speexEncoderPipe != null) {
            this.speexEncoderPipe.disconnectAudioSource();
            this.speexEncoderPipe.release();
            this.speexEncoderPipe = null;
        }
    }

    /**
     * Vocon only detects speech boundaries here, and end of speech tells the cloud recognizer to
     * finish.
     */
    private void startVoconEndpointing(final RecognitionSession recognitionSession) {
        recognitionSession.voconActive = true;
        this.voconRecognizer.startSpeechDetection(this.duplicatedAudio, new SpeechDetectionListener() {
            @Override
            public final void onStartOfSpeech() {
                VoconCloudRecognizer.this.listener.onStartOfSpeech();
            }

            @Override
            public final void onEndOfSpeech() {
                // End of speech after a stop or an earlier end of speech is logged and ignored.
                if (!recognitionSession.voconActive) {
                    Logger.error(VoconCloudRecognizer.this, "Got unexpected Vocon end-of-speech");
                }
                else {
                    recognitionSession.voconActive = false;
                    VoconCloudRecognizer.this.voconRecognizer.stopListening();
                    VoconCloudRecognizer.this.disconnectAudio();
                    VoconCloudRecognizer.this.listener.onEndOfSpeech();
                    if (recognitionSession.cloudRecognizer != null) {
                        recognitionSession.cloudRecognizer.processResult();
                    }
                }
            }
        });
    }

    /**
     * State for one recognition; callbacks compare their session with the current one to ignore
     * events after a cancel or restart.
     */
    static final class RecognitionSession
    {
        /**
         * True while Vocon is still expected to produce a result or an end of speech.
         */
        private boolean voconActive;
        private boolean voconEndpointOnly;
        private CloudRecognizer cloudRecognizer;
        private LocalRecognitionResult localResult;
        private CloudRecognitionError cloudError;
        private VoconError voconError;
        private List<CloudRecognitionResult> cloudResults;
        private InterpretedRecognition localInterpretation;
        private InterpretedRecognition cloudInterpretation;
        private TaskQueue.Task<Pair<HybridRecognitionResult, HybridRecognitionError>> pendingCallback;
        List<String> updateRequiredList;
    }
}
