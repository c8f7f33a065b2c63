package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.List;

/**
 * Contract for a native TTS engine. An implementation holds at most one engine at a time.
 */
interface NativeVocalizer {
    public interface SpeakListener {
        /**
         * isFinal is true on the last chunk of a speak call.
         */
        public void onNewChunk(AudioChunk audio, boolean isFinal);
    }

    public void release();

    public boolean loadResource(String resourceFile, String resourceType);

    public void releaseResource(String resourceFile);

    public void setVerboseLogging(boolean verbose);

    public boolean loadModels(List<VocalizerModelJni> models);

    public AudioType initialize(String language, String voiceName, int options, int gender);

    public boolean speak(String text, boolean alignmentPref, int speed, int volume, int pitch, int segmentSize, SpeakListener listener);

    public void cancel();
}
