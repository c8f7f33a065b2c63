package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.TtsMarker;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps the dmt_vex native library. It works like the automotive wrapper, but also attaches text
 * markers to each audio chunk.
 */
class NativeVocalizerExpressiveImpl implements NativeVocalizer {

    private AudioType audioType;
    private SpeakListener listener;
    private int sampleCount;
    private int writeOffset;
    private short[] buffer;

    private long nativeHandle;
    private ArrayList<TtsMarker> markers;
    private String text;
    private final FileManager fileManager;
    private final HashMap<String, Long> loadedResources;

    /**
     * Value IDs for vocalizerGetMarkerValue. Only SRC_POS and SRC_TEXT_LEN are read here.
     */
    public class MarkerInfo {
        public static final int MRK_INFO = 0;
        public static final int MRK_TYPE = 1;
        public static final int SRC_POS = 2;
        public static final int SRC_TEXT_LEN = 3;
        public static final int DEST_POS = 4;
        public static final int DEST_LEN = 5;
        public static final int PHONEME = 6;
        public static final int MRK_ID = 7;
        public static final int PARAM = 8;
    }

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
            System.loadLibrary("dmt_vex");
        } catch (UnsatisfiedLinkError e) {
            available = false;
        }
    }

    NativeVocalizerExpressiveImpl(FileManager fileManager) {
        this.fileManager = fileManager;
        this.loadedResources = new HashMap<String, Long>();
    }

    public native int vocalizerLoadResource(long vocalizer, String resourceFile, String resourceType, long[] resourceHandle);

    public native void vocalizerReleaseResource(long vocalizer, long resourceHandle);

    public native int vocalizerCreate(long[] vocalizer, FileManager fileManager, String lang, String ttsmModelPath, int options,
            OutputDeviceListener outputDevice);

    public native int vocalizerGetAudioFrequency(long vocalizer);

    public native int vocalizerSpeak(long vocalizer, String text, boolean isAligned, int spellMode, int rate, int timbre, int volume);

    public native int vocalizerGetMarkerValue(long markerHandle, int valueID);

    public native void vocalizerCancel(long vocalizer);

    public native void vocalizerDestroy(long vocalizer);

    public native void vocalizerEnableVerboseLogging(boolean enable);

    public native int getVocalizerModels(FileManager fileManager, List<VocalizerModelJni> models);

    public interface OutputDeviceListener {
        public void notify(short[] samples, long[] markers, boolean is_final);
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
        String model_path = null;

        Logger.info(this, "DEBUG_ADR: init: " + language + " - " + voiceName + " - " + options + " - " + gender);

        // gender 0 selects no model; 1 selects a male model, any other value a female one
        if (language != null && gender != 0) {
            // If the model listing fails, model_path stays null and voiceName is used instead.
            List<VocalizerModelJni> models = new ArrayList<VocalizerModelJni>();
            int error = this.getVocalizerModels(fileManager, models);
            if (error == Status.OK) {
                for (VocalizerModelJni model : models) {
                    // The first model whose language and gender match, ignoring case, wins.
                    if (model.language.equalsIgnoreCase(language)
                            && model.gender.equalsIgnoreCase(gender == 1 ? "male" : "female")) {
                        model_path = model.modelPath;
                        break;
                    }
                }
            }
        }

        // If both language and voiceName are null or empty, no engine is created and null is
        // returned, even when a model was found.
        if ( (language != null && language.length() > 0) || (voiceName != null && voiceName.length() > 0)) {

            long[] tmpHandle = new long[1];
            // A model path found above takes the place of voiceName.
            int status = this.vocalizerCreate(tmpHandle, this.fileManager, language, model_path != null ? model_path : voiceName,
                    options, new OutputDeviceListener() {

                        @Override
                        public void notify(short[] samples, long[] markers, boolean is_final) {
                            boolean endLoop = false;
                            int sample_buffer_index = 0;

                            if (samples != null) {
                                for (int i = 0; i < samples.length && !endLoop; i++) {
                                    // For example, with a 320-sample buffer, writeOffset at 300
                                    // and 50 incoming samples, 20 fit. Index 20 is remembered, and
                                    // the other 30 samples start the next buffer after the chunk
                                    // is emitted.
                                    if (writeOffset < buffer.length) {
                                        buffer[writeOffset++] = samples[i];
                                    } else {
                                        // remember the first sample that did not fit
                                        sample_buffer_index = i;
                                        endLoop = true;
                                    }
                                }
                            }

                            // Each marker gives a start and length within the text passed to
                            // speak. Zero-length markers and duplicates, as judged by
                            // TtsMarker.equals, are dropped.
                            if (markers != null) {
                                for (int i = 0; i < markers.length; i++) {
                                    int start = vocalizerGetMarkerValue(markers[i], MarkerInfo.SRC_POS);
                                    int len = vocalizerGetMarkerValue(markers[i], MarkerInfo.SRC_TEXT_LEN);
                                    TtsMarker marker = new TtsMarker(NativeVocalizerExpressiveImpl.this.text, start, len);
                                    if (marker.len > 0 && !NativeVocalizerExpressiveImpl.this.markers.contains(marker)) {
                                        NativeVocalizerExpressiveImpl.this.markers.add(marker);
                                    }
                                }
                            }

                            if (endLoop || is_final) {
                                // process markers and send audio chunk to back end
                                List<TtsMarker> tmpMarkers = NativeVocalizerExpressiveImpl.this.markers;
                                ArrayList<TtsMarker> markerList = new ArrayList<TtsMarker>();
                                // A marker is kept only if it ends before the next one starts, and
                                // the last one is always kept. For example, (0,5) followed by
                                // (5,3) keeps only (5,3), while (0,4) followed by (5,3) keeps
                                // both.
                                for (int i = 0; i < tmpMarkers.size(); i++) {
                                    TtsMarker marker = tmpMarkers.get(i);
                                    TtsMarker nextMarker = null;
                                    if (i < tmpMarkers.size() - 1) {
                                        nextMarker = tmpMarkers.get(i + 1);
                                    }
                                    if (nextMarker == null || (marker.start + marker.len) < nextMarker.start) {
                                        markerList.add(marker);
                                    }
                                }

                                // fire audio chunk
                                AudioChunk chunk = new AudioChunk(audioType, Arrays.copyOf(buffer, writeOffset),
                                        markerList.toArray(new TtsMarker[0]));

                                // reset the buffer and the marker list
                                writeOffset = 0;
                                // Markers belong to the chunk they arrived with, so the next chunk
                                // starts with none.
                                NativeVocalizerExpressiveImpl.this.markers.clear();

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
        if (this.nativeHandle != 0) {
            // The text is kept so that marker positions reported by the callback can refer to it.
            this.text = text;
            this.listener = listener;

            this.writeOffset = 0;
            this.sampleCount = this.audioType.getSampleCount(chunkSize);
            this.buffer = new short[this.sampleCount];
            // buffer and markers are null until speak runs, and the callback relies on both.
            this.markers = new ArrayList<TtsMarker>();

            status = this.vocalizerSpeak(this.nativeHandle, text, alignmentPref, speed, pitch, volume, chunkSize);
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
