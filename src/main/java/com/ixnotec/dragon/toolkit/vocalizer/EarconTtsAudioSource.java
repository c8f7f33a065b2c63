package com.ixnotec.dragon.toolkit.vocalizer;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.QueuingAudioSource;
import com.ixnotec.dragon.toolkit.audio.sources.SingleSinkSource;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays Earcon audio interspersed with TTS audio from a Vocalizer. The EarconTtsAudioSource
 * parses a TTS string and streams the TTS and Earcon audio sources in the order in which they
 * appear in the TTS string.
 * <p>
 * There are some important things to note about this class:
 * </p>
 * <ul>
 * <li>Only one Vocalizer can be set at a time via a call to {@link #start(Vocalizer, String, Map,
 * Listener)}, and you can only have one active play session at a time. If you call {@code start},
 * while a play session is in progress, an exception is thrown.
 * <li>Earcon names in the TTS string are preceded by an escape character and enclosed within two
 * backslashes, in the format \earcon=EARCON_NAME\.</li>
 * <li>{@code Earcon} names should match the keys in the Map passed to the {@code start} method.</li>
 * <li>You may only connect one {@code AudioSink} that is reading from this AudioSource at a time.</li>
 * </ul>
 */
public class EarconTtsAudioSource extends SingleSinkSource<AudioChunk> {

    /**
     * One piece of the parsed text. start sets exactly one field: text for a TTS segment, or
     * source for an earcon.
     */
    private final class Segment {
        String text;
        AudioSource<AudioChunk> source;

        Segment(String text, AudioSource<AudioChunk> source) {
            this.text = text;
            this.source = source;
        }
    }

    /**
     * Listen to Audio events being dealt with by the player.
     * <ul>
     * <li>onStarted
     * <li>onStopped
     * <li>onError
     */
    public interface Listener {
        /**
         * Called when a play session starts, before its audio is queued.
         *
         * @param source The audio source that started playing.
         */
        public void onStarted(EarconTtsAudioSource source);

        /**
         * Called when the play session is stopped.
         *
         * @param source The audio source that stopped playing.
         */
        public void onStopped(EarconTtsAudioSource source);

        /**
         * Called when the play session is stopped after a TTS generation failed.
         *
         * @param source The audio source that failed.
         */
        public void onError(EarconTtsAudioSource source);
    }

    /**
     * State of one play session. A non-null session field means a session is in progress, and
     * start then refuses to run.
     */
    private final class Session {
        Listener listener;
        QueuingAudioSource<AudioChunk> queue;
        boolean failed;
    }

    private final AudioType audioType;
    private final Handler handler;
    private final AudioSink<AudioChunk> sourceSink;
    private Session session;
    private boolean closed;
    private AudioSink<AudioChunk> sink;

    /**
     * Creates an {@code EarconTtsAudioSource} that provides audio of the type specified by the
     * <code>audioType</code> parameter.
     *
     * @param audioType The type of audio that this AudioSource is playing.
     */
    public EarconTtsAudioSource(AudioType audioType) {
        Preconditions.checkArgNotNull("audioType", audioType);
        closed = false;
        this.audioType = audioType;
        handler = new Handler();
        // Sink attached to the session queue that re-reports queue events as coming from this
        // source. Events are forwarded only while a sink is connected and only when they come from
        // the current session's queue.
        sourceSink = new AudioSink<AudioChunk>() {

            @Override
            public final void chunksAvailable(AudioSource<AudioChunk> source) {
                if (sink != null && session.queue == source)
                    sink.chunksAvailable(EarconTtsAudioSource.this);
            }

            @Override
            public final void framesDropped(AudioSource<AudioChunk> source) {
                if (sink != null && session.queue == source)
                    sink.framesDropped(EarconTtsAudioSource.this);
            }

            @Override
            public final void sourceClosed(AudioSource<AudioChunk> source) {
                if (sink != null && session.queue == source) {
                    // closed is set before notifying, so isActive is already false during the
                    // callback and stop will not send a second sourceClosed.
                    closed = true;
                    sink.sourceClosed(EarconTtsAudioSource.this);
                }
            }
        };
    }

