package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.SpeakerPlayerSink;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;

import java.util.LinkedList;

/**
 * Queues text for on-device synthesis and plays one request at a time, reporting begin and done
 * events for each request's context object.
 */
public class SKVocalizer
{
    public interface Listener
    {
        void onSpeakingBegin( SKVocalizer vocalizer, Object context );

        /**
         * moreQueued reports whether requests remain after this one; on a synthesis failure it is
         * false and error is true for every request dropped.
         */
        void onSpeakingDone( SKVocalizer vocalizer, boolean moreQueued, boolean error, Object context );
    }

    private final LinkedList<PendingSpeech> queue;
    private final Listener listener;
    private final Vocalizer vocalizer;
    private PlayerSink player;

    SKVocalizer( Vocalizer vocalizer, Listener listener )
    {
        this.vocalizer = vocalizer;
        this.listener = listener;
        this.queue = new LinkedList();
    }

    public void speakString( String str, Object context )
    {
        Preconditions.checkArgNotNull( "text", (Object) str );

        // Speech starts immediately whether or not a request is already playing, because speakNext
        // is called on every add.
        this.queue.add( new PendingSpeech( str, context ) );
        speakNext();
    }

    public void cancel()
    {
        stopAll();
    }

    private void stopAll()
    {
        if ( this.vocalizer != null )
        {
            // Cancels synthesis on the shared vocalizer, so other users of the same vocalizer are
            // affected too.
            this.vocalizer.cancelTts();
        }
        if ( this.player != null )
        {
            this.player.disconnectAudioSource();
            this.player.stopPlaying();
            // Clearing the player lets a later speakNext create a fresh sink for the next request.
            this.player = null;
        }
        // Requests still waiting in the queue are discarded without any listener call.
        this.queue.clear();
    }

    // Private methods
    private void speakNext()
    {
        if ( this.queue.isEmpty() )
        {
            return;
        }

        // Captured so the player callbacks can ignore events once this instance's vocalizer no
        // longer matches.
        final Vocalizer current = this.vocalizer;
        // The request is removed before synthesis starts, so it is no longer in the queue during
        // the failure callbacks below.
        final PendingSpeech pending = this.queue.remove();
        AudioSource source = vocalizer.generateTts( pending.text, new Vocalizer.TtsListener()
        {
            @Override
            public final void ttsGenerationStarted( String str, Object ctx, Vocalizer vocalizer )
            {
                // Callbacks from a different vocalizer instance are ignored.
                if ( SKVocalizer.this.vocalizer != vocalizer )
                {
                    return;
                }
            }

            @Override
            public final void ttsGenerationFinished( String str, Object ctx, Vocalizer vocalizer, boolean success )
            {
                if ( SKVocalizer.this.vocalizer != vocalizer )
                {
                    return;
                }

                if ( !success )
                {
                    // stopAll already empties the queue, so the loop below finds no waiting
                    // requests to report.
                    SKVocalizer.this.stopAll();
                    if ( listener != null )
                    {
                        listener.onSpeakingDone(SKVocalizer.this, false, true, pending.context);
                        for ( PendingSpeech req : queue )
                        {
                            listener.onSpeakingDone(SKVocalizer.this, false, true, req.context);
                        }
                    }
                    queue.clear();
                }
            }

            @Override
            public final void ttsStreamingStarted( String str, Object ctx, Vocalizer vocalizer )
            {
                if ( SKVocalizer.this.vocalizer != vocalizer )
                {
                    return;
                }
            }

            @Override
            public final void ttsStreamingFinished( String str, Object ctx, Vocalizer vocalizer )
            {
                if ( SKVocalizer.this.vocalizer != vocalizer )
                {
                    return;
                }
            }
        }, pending.context );

        // The sink is built from the source's audio type, so the source must be available as soon
        // as generateTts returns.
        this.player = new SpeakerPlayerSink( source.getAudioType() );
        this.player.connectAudioSource( source );
        this.player.startPlaying( new PlayerSink.Listener()
        {
            @Override
            public final void onStarted( PlayerSink sink )
            {
                if ( current != SKVocalizer.this.vocalizer )
                {
                    return;
                }

                if ( listener != null )
                {
                    listener.onSpeakingBegin( SKVocalizer.this, pending.context );
                }
            }

            @Override
            public final void onStopped( PlayerSink that )
            {
                if ( current != SKVocalizer.this.vocalizer )
                {
                    return;
                }

                // Stops and discards the finished sink; the queue is cleared here too, so the
                // moreQueued check below sees an empty queue.
                stopAll();
                if ( listener != null )
                {
                    listener.onSpeakingDone( SKVocalizer.this, !queue.isEmpty(), false, pending.context );
                }

                // Moves on to the next request only after the done callback has run.
                speakNext();
            }

        } );
    }

    private static final class PendingSpeech
    {
        final Object context;

        final String text;

        public PendingSpeech( String str, Object ctx )
        {
            this.text = str;
            this.context = ctx;
        }
    }

}
