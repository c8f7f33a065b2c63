package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class NativePlayerSink extends PlayerSink {

    private final NativeAudio audio;
    private final LinkedList<short[]> pendingBuffers;

    private NativeAudio.Player player;
    private boolean started;
    private boolean playing;
    private boolean stallPending;

    NativePlayerSink(AudioType type, NativeAudio audio, Handler handler) {
        super(type, handler);

        this.audio = audio;
        this.pendingBuffers = new LinkedList<short[]>();
    }

    @Override
    protected boolean isCodecSupported(AudioType type) {
        return (type.encoding == AudioType.Encoding.PCM_16 && type.frequency == 16000);
    }

    @Override
    protected boolean startPlayingInternal(AudioType type) {
        if (player != null) {
            return false;
        }

        player = audio.createPlayer(type.frequency);

        if (player == null) {
            return false;
        }

        if (!player.start()) {
            player.release();
            player = null;

            return false;
        }

        playing = true;

        // The new Handler is bound to the calling thread's looper, so the pump runs on the thread
        // that started playback.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player == null || !playing) {
                    return;
                }

                boolean hasData = writePendingAudio();

                if (!playing) {
                    return;
                }

                // When no data was written and no more is pending after the input ended, the sink
                // polls for a stall at double the interval (400 ms). Otherwise it polls every 200
                // ms.
                if (!hasData && stallPending && pendingBuffers.isEmpty()) {
                    checkStalled();
                    if (playing) {
                        handler.postDelayed(this, 200 * 2);
                    }
                } else {
                    handler.postDelayed(this, 200);
                }
            }
        });

        return true;
    }

    @Override
    protected void stopPlayingInternal() {
        if (!playing) {
            return;
        }

        player.stop();
        player.release();
        player = null;
        playing = false;

        handleStopped();
    }

    @Override
    protected void newChunksInternal(List<AudioChunk> chunks) {
        for (AudioChunk chunk : chunks) {
            final short[] audio = chunk.audioShorts;
            if (audio.length > 0) {
                pendingBuffers.add(audio);
            } else {
                Logger.warn(this, "Skipping empty audio chunk");
            }
        }

        writePendingAudio();
    }

    @Override
    protected void noNewChunksInternal() {
        if (!playing) {
            return;
        }
        checkStalled();
    }

    private void checkStalled() {
        // Setting stallPending switches the pump into the slower stall-check mode. Playback stops
        // only once the native player has stalled and nothing is queued.
        stallPending = true;
        if (player.isStalled() && pendingBuffers.isEmpty()) {
            stopPlayingInternal();
        }
    }

    private boolean writePendingAudio() {
        if (!playing) {
            return false;
        }

        int duration = 0;
        while (!pendingBuffers.isEmpty()) {
            final short[] audio = pendingBuffers.remove();

            final int s = player.write(audio);

            // On a write error the buffer is dropped, not requeued.
            if (s < 0) {
                Logger.error(this, "Error writing audio buffer");
                break;
            } else if (s == 0) {
                if (audio.length > 0) {
                    pendingBuffers.addFirst(audio);
                }
                break;
            } else {
                duration += s;
                // On a partial write, the unwritten tail is put back at the head of the queue so
                // order is preserved.
                if (s < audio.length) {
                    final short[] tmp = new short[audio.length - s];
                    System.arraycopy(audio, s, tmp, 0, tmp.length);
                    pendingBuffers.addFirst(tmp);
                    break;
                }
            }
        }

        if (pendingBuffers.isEmpty()) {
            // Asks upstream for 400 ms more once the queue has drained.
            handleAudioNeeded(400);
        }

        if (!started) {
            if (duration > 0) {
                started = true;
                handleStarted();
            }
        }

        if (duration > 0) {
            List<AudioChunk> playedChunks = new ArrayList<AudioChunk>();

            // The queue of played audio is drained only after a successful write, so
            // handleChunksPlayed sees every completed chunk in order.
            while (true) {
                final AudioChunk chunk = player.getPlayedAudio();
                if (chunk != null) {
                    playedChunks.add(chunk);
                } else {
                    break;
                }
            }

            if (!playedChunks.isEmpty()) {
                handleChunksPlayed(playedChunks);
            }
        }

        return (duration > 0);
    }
}
