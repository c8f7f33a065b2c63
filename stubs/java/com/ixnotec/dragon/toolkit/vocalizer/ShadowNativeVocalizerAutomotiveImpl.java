package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.file.FileManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the native Vocalizer for Automotive engine (libdmt_vfa), which does not exist here:
 * a Robolectric shadow of the natives of {@link NativeVocalizerAutomotiveImpl}. Like the Expressive
 * stand-in, but without markers; speaking is arguments (text, speed, volume, chunk ms), as the Java
 * side passes them.
 */
@DoNotInstrument
@Implements(className = "com.ixnotec.dragon.toolkit.vocalizer.NativeVocalizerAutomotiveImpl", isInAndroidSdk = false)
public class ShadowNativeVocalizerAutomotiveImpl {
    private static long lastHandle;

    private long handle;
    private int kHz;
    private NativeVocalizerAutomotiveImpl.OutputDeviceListener output;
    private volatile boolean cancelled;
    private final Set<Long> resources = new HashSet<Long>();

    @Implementation
    protected int getVocalizerModels(FileManager fileManager, List<VocalizerModelJni> models) {
        return VocalizerVoiceData.findModels(fileManager, models);
    }

    @Implementation
    protected int vocalizerCreate(long[] vocalizer, FileManager fileManager, String language, String voiceName,
            int options, NativeVocalizerAutomotiveImpl.OutputDeviceListener outputDevice) {
        VocalizerModelJni model = VocalizerVoiceData.pickModel(fileManager, language, voiceName, options);
        if (model == null) {
            return VocalizerVoiceData.FILE_ERROR;
        }
        this.handle = next();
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
    protected int vocalizerSpeak(long vocalizer, String text, int speed, int volume, int chunkMs) {
        if (vocalizer != this.handle || this.handle == 0) {
            return VocalizerVoiceData.FILE_ERROR;
        }
        this.cancelled = false;
        List<int[]> words = VocalizerVoiceData.words(text);
        for (int i = 0; i < words.size() && !this.cancelled; i++) {
            this.output.notify(VocalizerVoiceData.speakWord(this.kHz, speed, volume), false);
        }
        this.output.notify(null, true);
        return VocalizerVoiceData.OK;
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
        resourceHandle[0] = next();
        this.resources.add(resourceHandle[0]);
        return VocalizerVoiceData.OK;
    }

    @Implementation
    protected void vocalizerReleaseResource(long vocalizer, long resourceHandle) {
        this.resources.remove(resourceHandle);
    }

    @Implementation
    protected void vocalizerEnableVerboseLogging(boolean enable) {
    }

    private static synchronized long next() {
        return ++lastHandle;
    }
}
