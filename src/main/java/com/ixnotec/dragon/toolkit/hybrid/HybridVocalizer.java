package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioPipe;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.ResamplerPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexDecoderPipe;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.CloudVocalizer;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.TtsSpec;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Runs TTS requests one at a time in arrival order. It tries the cloud first and falls back to the
 * local vocalizer when the cloud fails or no cloud spec was given. The caller's pipe is returned
 * at once and is connected to real audio only later.
 */
public class HybridVocalizer {
    /**
     * The fixed type of every returned pipe. Local audio is resampled to it; the cloud audio type
     * is taken from the spec instead.
     */
    private final AudioType audioType = AudioType.PCM_16k;
    private final CloudVocalizer cloudVocalizer;
    /**
     * The request now running. Callbacks that find it null return at once, so events that arrive
     * after a cancel or a finish are ignored.
     */
    private PendingTts current;
    private SpeexDecoderPipe decoderPipe;
    private final Vocalizer localVocalizer;
    private final LinkedList<PendingTts> queue = new LinkedList();
    private ResamplerPipe resamplerPipe;

    private static final class PendingTts {
        final AudioPipe<AudioChunk, AudioChunk> audioPipe;
        final HybridTtsSpec cloudSpecHolder;
        final Listener listener;

        public PendingTts(HybridTtsSpec cloudSpecHolder, AudioPipe<AudioChunk, AudioChunk> audioPipe, Listener listener) {
            this.cloudSpecHolder = cloudSpecHolder;
            this.audioPipe = audioPipe;
            this.listener = listener;
        }
    }

    public interface Listener {
        void onError(HybridTtsError hybridTtsError);

        void onSuccess(boolean z);
    }

    public HybridVocalizer(Vocalizer vocalizer, CloudServices cloudServices) {
        Preconditions.checkNotNull("localVocalizer", vocalizer);
        Preconditions.checkNotNull("cloudServices", cloudServices);
        this.localVocalizer = vocalizer;
        this.cloudVocalizer = new CloudVocalizer(cloudServices);
    }

    /**
     * Queues the request and returns its pipe at once. Audio flows only after the cloud finishes
     * or the local fallback starts. A null listener is allowed; every callback checks for it.
     */
    public AudioSource<AudioChunk> generateTts(HybridTtsSpec hybridTtsSpec, Listener listener) {
        Preconditions.checkNotNull("hybridTtsSpec", hybridTtsSpec);
        BufferingPipe<AudioChunk> audioPipe = new BufferingPipe(this.audioType);
        this.queue.add(new PendingTts(hybridTtsSpec, audioPipe, listener));
        startNext();
        return audioPipe;
    }

