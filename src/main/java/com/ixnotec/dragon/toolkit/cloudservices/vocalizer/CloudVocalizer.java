package com.ixnotec.dragon.toolkit.cloudservices.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk.SpeechStatus;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.Transaction;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.LinkedList;

/**
 * Text-to-speech by the cloud services: the audio the server sends comes out of the returned source
 * (encoded frames as they are, 16-bit PCM as samples), which closes when the server is done.
 */
public class CloudVocalizer {

    /** Receives the life of a request. */
    public interface Listener {
        void onProcessingStarted();

        void onSuccess();

        void onError(TransactionError error);
    }

    private final CloudServices cloudServices;
    private Transaction transaction;

    public CloudVocalizer(CloudServices cloudServices) {
        Preconditions.checkNotNull("cloudServices", cloudServices);
        this.cloudServices = cloudServices;
    }

    public AudioSource<AudioChunk> generateTts(TtsSpec spec, final Listener listener) {
        Preconditions.checkNotNull("spec", spec);
        final SpeechSource source = new SpeechSource(spec.getAudioType());
        this.transaction = this.cloudServices.startTransaction(spec.command, new Transaction.Listener() {
            @Override
            public void onStarted(Transaction t) {
                if (listener != null) {
                    listener.onProcessingStarted();
                }
            }

            @Override
            public void onResult(Transaction t, Data.Dictionary result, boolean isFinal) {
            }

            @Override
            public void onAudio(Transaction t, byte[] audio) {
                source.add(audio);
            }

            @Override
            public void onDone(Transaction t) {
                source.close();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(TransactionError error) {
                source.close();
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
        this.transaction.sendParam("settings", spec.settings);
        if (spec.paramName != null && spec.text != null) {
            this.transaction.sendParam(spec.paramName, spec.text);
        }
        this.transaction.end();
        return source;
    }

    /** Cancels the request in progress. */
    public void cancel() {
        if (this.transaction != null) {
            this.transaction.cancel();
            this.transaction = null;
        }
    }

    /** The audio of one request. */
    private static final class SpeechSource extends AudioSource<AudioChunk> {
        private final AudioType type;
        private final LinkedList<AudioChunk> chunks = new LinkedList<AudioChunk>();
        private boolean closed;

        SpeechSource(AudioType type) {
            this.type = type;
        }

        void add(byte[] audio) {
            AudioChunk chunk;
            if (this.type.encoding == AudioType.Encoding.PCM_16) {
                short[] samples = new short[audio.length / 2];
                for (int i = 0; i < samples.length; i++) {
                    samples[i] = (short) ((audio[2 * i] & 0xFF) | (audio[2 * i + 1] << 8));
                }
                chunk = new AudioChunk(this.type, samples);
            } else {
                chunk = new AudioChunk(this.type, audio, 20, SpeechStatus.UNKNOWN);
            }
            synchronized (this.chunks) {
                this.chunks.add(chunk);
            }
            notifyChunksAvailable();
        }

        void close() {
            synchronized (this.chunks) {
                if (this.closed) {
                    return;
                }
                this.closed = true;
            }
            notifySourceClosed();
        }

        @Override
        public AudioType getAudioType() {
            return this.type;
        }

        @Override
        public boolean isActive() {
            synchronized (this.chunks) {
                return !this.closed || !this.chunks.isEmpty();
            }
        }

        @Override
        public int getChunksAvailable() {
            synchronized (this.chunks) {
                return this.chunks.size();
            }
        }

        @Override
        protected AudioChunk getAudioChunk() {
            synchronized (this.chunks) {
                return this.chunks.poll();
            }
        }
    }
}
