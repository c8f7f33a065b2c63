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
 * Same polling scheme as the file-based source, with 20 ms chunks and reads capped at 640 bytes
 * per poll.
 */
public abstract class SppRecorderSourceBase<AudioChunkType extends AbstractAudioChunk> extends
        RecorderSource<AudioChunkType> {

    private static final String TAG = "SppRecorderSourceBase";

    private static final int PCM_8K_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int PCM_16K_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int PCM_11K_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int PCM_22K_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int PCM_44K_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int PCM_48K_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int PCM_BUFFER_LENGTH_IN_MILLISECS = 400;

    private static final int PCM_CHUNK_LENGTH_IN_MILLISECS = 20;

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

    protected SppRecorderSourceBase(int sourceType, AudioType inputType, int bufferLengthInMs, int chunkLengthInMs,
            final Handler inputHandler, IAudioRecorder inputRecorder) {
        super(inputType, inputHandler);
        _sourceType = sourceType;
        _bufferLengthInMs = bufferLengthInMs;
        _chunkLengthInMs = chunkLengthInMs;
        _recorder = inputRecorder;
    }

    protected SppRecorderSourceBase(AudioType inputType, IAudioRecorder inputRecorder) {
        this(inputType, PCM_BUFFER_LENGTH_IN_MILLISECS, null, inputRecorder);
    }

    protected SppRecorderSourceBase(int sourceType, AudioType inputType, IAudioRecorder inputRecorder) {
        this(sourceType, inputType, PCM_BUFFER_LENGTH_IN_MILLISECS, null, inputRecorder);
    }

    protected SppRecorderSourceBase(final AudioType inputType, final Handler inputHandler, IAudioRecorder inputRecorder) {
        this(inputType, PCM_BUFFER_LENGTH_IN_MILLISECS, inputHandler, inputRecorder);
    }

    protected SppRecorderSourceBase(final AudioType inputType, int bufferLengthInMilliSecs,
            final Handler inputHandler, IAudioRecorder inputRecorder) {
        this(DEFAULT_AUDIO_SOURCE, inputType, bufferLengthInMilliSecs, inputHandler, inputRecorder);
    }

    protected SppRecorderSourceBase(int sourceType, final AudioType inputType, int bufferLengthInMilliSecs,
            final Handler inputHandler, IAudioRecorder inputRecorder) {
        this(sourceType, inputType, bufferLengthInMilliSecs, PCM_CHUNK_LENGTH_IN_MILLISECS, inputHandler,
                inputRecorder);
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

        // At 16000 Hz, 20 ms and one channel this gives 16000 * 20 / 1000 = 320 samples, which is
        // exactly the 640 bytes read per poll.
        _readBufferSize = recordFreq * _chunkLengthInMs * channelCount / 1000;

        // Only NOT_READY aborts the start; every other state proceeds to polling.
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
        // Reposts itself every 10 ms until _done is set; handleStarted fires once, on the first
        // non-empty chunk.
        _fallBackReadRunnable = new Runnable() {
            private boolean _started = false;

            @Override
            public void run() {
                if (_done) {
                    return;
                }
                AudioChunkType audioChunk = SppRecorderSourceBase.this.readBuffer();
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
        // The recorder starts before the first poll is scheduled.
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
        // Skips the work when the source was already closed, for example after readBuffer saw
        // STOPPED.
        if (_done) {
            return;
        }
        // The poll is removed before the final drain so no chunk follows the close notification.
        _fallbackReadHandler.removeCallbacks(_fallBackReadRunnable);

        AudioChunkType audioChunk = readBuffer();
        if (audioChunk != null) {
            handleNewAudio(audioChunk);
        }

        cleanup();

        handleSourceClosed();
    }

    private void cleanup() {
        // Set before stopping the recorder so a poll already queued does nothing.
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

        // 640 bytes is 320 samples, one 20 ms chunk at 16 kHz mono; at higher rates each poll
        // delivers less than a chunk and logs the short-read warning.
        byte[] readBuffer = _recorder.consumeRecording(640);
        if (readBuffer != null && readBuffer.length > 0) {
            short[] readChunk = bytesToShorts(readBuffer);

            int readLen = readChunk.length;

            if (readLen < _readBufferSize) {
                Logger.warn(this, "readBuffer() _recorder.read() didn't read expected len!!! " + readLen);
                readChunk = createSubArray(readChunk, 0, readLen);
            }

            int numShorts = readChunk.length;

            // The first chunk is back-dated by one chunk length, and later timestamps are counted
            // on from it by samples.
            if (_totalRead == 0) {
                _startTimestamp = SystemClock.uptimeMillis() - _audioType.getDuration(_readBufferSize);
            }

            // Gap-free timestamps come from the cumulative sample count rather than from when the
            // poll ran.
            long startTime = _startTimestamp + _audioType.getDuration(_totalRead);
            _totalRead += numShorts;
            return createNewAudioChunk(_audioType, readChunk, startTime);
        } else if (_recorder.getState() == IAudioRecorder.State.STOPPED) {
            // When this happens it means that we've exhausted a file
            // recording, so make sure we call stopRecording() so that we
            // trigger proper notifications
            cleanup();
            // An empty read while the recorder reports STOPPED ends the session and notifies
            // listeners.
            stopRecording();
            handleSourceClosed();
        }

        return null;
    }

    private int getAdjustedBufferSizeInBytes(int defaultBufferSize, int recordFreq, int channelConfig, int audioFormat) {
        int bufferSizeInBytes = defaultBufferSize;
        int minBufferSize = AudioRecord.getMinBufferSize(recordFreq, channelConfig, audioFormat);

        if (minBufferSize != AudioRecord.ERROR && minBufferSize != AudioRecord.ERROR_BAD_VALUE
                && minBufferSize > defaultBufferSize) {
            bufferSizeInBytes = minBufferSize;
        }

        return bufferSizeInBytes;
    }

    private short[] bytesToShorts(byte[] data) {

        if (data == null || data.length == 0) {
            return null;
        }

        // Odd byte counts round up, so 7 bytes give 4 samples, the last with a zero high byte.
        int dataSize = data.length + (data.length % 2);
        short s1 = 0;
        short s2 = 0;

        int bytesToShort = 2;

        // 每bytesToShort个字节转换成一个short，低8位，高8位
        short[] convertedShorts = new short[(dataSize / bytesToShort)];
        int shortIndex = 0;
        int dataLimit = data.length;
        for (int i = 0; i < dataLimit; i += bytesToShort) {
            s1 = data[i];
            if ((i + 1) < dataLimit) {
                // 这个=2，需要先强转为short,然后左移8位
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

    /**
     * 计算asr 录音buffer大小
     *
     * @param audioFormat 音频格式
     * @param recordFreq 采样率
     * @param bufferLengthInMilliSecs 缓冲时长（毫秒）
     */
    private int getBufferSizeInBytes(int audioFormat, int recordFreq, int bufferLengthInMilliSecs) {
        // audioFormat is the Android encoding constant, not a sample width in bytes.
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

        // Shortens the length to what remains past start; start is not range-checked.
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