    private void startNext() {
        // Only one request runs at a time. Later ones wait until a finish, error or fallback
        // failure clears current.
        if (this.current == null && !this.queue.isEmpty()) {
            final PendingTts pendingTts = (PendingTts) this.queue.remove();
            TtsSpec cloudSpec = pendingTts.cloudSpecHolder.getCloudSpec();
            final Data.Dictionary localSpec = pendingTts.cloudSpecHolder.getLocalSpec();
            // Throws here, inside startNext, when both specs are null. The request has already
            // been taken off the queue, so it is dropped.
            Preconditions.checkAnyNotNull("Cloud and local TTS specs ", cloudSpec, localSpec);
            // The cloud spec decides the buffer's type. With no cloud spec the buffer is never
            // connected, and the local type is only a placeholder.
            final BufferingPipe bufferingPipe = new BufferingPipe(cloudSpec != null ? cloudSpec.getAudioType() : this.localVocalizer.getAudioType());
            final Vocalizer.TtsListener ttsListener = new Vocalizer.TtsListener() {
                public final void ttsGenerationStarted(String str, Object obj, Vocalizer vocalizer) {
                }

                public final void ttsStreamingStarted(String str, Object obj, Vocalizer vocalizer) {
                }

                // Called only after a local fallback. success=false in onSuccess means the audio
                // came from the local vocalizer.
                public final void ttsGenerationFinished(String str, Object obj, Vocalizer vocalizer, boolean success) {
                    if (HybridVocalizer.this.current == null) {
                        return;
                    }
                    Listener listener = HybridVocalizer.this.current.listener;
                    if (success) {
                        if (listener != null) {
                            listener.onSuccess(false);
                        }
                    } else {
                        // On failure the caller's pipe is cut off so it stops waiting for audio.
                        HybridVocalizer.this.current.audioPipe.disconnectAudioSource();
                        if (listener != null) {
                            // The true flag is the same one cancelTts passes.
                            listener.onError(new HybridTtsError(null, true));
                        }
                    }
                    // Clears current before startNext; otherwise startNext would see a request
                    // still running and would not advance.
                    HybridVocalizer.this.current = null;
                    HybridVocalizer.this.startNext();
                }

                public final void ttsStreamingFinished(String str, Object obj, Vocalizer vocalizer) {
                }
            };
            CloudVocalizer.Listener cloudListener = new CloudVocalizer.Listener() {
                public final void onProcessingStarted() {
                }

                // The cloud result is fully buffered before being decoded into the caller's pipe.
                // Pipes left from an earlier request are released first, because the decoder and
                // resampler fields hold only one at a time.
                public final void onSuccess() {
                    if (HybridVocalizer.this.current == null) {
                        return;
                    }
                    Listener listener = HybridVocalizer.this.current.listener;
                    HybridVocalizer.this.releasePipes();
                    HybridVocalizer.this.decoderPipe = new SpeexDecoderPipe();
                    HybridVocalizer.this.decoderPipe.connectAudioSource(bufferingPipe);
                    HybridVocalizer.this.current.audioPipe.connectAudioSource(HybridVocalizer.this.decoderPipe);
                    // Clears current before notifying, so a listener that calls generateTts starts
                    // its request straight away.
                    HybridVocalizer.this.current = null;
                    if (listener != null) {
                        listener.onSuccess(true);
                    }
                    HybridVocalizer.this.startNext();
                }

                public final void onError(TransactionError transactionError) {
                    if (HybridVocalizer.this.current == null) {
                        return;
                    }
                    Listener listener = HybridVocalizer.this.current.listener;
                    // Fall back to local TTS when a local spec is available
                    if (localSpec != null) {
                        HybridVocalizer.this.releasePipes();
                        HybridVocalizer.this.resamplerPipe = new ResamplerPipe(HybridVocalizer.this.audioType);
                        HybridVocalizer.this.resamplerPipe.connectAudioSource(HybridVocalizer.this.localVocalizer.generateTts(localSpec, ttsListener, null));
                        HybridVocalizer.this.current.audioPipe.connectAudioSource(HybridVocalizer.this.resamplerPipe);
                        return;
                    }
                    // With no local spec there is nothing to fall back to, and the error carries
                    // the cloud transaction error.
                    HybridVocalizer.this.current.audioPipe.disconnectAudioSource();
                    HybridVocalizer.this.current = null;
                    if (listener != null) {
                        listener.onError(new HybridTtsError(transactionError, false));
                    }
                    HybridVocalizer.this.startNext();
                }
            };
            // Must be set before any callback can fire. The direct onError call below depends on
            // current being non-null.
            this.current = pendingTts;
            if (cloudSpec != null) {
                // The encoding is read but not checked
                AudioType.Encoding encoding = bufferingPipe.getAudioType().encoding;
                AudioType.Encoding speexEncoding = AudioType.Encoding.SPEEX;
                bufferingPipe.connectAudioSource(this.cloudVocalizer.generateTts(cloudSpec, cloudListener));
                return;
            }
            // With no cloud spec, a null error makes the cloud-failure path start local TTS.
            cloudListener.onError(null);
        }
    }

    /**
     * Fails the running request and every queued one with the same error. Pipes are released
     * before the vocalizers are cancelled.
     */
    public void cancelTts() {
        releasePipes();
        this.localVocalizer.cancelTts();
        this.cloudVocalizer.cancel();
        if (this.current != null) {
            this.current.audioPipe.disconnectAudioSource();
            Listener listener = this.current.listener;
            if (listener != null) {
                listener.onError(new HybridTtsError(null, true));
            }
            // Cleared after notifying. A listener that calls generateTts from onError therefore
            // only queues its request, and the queue.clear() below then drops it.
            this.current = null;
        }
        Iterator it = this.queue.iterator();
        while (it.hasNext()) {
            PendingTts pendingTts = (PendingTts) it.next();
            pendingTts.audioPipe.disconnectAudioSource();
            Listener listener2 = pendingTts.listener;
            if (listener2 != null) {
                listener2.onError(new HybridTtsError(null, true));
            }
        }
        this.queue.clear();
    }

    private void releasePipes() {
        if (this.decoderPipe != null) {
            this.decoderPipe.disconnectAudioSource();
            this.decoderPipe.release();
            this.decoderPipe = null;
        }
        if (this.resamplerPipe != null) {
            this.resamplerPipe.disconnectAudioSource();
            this.resamplerPipe.release();
            this.resamplerPipe = null;
        }
    }
}
