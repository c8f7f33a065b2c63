package com.dortevex.hsv.speech.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.dortevex.hsv.speech.util.NuanceLog;
import com.nortetia.roav.recorder.IAudioRecorder;

import junit.framework.Assert;

/**
 * Pulls 16-bit PCM from an IAudioRecorder by polling every 10 ms on the thread that starts
 * recording, and delivers each non-empty read as one chunk stamped from the running sample count.
 */
public abstract class FileRecorderSourceBase<AudioChunkType extends AbstractAudioChunk> extends RecorderSource<AudioChunkType> {

    private static final String TAG = "SppRecorderSourceBase";

    private static final int PCM_8K_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int PCM_16K_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int PCM_11K_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int PCM_22K_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int PCM_44K_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int PCM_48K_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int PCM_BUFFER_LENGTH_IN_MILLISECS = 400;

    private static final int PCM_CHUNK_LENGTH_IN_MILLISECS = 200;

    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_RECOGNITION;

    protected int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    protected int channelCount = 1;
    private final int _bufferLengthInMs;
    private final int _chunkLengthInMs;

    private IAudioRecorder _recorder;
    private int _readBufferSize;
    private boolean _done;
    private int _totalRead;
    private long _startTimestamp;
    private int _sourceType;
    private Handler _fallbackReadHandler;
    private Runnable _fallBackReadRunnable;
    private AudioType _audioType;

    protected FileRecorderSourceBase(int sourceType, AudioType inputType, int bufferLengthInMs, int chunkLengthInMs, final Handler inputHandler, IAudioRecorder inputRecorder) {
        super(inputType, inputHandler);
        _sourceType = sourceType;
        _bufferLengthInMs = bufferLengthInMs;
        _chunkLengthInMs = chunkLengthInMs;
        _recorder = inputRecorder;
    }

    protected FileRecorderSourceBase(AudioType inputType, IAudioRecorder inputRecorder) {
        this(inputType, PCM_BUFFER_LENGTH_IN_MILLISECS, null, inputRecorder);
    }

    protected FileRecorderSourceBase(int sourceType, AudioType inputType, IAudioRecorder inputRecorder) {
        this(sourceType, inputType, PCM_BUFFER_LENGTH_IN_MILLISECS, null, inputRecorder);
    }

    protected FileRecorderSourceBase(final AudioType inputType, final Handler inputHandler, IAudioRecorder inputRecorder) {
        this(inputType, PCM_BUFFER_LENGTH_IN_MILLISECS, inputHandler, inputRecorder);
    }

    protected FileRecorderSourceBase(final AudioType inputType, int bufferLengthInMilliSecs, final Handler inputHandler, IAudioRecorder inputRecorder) {
        this(DEFAULT_AUDIO_SOURCE, inputType, bufferLengthInMilliSecs, inputHandler, inputRecorder);
    }

    protected FileRecorderSourceBase(int sourceType, final AudioType inputType, int bufferLengthInMilliSecs, final Handler inputHandler, IAudioRecorder inputRecorder) {
        this(sourceType, inputType, bufferLengthInMilliSecs, PCM_CHUNK_LENGTH_IN_MILLISECS, inputHandler, inputRecorder);
    }

