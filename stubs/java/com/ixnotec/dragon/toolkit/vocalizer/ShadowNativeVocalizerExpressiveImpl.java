package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.file.FileManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native Vocalizer Expressive engine (libdmt_vex), which does not exist here: a
 * Robolectric shadow of the natives of {@link NativeVocalizerExpressiveImpl}. It loads a voice model
 * among the engine's files ({@link VocalizerVoiceData}), keeps the resources it is given, and speaks
 * a text word by word, each word's audio with a marker of where the word is in the text, then
 * tells the end with no audio. Speaking
 * is arguments (text, SSML, speed, pitch, volume, chunk ms), as the Java side passes them.
 */
@DoNotInstrument
@Implements(className = "com.ixnotec.dragon.toolkit.vocalizer.NativeVocalizerExpressiveImpl", isInAndroidSdk = false)
public class ShadowNativeVocalizerExpressiveImpl {
    private static long lastHandle;
    private static final Map<Long, int[]> markers = new HashMap<Long, int[]>();

    private long handle;
    private int kHz;
    private NativeVocalizerExpressiveImpl.OutputDeviceListener output;
    private volatile boolean cancelled;
    private final Map<Long, String> resources = new HashMap<Long, String>();

    @Implementation
    protected int getVocalizerModels(FileManager fileManager, List<VocalizerModelJni> models) {
        return VocalizerVoiceData.findModels(fileManager, models);
    }

    @Implementation
    protected int vocalizerCreate(long[] vocalizer, FileManager fileManager, String lang, String ttsmModelPath,
            int options, NativeVocalizerExpressiveImpl.OutputDeviceListener outputDevice) {
        VocalizerModelJni model = VocalizerVoiceData.pickModel(fileManager, lang, ttsmModelPath, options);
        if (model == null) {
            return VocalizerVoiceData.FILE_ERROR;
        }
        synchronized (markers) {
            this.handle = ++lastHandle;
        }
        this.kHz = model.frequency;
        this.output = outputDevice;
        vocalizer[0] = this.handle;
        return VocalizerVoiceData.OK;
    }

    @Implementation
    protected int vocalizerGetAudioFrequency(long vocalizer) {
        return this.kHz;
    }

    @Implementation
    protected int vocalizerSpeak(long vocalizer, String text, boolean isSsml, int speed, int pitch, int volume,
            int chunkMs) {
        if (vocalizer != this.handle || this.handle == 0) {
            return VocalizerVoiceData.FILE_ERROR;
        }
        this.cancelled = false;
        String spoken = isSsml ? text.replaceAll("<[^>]*>", " ") : text;
        List<int[]> words = VocalizerVoiceData.words(spoken);
        for (int i = 0; i < words.size() && !this.cancelled; i++) {
            long marker;
            synchronized (markers) {
                marker = ++lastHandle;
                markers.put(marker, words.get(i));
            }
            this.output.notify(VocalizerVoiceData.speakWord(this.kHz, speed, volume), new long[] { marker }, false);
        }
        this.output.notify(null, null, true);
        return VocalizerVoiceData.OK;
    }

    @Implementation
    protected int vocalizerGetMarkerValue(long markerHandle, int valueID) {
        int[] word;
        synchronized (markers) {
            word = markers.get(markerHandle);
        }
        if (word == null) {
            return 0;
        }
        return (valueID == NativeVocalizerExpressiveImpl.MarkerInfo.SRC_POS) ? word[0]
                : (valueID == NativeVocalizerExpressiveImpl.MarkerInfo.SRC_TEXT_LEN) ? word[1] : 0;
    }

    @Implementation
    protected void vocalizerCancel(long vocalizer) {
        this.cancelled = true;
    }

    @Implementation
    protected void vocalizerDestroy(long vocalizer) {
        this.handle = 0;
        this.resources.clear();
    }

    @Implementation
    protected int vocalizerLoadResource(long vocalizer, String resourceFile, String resourceType, long[] resourceHandle) {
        if (vocalizer != this.handle || resourceFile == null) {
            return VocalizerVoiceData.FILE_ERROR;
        }
        synchronized (markers) {
            resourceHandle[0] = ++lastHandle;
        }
        this.resources.put(resourceHandle[0], resourceFile);
        return VocalizerVoiceData.OK;
    }

    @Implementation
    protected void vocalizerReleaseResource(long vocalizer, long resourceHandle) {
        this.resources.remove(resourceHandle);
    }

    @Implementation
    protected void vocalizerEnableVerboseLogging(boolean enable) {
    }
}
