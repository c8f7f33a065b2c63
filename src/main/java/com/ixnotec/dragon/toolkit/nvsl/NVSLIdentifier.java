package com.ixnotec.dragon.toolkit.nvsl;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.file.FileManager;

import java.util.List;

/**
 * Speaker identification (NVSL): groups of speakers kept in files, each speaker's voiceprints
 * enrolled from audio segments (added after an audio check and a consistency check), and
 * identification of who speaks among voiceprints.
 */
public abstract class NVSLIdentifier {
    /** Whether the native library loaded. */
    public static final boolean LOAD_NATIVE_LIBRARY_SUCCESS = NativeNVSLImpl.libraryLoaded;

    public static NVSLIdentifier createNVSLIdentifier(FileManager fileManager) {
        return new NVSLIdentifierImpl(fileManager);
    }

    /** @param handler the handler the engine is driven and listeners are called on */
    public static NVSLIdentifier createNVSLIdentifier(FileManager fileManager, Handler handler) {
        return new NVSLIdentifierImpl(fileManager, handler);
    }

    public abstract void initialize(NVSLConfig config, InitializeListener listener);

    public abstract void release();

    public abstract void release(ReleaseListener listener);

    /** Loads the group of that id from its files, or makes an empty one. */
    public abstract void loadGroup(String groupId, GroupListener listener);

    public abstract void saveGroup(NVSLGroup group, GroupListener listener);

    public abstract void deleteGroup(NVSLGroup group, GroupListener listener);

    /**
     * Records the audio to a new segment file of the voiceprint's group and checks it; the listener
     * hears {@link EnrollmentListener#onAudioAdded} with the file.
     *
     * @param replace whether the file is to replace the voiceprint's last segment
     * @param forceSave whether the caller means to keep it even if not consistent
     */
    public abstract void addAudio(NVSLVoiceprint voiceprint, AudioSource<AudioChunk> audioSource, boolean replace,
            boolean forceSave, AudioListener audioListener, EnrollmentListener listener);

    /** Checks the segment file against the voiceprint's last one. */
    public abstract void checkConsistency(NVSLVoiceprint voiceprint, String fileName, boolean replace,
            EnrollmentListener listener);

    /**
     * Adds the segment file to the voiceprint (in place of its last one when replacing) and
     * enrolls the voiceprint from its segments, or adapts it with the new one.
     */
    public abstract void enroll(NVSLVoiceprint voiceprint, String fileName, boolean replace,
            EnrollmentListener listener);

    /** Identifies who speaks in the audio among the enrolled voiceprints. */
    public abstract void identify(AudioSource<AudioChunk> audioSource, List<NVSLVoiceprint> voiceprints,
            IdentifyParam param, AudioListener audioListener, IdentificationListener listener);

    /** Cancels the check, enrollment or identification in progress. */
    public abstract void cancel();

    /** Receives the end of initialization. */
    public interface InitializeListener {
        void onLoaded(NVSLIdentifier identifier, boolean success);
    }

    /** Receives the end of a release. */
    public interface ReleaseListener {
        void onReleased(NVSLIdentifier identifier);
    }

    /** Receives the outcome of a group operation. */
    public interface GroupListener {
        void onDone(NVSLGroup group, boolean success);
    }

    /** Receives what the engine tells of the audio. */
    public interface AudioListener {
        void onUpdate(NVSLAudioInfo info);
    }

    /** Receives the steps of an enrollment. */
    public interface EnrollmentListener {
        void onAudioAdded(NVSLVoiceprint voiceprint, String fileName, boolean replace, boolean forceSave);

        void onConsistencyChecked(NVSLVoiceprint voiceprint, String fileName, boolean replace);

        void onEnrolled(NVSLVoiceprint voiceprint);

        void onError(NVSLError error);
    }

    /** Receives the outcome of an identification. */
    public interface IdentificationListener {
        void onResult(NVSLResult result);

        void onError(NVSLError error);
    }
}