    /**
     * Called when the Recorder should start recording.
     *
     * @param audioType - The audio type to record, guaranteed to be PCM_16.
     * @return true if successfully started the recorder, false otherwise.
     * @see com.ixnotec.dragon.toolkit.audio.sources.RecorderSource#startRecordingInternal(com.ixnotec.dragon.toolkit.audio.AudioType)
     */
    @Override
    protected boolean startRecordingInternal(AudioType audioType) {
        Assert.assertTrue(audioType.encoding == AudioType.Encoding.PCM_16);

        NuanceLog.i("----startRecordingInternal----");
        _done = false;
        _audioType = audioType;
        _totalRead = 0;

        // The user specified desired values for the AudioType that we want to
        // record at; however, we can not be certain that those values are
        // supported on all devices. Thus we have to use a
        // "match better" resolution process when deciding what frequency we want
        // to record at.
        int recordFreq = -1;
        if (audioType.frequency == 8000) {
            recordFreq = 8000;
        } else if (audioType.frequency == 11025) {
            recordFreq = 11025;
        } else if (audioType.frequency == 22050) {
            recordFreq = 22050;
        } else if (audioType.frequency == 44100) {
            recordFreq = 44100;
        } else if (audioType.frequency == 48000) {
            recordFreq = 48000;
        } else {
            // default
            recordFreq = 16000;
        }

        int audioFormat = PCM_16K_AUDIO_FORMAT;
        if (recordFreq == 8000) {
            audioFormat = PCM_8K_AUDIO_FORMAT;
        } else if (recordFreq == 11025) {
            audioFormat = PCM_11K_AUDIO_FORMAT;
        } else if (recordFreq == 22050) {
            audioFormat = PCM_22K_AUDIO_FORMAT;
        } else if (recordFreq == 44100) {
            audioFormat = PCM_44K_AUDIO_FORMAT;
        } else if (recordFreq == 48000) {
            audioFormat = PCM_48K_AUDIO_FORMAT;
        } else {
            audioFormat = PCM_16K_AUDIO_FORMAT;
        }

        int bufferSizeInBytes = getBufferSizeInBytes(audioFormat, recordFreq, _bufferLengthInMs);

        // Expected samples per chunk; at 16000 Hz with the default 200 ms chunk and one channel
        // this is 16000 * 200 / 1000 = 3200 samples.
        _readBufferSize = recordFreq * _chunkLengthInMs * channelCount / 1000;

        // Only NOT_READY stops the start; any other recorder state goes ahead and polling begins.
        if (_recorder.getState() == IAudioRecorder.State.NOT_READY) {
            NuanceLog.i("_recorder.getState()--not ready--");
            Logger.error(this, "startRecordingInternal() instantiate AudioRecord failed!!!");
            cleanup();
            return false;
        }

        final int readChunkPeriodInMs = _chunkLengthInMs / 2;
        final int readChunkSizeInSamples = _readBufferSize / 2;

        // Polls the recorder for new audio every 10 ms on the current thread
        _fallbackReadHandler = new Handler();
        // Reposts itself every 10 ms until _done is set, and fires handleStarted only once, on the
        // first non-empty chunk, so an idle recorder never reports a start.
        _fallBackReadRunnable = new Runnable() {
            private boolean _started = false;

            @Override
            public void run() {
                if (_done) {
                    return;
                }
                AudioChunkType audioChunk = FileRecorderSourceBase.this.readBuffer();
                if (audioChunk != null) {
                    if (!_started) {
                        _started = true;
                        handleStarted();
                    }
                    handleNewAudio(audioChunk);
                }
                _fallbackReadHandler.postDelayed(this, 10);
            }
        };
        NuanceLog.i("_recorder.start()");
        // The recorder is started before the first poll is posted, so the first read sees audio
        // captured since this call.
        _recorder.start();
        _fallbackReadHandler.postDelayed(_fallBackReadRunnable, 10);

        return true;
    }

    /**
     * Called when the Recorder should stop recording.
     *
     * @see com.ixnotec.dragon.toolkit.audio.sources.RecorderSource#stopRecordingInternal()
     */
    @Override
    protected void stopRecordingInternal() {
        // Recording already ended, either here or because readBuffer saw STOPPED, so stop is not
        // run twice.
        if (_done) {
            return;
        }
        NuanceLog.i("----stopRecordingInternal----");
        // The pending poll is removed before the last read, so no further chunk can arrive after
        // the source is closed.
        _fallbackReadHandler.removeCallbacks(_fallBackReadRunnable);

        // Drains whatever the recorder still holds so audio captured since the last poll is not
        // lost.
        AudioChunkType audioChunk = readBuffer();
        if (audioChunk != null) {
            handleNewAudio(audioChunk);
        }

        cleanup();

        handleSourceClosed();
    }

    private void cleanup() {
        // Set first so any poll already queued returns at once and readBuffer yields null.
        _done = true;

        if (_recorder != null) {
            Logger.debug(this, "cleanup() stop _recorder.");
            _recorder.stop();
            Logger.debug(this, "cleanup() release _recorder.");
        }
    }

