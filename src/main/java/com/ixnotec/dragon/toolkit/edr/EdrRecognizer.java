package com.ixnotec.dragon.toolkit.edr;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;

/**
 * The embedded dictation recognizer (EDR): turns 16 kHz PCM speech into text, with the user's
 * vocabulary (word sets) and speaker profile. One recognizer can be loaded at a time; it is told the
 * end of speech as a {@link SpeechDetectionListener}.
 */
public abstract class EdrRecognizer implements SpeechDetectionListener {

    public abstract void initialize(EdrConfig config, InitializeListener listener);

    public abstract void release(ReleaseListener listener);

    /** @param config settings of this recognition, or null */
    public abstract void startRecognition(AudioSource<AudioChunk> audioSource, EdrConfig config,
            RecognitionListener listener);

    /** Ends the audio; the result of what was said follows. */
    public abstract void stopListening();

    public abstract void cancelRecognition();

    public abstract void loadUserVocabulary(UserVocabulary userVocabulary, RebuildListener listener);

    public abstract void clearUserVocabulary(RebuildListener listener);

    public abstract void sleep(AwakeStateListener listener);

    public abstract void wake(AwakeStateListener listener);

    public abstract void resetSpeakerProfile(ProfileListener listener);

    /** Receives the end of initialization. */
    public interface InitializeListener {
        void onLoaded(EdrRecognizer recognizer, boolean success);

        /** Another recognizer is loaded and must be released first. */
        void onInstanceAlreadyLoaded(EdrRecognizer recognizer, EdrRecognizer activeRecognizer);
    }

    /** Receives the end of a release. */
    public interface ReleaseListener {
        void onRelease(EdrRecognizer recognizer);
    }

    /** Receives the results of a recognition, the last one at its end. */
    public interface RecognitionListener {
        void onResult(EdrResult result);

        void onError(EdrError error);
    }

    /** Receives the end of a vocabulary load or clear. */
    public interface RebuildListener {
        void onComplete(UserVocabulary vocabulary);

        void onError(EdrError error);
    }

    /** Receives the end of sleep or wake. */
    public interface AwakeStateListener {
        void onSleeping();

        void onAwaken();

        void onError(EdrError error);
    }

    /** Receives the end of a speaker profile reset. */
    public interface ProfileListener {
        void onSpeakerProfileReset();

        void onError(EdrError error);
    }
}
