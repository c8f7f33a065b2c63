package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.cloudservices.Param;
import com.ixnotec.dragon.toolkit.cloudservices.Transaction;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * Recognition by the cloud services: the spec's command and settings, then the audio of the source
 * (its encoded bytes, or its samples as 16-bit little-endian PCM) until the source closes or
 * {@link #processResult()}; the server's results follow. One recognition at a time.
 */
public class CloudRecognizer {

    /** Receives the results of a recognition, the last one final. */
    public interface Listener {
        void onResult(CloudRecognitionResult result);

        void onError(CloudRecognitionError error);

        void onTransactionIdGenerated(String transactionId);
    }

    private final CloudServices cloudServices;
    private Transaction transaction;
    private AudioSink<AudioChunk> audioSink;

    public CloudRecognizer(CloudServices cloudServices) {
        Preconditions.checkNotNull("cloudServices", cloudServices);
        this.cloudServices = cloudServices;
    }

    public void startRecognition(RecogSpec spec, AudioSource<AudioChunk> audioSource, final Listener listener) {
        Preconditions.checkNotNull("spec", spec);
        Preconditions.checkNotNull("audioSource", audioSource);
        Preconditions.checkNotNull("listener", listener);
        cancel();
        final Transaction started = this.cloudServices.startTransaction(spec.command, new Transaction.Listener() {
            @Override
            public void onStarted(Transaction t) {
                listener.onTransactionIdGenerated(t.getTransactionId());
            }

            @Override
            public void onResult(Transaction t, Data.Dictionary result, boolean isFinal) {
                if (isFinal) {
                    finish(t);
                }
                listener.onResult(new CloudRecognitionResult(result, isFinal));
            }

            @Override
            public void onAudio(Transaction t, byte[] audio) {
                Logger.warn(CloudRecognizer.this, "Unexpected audio from the recognizer");
            }

            @Override
            public void onDone(Transaction t) {
                finish(t);
            }

            @Override
            public void onError(TransactionError error) {
                finish(error.getTransaction());
                listener.onError(new CloudRecognitionError(error));
            }
        });
        this.transaction = started;
        started.sendParam("settings", spec.settings);
        if (spec.paramName != null && spec.request != null) {
            started.sendParam(spec.paramName, spec.request);
        }
        this.audioSink = new AudioSink<AudioChunk>() {
            @Override
            public void chunksAvailable(AudioSource<AudioChunk> source) {
                for (AudioChunk chunk : source.getAllAudioChunksForSink(this)) {
                    started.sendAudio(bytesOf(chunk));
                }
            }

            @Override
            public void framesDropped(AudioSource<AudioChunk> source) {
                Logger.warn(CloudRecognizer.this, "Audio frames dropped");
            }

            @Override
            public void sourceClosed(AudioSource<AudioChunk> source) {
                chunksAvailable(source);
                processResult();
            }
        };
        this.audioSink.connectAudioSource(audioSource);
    }

    /** Sends a parameter to the recognition in progress (a {@link DataParam}'s dictionary). */
    public void sendParam(Param param) {
        Preconditions.checkNotNull("param", param);
        if (this.transaction != null && param instanceof DataParam) {
            this.transaction.sendParam(param.getName(), ((DataParam) param).getValue());
        }
    }

    /** Ends the audio: the server gives its final result. */
    public void processResult() {
        AudioSink<AudioChunk> sink = this.audioSink;
        this.audioSink = null;
        if (sink != null) {
            sink.disconnectAudioSource();
        }
        if (this.transaction != null) {
            this.transaction.end();
        }
    }

    /** Cancels the recognition in progress; its listener hears a canceled error. */
    public void cancel() {
        Transaction current = this.transaction;
        AudioSink<AudioChunk> sink = this.audioSink;
        this.audioSink = null;
        if (sink != null) {
            sink.disconnectAudioSource();
        }
        if (current != null) {
            current.cancel();
        }
    }

    private void finish(Transaction t) {
        if (this.transaction == t) {
            this.transaction = null;
            AudioSink<AudioChunk> sink = this.audioSink;
            this.audioSink = null;
            if (sink != null) {
                sink.disconnectAudioSource();
            }
        }
    }

    static byte[] bytesOf(AudioChunk chunk) {
        if (chunk.audioBytes != null) {
            return chunk.audioBytes;
        }
        byte[] bytes = new byte[chunk.audioShorts.length * 2];
        for (int i = 0; i < chunk.audioShorts.length; i++) {
            bytes[2 * i] = (byte) chunk.audioShorts[i];
            bytes[2 * i + 1] = (byte) (chunk.audioShorts[i] >> 8);
        }
        return bytes;
    }
}