    private AudioChunkType readBuffer() {
        if (_done) {
            return null;
        }

        // Asks for at most 4800 bytes, which is 2400 samples, less than the 3200-sample chunk
        // expected at 16 kHz and 200 ms, so the short-read warning can fire on full reads.
        byte[] readBuffer = _recorder.consumeRecording(4800);
        if (readBuffer != null && readBuffer.length > 0) {
            short[] readChunk = bytesToShorts(readBuffer);

            int readLen = readChunk.length;

            if (readLen < _readBufferSize) {
                Logger.warn(this, "readBuffer() _recorder.read() didn't read expected len!!! " + readLen);
                readChunk = createSubArray(readChunk, 0, readLen);
            }

            int numShorts = readChunk.length;

            // On the first chunk the start time is set back by one chunk duration, so the first
            // chunk's timestamp lies one chunk before now.
            if (_totalRead == 0) {
                _startTimestamp = SystemClock.uptimeMillis() - _audioType.getDuration(_readBufferSize);
            }

            // Timestamps come from the samples delivered so far, not the wall clock, so
            // consecutive chunks stay gap-free even if polls run late.
            long startTime = _startTimestamp + _audioType.getDuration(_totalRead);
            _totalRead += numShorts;
            return createNewAudioChunk(_audioType, readChunk, startTime);
        } else if (_recorder.getState() == IAudioRecorder.State.STOPPED) {
            // When this happens it means that we've exhausted a file
            // recording, so make sure we call stopRecording() so that we
            // trigger proper notifications
            cleanup();
            // Reached when the recorder returns nothing and reports STOPPED, so the framework is
            // told recording ended.
            stopRecording();
            handleSourceClosed();
        }

        return null;
    }

    private int getAdjustedBufferSizeInBytes(int defaultBufferSize, int recordFreq, int channelConfig, int audioFormat) {
        int bufferSizeInBytes = defaultBufferSize;
        int minBufferSize = AudioRecord.getMinBufferSize(recordFreq, channelConfig, audioFormat);

        if (minBufferSize != AudioRecord.ERROR && minBufferSize != AudioRecord.ERROR_BAD_VALUE && minBufferSize > defaultBufferSize) {
            bufferSizeInBytes = minBufferSize;
        }

        return bufferSizeInBytes;
    }

    /**
     * Little-endian: the even byte is the low half and the odd byte the high half; an odd trailing
     * byte becomes a sample with a zero high byte. Returns null for null or empty input.
     */
    private short[] bytesToShorts(byte[] data) {

        if (data == null || data.length == 0) {
            return null;
        }

        // Rounds an odd length up, so 5 bytes give 3 samples.
        int dataSize = data.length + (data.length % 2);
        short s1 = 0;
        short s2 = 0;

        int bytesToShort = 2;

        short[] convertedShorts = new short[(dataSize / bytesToShort)];
        int shortIndex = 0;
        int dataLimit = data.length;
        for (int i = 0; i < dataLimit; i += bytesToShort) {
            s1 = data[i];
            if ((i + 1) < dataLimit) {
                // Shifting by 8 puts the byte in the high half; the mask below keeps only those
                // bits, whatever the sign extension.
                s2 = (short) (((short) (data[i + 1])) << (bytesToShort * 4));
            } else {
                s2 = 0;
            }

            if (shortIndex < convertedShorts.length) {
                convertedShorts[shortIndex] = (short) ((s1 & 0xff) | (s2 & 0xff00));
                shortIndex++;
            }
        }

        return convertedShorts;
    }

    private int getBufferSizeInBytes(int audioFormat, int recordFreq, int bufferLengthInMilliSecs) {
        // audioFormat here is the ENCODING_PCM_16BIT constant, not a byte width, so the product
        // scales with that constant's value.
        int bufferSizeInBytes = (recordFreq * audioFormat * bufferLengthInMilliSecs * channelCount) / 1000;
        return bufferSizeInBytes;
    }

    /**
     * Return whether a particular codec is supported for recording by the returned AudioType
     */
    @Override
    protected boolean isCodecSupported(AudioType audioType) {
        return audioType.encoding == AudioType.Encoding.PCM_16;
    }

    /**
     * Called to return an AudioChunk
     */
    protected abstract AudioChunkType createNewAudioChunk(AudioType audioType, short[] readChunk, long startTime);

    public static byte[] createSubArray(byte[] dataBuff, int start, int length) {

        // Clamps the length to the data past start; start itself is not checked.
        if ((start + length) > dataBuff.length) {
            length = dataBuff.length - start;
        }

        byte[] res = new byte[length];
        System.arraycopy(dataBuff, start, res, 0, res.length);
        return res;
    }

    public static short[] createSubArray(short[] dataBuff, int start, int length) {

        if ((start + length) > dataBuff.length) {
            length = dataBuff.length - start;
        }
        short[] res = new short[length];
        System.arraycopy(dataBuff, start, res, 0, res.length);
        return res;
    }

}
