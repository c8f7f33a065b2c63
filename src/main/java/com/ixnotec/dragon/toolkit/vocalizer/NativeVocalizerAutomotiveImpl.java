package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps the dmt_vfa native library. nativeHandle is 0 whenever no engine exists, and every engine
 * call is skipped in that state.
 */
class NativeVocalizerAutomotiveImpl implements NativeVocalizer {

    private AudioType audioType;
    private SpeakListener listener;
    private int sampleCount;
    private int writeOffset;
    private short[] buffer;

    private final FileManager fileManager;
    private final HashMap<String, Long> loadedResources;
    private long nativeHandle;

    /**
     * Status codes of the native calls. Only OK is ever compared against.
     */
    public class Status {
        public static final int OK = 0;
        public static final int OOM = 1;
        public static final int INVALID_MODEL = 2;
        public static final int FILE_ERROR = 3;
        public static final int OTHER_ERROR = 4;
    }

    // whether the native library could be loaded
    static boolean available = true;

    static {
        // If the library cannot be loaded, available is false, and calling any native method would
        // throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("dmt_vfa");
        } catch (UnsatisfiedLinkError e) {
            available = false;
        }
    }

    NativeVocalizerAutomotiveImpl(FileManager fileManager) {
        this.fileManager = fileManager;
        this.loadedResources = new HashMap<String, Long>();
    }

    public native int vocalizerLoadResource(long vocalizer, String resourceFile, String resourceType, long[] resourceHandle);

    public native void vocalizerReleaseResource(long vocalizer, long resourceHandle);

    public native int vocalizerCreate(long[] vocalizer, FileManager fileManager, String language, String voiceName, int options,
            OutputDeviceListener outputDevice);

    public native int vocalizerGetAudioFrequency(long vocalizer);

    public native int vocalizerSpeak(long vocalizer, String text, int alignmentPref, int speed, int volume);

    public native void vocalizerCancel(long vocalizer);

    public native void vocalizerDestroy(long vocalizer);

    public native void vocalizerEnableVerboseLogging(boolean enable);

    public native int getVocalizerModels(FileManager fileManager, List<VocalizerModelJni> models);

    public interface OutputDeviceListener {
        public void notify(short[] samples, boolean is_final);
    }

    @Override
    public final boolean loadModels(List<VocalizerModelJni> models) {
        return this.getVocalizerModels(fileManager, models) == Status.OK;
    }

    @Override
    public final AudioType initialize(String language, String voiceName, int options, int gender) {
        // Releasing first destroys any previous engine and its loaded resources, so a failed
        // initialize leaves no engine behind.
        this.release();

        // initialize the audiotype in case an error occurs later
        this.audioType = null;
        // If both language and voiceName are null or empty, no engine is created and null is
        // returned.
        if ( (language != null && language.length() > 0) || (voiceName != null && voiceName.length() > 0)) {

            long[] tmpHandle = new long[1];
            // The engine pushes samples to this callback, which packs them into chunks of
            // sampleCount samples in the buffer set up by speak.
            int status = this.vocalizerCreate(tmpHandle, this.fileManager, language, voiceName, options, new OutputDeviceListener() {

                @Override
                public void notify(short[] samples, boolean is_final) {
                    boolean endLoop = false;
                    int sample_buffer_index = 0;

                    if (samples != null) {
                        for (int i = 0; i < samples.length && !endLoop; i++) {
                            // For example, with a 320-sample buffer, writeOffset at 300 and 50
                            // incoming samples, 20 samples fit. Index 20 is remembered, a
                            // 320-sample chunk is emitted, and the other 30 samples start the next
                            // buffer.
                            if (writeOffset < buffer.length) {
                                buffer[writeOffset++] = samples[i];
                            } else {
                                // remember the first sample that did not fit
                                sample_buffer_index = i;
                                endLoop = true;
                            }
                        }
                    }

                    if (endLoop || is_final) {
                        // fire audio chunk
                        AudioChunk chunk = new AudioChunk(audioType, Arrays.copyOf(buffer, writeOffset));

                        // reset the buffer (Note: this buffer's contents can be referenced by AudioChunk(s) that have not been used yet)
                        writeOffset = 0;

                        // check the overflow buffer and add it to chunk
                        if (samples != null) {
                            for (int i = sample_buffer_index; i < samples.length; i++) {
                                buffer[writeOffset++] = samples[i];
                            }
                        }

                        if (listener != null) {
                            listener.onNewChunk(chunk, is_final);
                        }
                    }
                }
            });

            // A zero handle counts as failure even when the status is OK.
            if (status == Status.OK && tmpHandle[0] != 0) {
                this.nativeHandle = tmpHandle[0];

                int frequency = this.vocalizerGetAudioFrequency(this.nativeHandle);
                // The rate comes back in whole kHz: 11 and 22 stand for 11025 and 22050 Hz. Any
                // other value destroys the engine and leaves audioType null.
                switch (frequency) {
                    case 8:
                        this.audioType = new AudioType(AudioType.Encoding.PCM_16, 8000);
                        break;
                    case 11:
                        this.audioType = new AudioType(AudioType.Encoding.PCM_16, 11025);
                        break;
                    case 16:
                        this.audioType = new AudioType(AudioType.Encoding.PCM_16, 16000);
                        break;
                    case 22:
                        this.audioType = new AudioType(AudioType.Encoding.PCM_16, 22050);
                        break;
                    default:
                        Logger.error(this, "Unable to create native Vocalizer (invalid model frequency).");
                        this.vocalizerDestroy(this.nativeHandle);
                        this.nativeHandle = 0;
                }
            } else {
                Logger.error(this, "Unable to create native Vocalizer (error status = " + status + ").");
            }
        }

        return this.audioType;
    }

    @Override
    public final boolean speak(String text, boolean alignmentPref, int speed, int pitch, int volume, int chunkSize, SpeakListener listener) {
        int status = -1;
        // Without an engine the call returns false and leaves the listener and buffer unchanged.
        if (this.nativeHandle != 0) {
            this.listener = listener;

            this.writeOffset = 0;
            // The buffer holds one chunk: chunkSize converted to a sample count for this audio
            // type.
            this.sampleCount = this.audioType.getSampleCount(chunkSize);
            this.buffer = new short[this.sampleCount];

            status = this.vocalizerSpeak(this.nativeHandle, text, speed, volume, chunkSize);
        }

        return status == Status.OK;
    }

    @Override
    public final void cancel() {
        if (this.nativeHandle != 0) {
            this.vocalizerCancel(this.nativeHandle);
        }
    }

    @Override
    public final void release() {
        // Every loaded resource is released before the engine is destroyed, and the map is cleared
        // so none is released twice.
        if (this.nativeHandle != 0) {
            for (Map.Entry<String, Long> entry : this.loadedResources.entrySet()) {
                this.vocalizerReleaseResource(this.nativeHandle, entry.getValue());
            }
            this.loadedResources.clear();
            this.vocalizerDestroy(this.nativeHandle);
            this.nativeHandle = 0;
        }
    }

    @Override
    public final boolean loadResource(String resourceFile, String resourceType) {
        boolean result = true;

        // Resources are keyed by file. Loading the same file again is refused without a native
        // call.
        if (this.loadedResources.containsKey(resourceFile)) {
            Logger.warn(this, "This resource is already loaded.");
            result = false;
        } else if (this.nativeHandle != 0) {
            long[] tmpHandle = new long[1];
            int status = this.vocalizerLoadResource(this.nativeHandle, resourceFile, resourceType, tmpHandle);
            // A zero resource handle counts as failure even when the status is OK.
            if (status == Status.OK && tmpHandle[0] != 0) {
                this.loadedResources.put(resourceFile, tmpHandle[0]);
            } else {
                Logger.warn(this, "Unable to load resource (error status = " + status + ").");
                result = false;
            }

        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final void releaseResource(String resourceType) {
        // Without an engine nothing happens, not even a warning.
        if (this.nativeHandle != 0) {
            // The map is keyed by the resourceFile given to loadResource, so that value is what
            // must be passed here.
            Long handle = this.loadedResources.remove(resourceType);

            if (handle != null) {
                this.vocalizerReleaseResource(this.nativeHandle, handle);
            } else {
                Logger.warn(this, "The vocalizer resource was never loaded or has already been released: " + resourceType);
            }
        }
    }

    @Override
    public final void setVerboseLogging(boolean enable) {
        this.vocalizerEnableVerboseLogging(enable);
    }

}
