package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.util.Logger;

final class NativeRecorderSource extends RecorderSource<AudioChunk> {

    private final NativeAudio audio;

    private NativeAudio.Recorder recorder;
    private boolean started;
    private boolean recording;

    NativeRecorderSource(AudioType type, NativeAudio audio, Handler handler) {
        super(type, handler);
        this.audio = audio;
    }

    @Override
    protected boolean isCodecSupported(AudioType type) {
        return (type.encoding == AudioType.Encoding.PCM_16 && type.frequency == 16000);
    }

    @Override
    protected boolean startRecordingInternal(AudioType type) {
        if (recorder != null) {
            Logger.error(this, "Recorder already active");
            return false;
        }

        // A null recorder would fail on the next line; createRecorder returns null when native
        // audio is not initialized.
        recorder = audio.createRecorder(type.frequency);

        // The queue is polled twice per buffer duration. For example, a 400 ms buffer is polled
        // every 200 ms.
        final int interval = (recorder.getBufferSizeMs() / 2);
        final NativeAudio.Recorder newRecorder = recorder;

        final Handler handler = new Handler();
        recorder.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioChunk chunk;
                do {
                    // Avoid getting into loop if old recorder is stopped
                    if (newRecorder != recorder) {
                        return;
                    }

                    chunk = recorder.read();
                    if (chunk != null) {
                        if (!started) {
                            started = true;
                            handleStarted();
                        }
                        handleNewAudio(chunk);
                    }
                } while (chunk != null);

                if (recording) {
                    handler.postDelayed(this, interval);
                }
            }
        }, interval);

        recording = true;
        return true;
    }

    @Override
    protected void stopRecordingInternal() {
        if (!recording) {
            return;
        }

        AudioChunk chunk = null;
        // Remaining buffered audio is drained and delivered before the recorder is stopped, so the
        // tail is not lost.
        do {
            chunk = recorder.read();
            if (chunk != null) {
                handleNewAudio(chunk);
            }
        } while (chunk != null);

        recorder.stop();
        recorder.release();
        recorder = null;

        recording = false;

        handleSourceClosed();
    }
}