    /**
     * Starts a play session with the TTS and Earcons provided by the caller. Earcons in the TTS
     * string are preceded by an escape character and enclosed within two backslashes, in the format
     * \earcon=EARCON_NAME\. The Earcon names within the text string should match the keys in the
     * <code>earconSourceMap</code> param (that is, containing Earcon audio sources by name).
     *
     * @param vocalizer The Vocalizer that will generate the TTS.
     * @param text The TTS text.
     * @param earconSourceMap Named audio sources, mapped from Earcon names in the text string.
     * @param listener The caller can provide a listener to be notified of certain events.
     * @throws IllegalArgumentException An Earcon name in the <tt>text</tt> did not have a matching
     *             audio source.
     */
    public void start(Vocalizer vocalizer, String text, Map<String, AudioSource<AudioChunk>> earconSourceMap, Listener listener) {
        // Only one session at a time. stop clears the session, after which start may be called
        // again.
        Preconditions.checkState(this, session == null, "There is an ongoing session.");

        Preconditions.checkArgNotNull("vocalizer", vocalizer);
        Preconditions.checkArgNotNull("text", (Object) text);
        Preconditions.checkArgNotNull("earconSourceMap", earconSourceMap);

        // Earcon markup is ESC, a backslash, "earcon=", a name with no backslash in it, then a
        // closing backslash. Group 2 is the name, and it may be empty.
        String regex = "\u001b\\\\(earcon)=([^\\\\]*)\\\\";
        List<Segment> segments = new ArrayList<Segment>();

        int index = 0;
        Pattern P = Pattern.compile(regex);
        Matcher M = P.matcher(text);

        // For example, "Hi ESC\earcon=beep\ there" gives the segments "Hi ", earcon beep and "
        // there". Two earcons written back to back give no empty text segment between them.
        while (M.find()) {
            // add the TTS before the earcon into segments
            if (M.start() > index) {
                String source = text.substring(index, M.start());
                if (source.length() > 0)
                    segments.add(new Segment(source, null));
            }

            String name = M.group(2);

            AudioSource<AudioChunk> earconAudio = earconSourceMap.get(name);

            // This throws before any session state is touched, so an unknown name leaves this
            // source idle.
            if (earconAudio == null)
                throw new IllegalArgumentException(String.format("No Audio Source provided for Earcon Name [%s].", name));

            // add the earcon audio
            segments.add(new Segment(null, earconAudio));
            // The next text segment starts just after the closing backslash.
            index = M.end();
        }

        // add the last piece of TTS
        if (text.length() > index) {
            String source = text.substring(index);
            if (source.length() > 0)
                segments.add(new Segment(source, null));
        }

        // A type mismatch fails here, before any session exists or any TTS is requested.
        this.checkAudioTypes(vocalizer, segments);

        QueuingAudioSource<AudioChunk> queue = new QueuingAudioSource<AudioChunk>(audioType, true);

        // create a new session
        session = new Session();
        session.listener = listener;
        session.queue = queue;
        session.failed = false;

        // The queue is connected before anything is queued, so no chunk notification is missed.
        this.sourceSink.connectAudioSource(queue);

        // Resetting closed makes isActive report true again for the new session.
        this.closed = false;

        // notify the listener before the audio is queued
        if (listener != null)
            listener.onStarted(this);

        // generate the TTS audio and queue the audio
        for (Segment segment : segments) {
            AudioSource<AudioChunk> source = null;
            if (segment.text != null) {
                // Each text segment is a separate TTS request. Its source is queued in text order
                // alongside the earcons.
                source = vocalizer.generateTts(segment.text, new Vocalizer.TtsListener() {

                    @Override
                    public final void ttsGenerationFinished(String text, Object source, Vocalizer vocalizer, boolean result) {
                        // A failure marks the session so stop reports onError instead of
                        // onStopped. The stop is posted to the handler rather than run inside this
                        // callback.
                        if (!result && session != null) {
                            session.failed = true;
                            // stop the session on the handler's thread
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    stop();
                                }
                            });

                        }
                    }

                    @Override
                    public final void ttsGenerationStarted(String text, Object source, Vocalizer vocalizer) {}

                    @Override
                    public final void ttsStreamingStarted(String text, Object source, Vocalizer vocalizer) {}

                    @Override
                    public final void ttsStreamingFinished(String text, Object source, Vocalizer vocalizer) {}

                }, null);
            } else {
                source = segment.source;
            }
            // If generateTts returns null, that text segment is left out of the queue.
            if (source != null)
                queue.queue(source);
        }
    }

    /**
     * The vocalizer and every earcon source must produce this source's audio type, because their
     * chunks share one queue.
     */
    private void checkAudioTypes(Vocalizer vocalizer, List<Segment> segments) {
        // verify the audio types
        Preconditions.checkArg("Vocalizer", "a supported audio type", audioType.equals(vocalizer.getAudioType()));
        for (Segment segment : segments) {
            AudioSource<AudioChunk> source = segment.source;
            if (source != null)
                Preconditions.checkArg("Recorder Source", "a supported audio type", audioType.equals(source.getAudioType()));
        }
    }

    /**
     * Stops the current play session and closes this audio source.
     */
    public void stop() {
        // Disconnecting first stops any further queue events from being forwarded.
        this.sourceSink.disconnectAudioSource();
        if (this.session != null) {
            // The listener hears onError if any TTS generation in the session failed, and
            // onStopped otherwise.
            if (this.session.listener != null)
                if (this.session.failed)
                    this.session.listener.onError(this);
                else
                    this.session.listener.onStopped(this);

            this.session = null;
        }
        // The sink gets sourceClosed at most once. closed may already be set by a forwarded
        // sourceClosed from the queue.
        if (this.sink != null && !closed) {
            this.sink.sourceClosed(this);
            closed = true;
        }
    }

    @Override
    protected AudioChunk getAudioChunk() {
        // Without a session there is no audio, so null is returned.
        if (this.session != null)
            return this.session.queue.getAudioChunkForSink(this.sourceSink);
        return null;
    }

    @Override
    protected void onSinkConnected(AudioSink<AudioChunk> sink) {
        this.sink = sink;
    }

    @Override
    protected void onSinkDisconnected(AudioSink<AudioChunk> sink) {
        // Only a disconnect from the connected sink stops the session. sink is cleared first, so
        // stop does not send sourceClosed to the departing sink.
        if (this.sink == sink) {
            this.sink = null;
            this.stop();
        }
    }

    @Override
    public AudioType getAudioType() {
        return this.audioType;
    }

    @Override
    public boolean isActive() {
        // Reports true from construction until the session's audio is closed or stopped.
        return !closed;
    }

    @Override
    public int getChunksAvailable() {
        return (this.session != null) ? this.session.queue.getChunksAvailable() : 0;
    }

}
