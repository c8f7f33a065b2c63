package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

import java.util.List;

/**
 * Native interface for the nvsl library.
 * 
 */
interface NativeNVSL {

    /**
     * Callbacks made by the native layer while a task runs; only the listener passed to the latest
     * start call receives them.
     */
    public interface NVSLAudioListener {
        /**
         * To process signal info.
         *
         * @param siginfo the information of current audio buffer.
         */
        void onSignalUpdate(AudioInfoJni siginfo);

        /**
         * The method is called when audio starts in nvsl.
         *
         * @param audioFormat the format of audio recording.
         */
        void onStartAudioPull(String audioFormat);

        /**
         * The method is called when audio stops in nvsl.
         * 
         * @param audioId The id of the audio stream to stop.
         */
        void onStopAudioPull(String audioId);
        
        /**
         * The requested size is the native buffer length; the returned chunk must not hold more
         * samples or the copy into that buffer fails.
         */
        AudioChunk onGetAudioChunk(int requestSize);
        
        void onCanceled();
    }

    /**
     * Delivers speaker and language results; start calls that produce no result clear it.
     */
    public interface NVSLResultListener {
        void onIdentificationResult(ResultJni result);
    }

    /**
     * To create the native nvsl.
     *
     * @param param The configuration for native nvsl.
     * @return true if succeed, otherwise false.
     */
    boolean create(NVSLConfig param);

    /**
     * To start the native nvsl enrollment.
     *
     * @param speakerId  The speaker ID
     * @param audioFiles The audio files to enroll
     * @param onProcess  The audio info intervall while enrolling.
     *
     * @return true if succeed, otherwise false.
     */
    boolean startEnrolling(String speakerId, List<String> audioFiles,
            int onProcess, NVSLAudioListener audioListener);

    /**
     * To start the native nvsl adaptation.
     *
     * @param speakerId  The speaker ID
     * @param audioFile The audio file to enroll
     * @param onProcess  The audio info intervall while enrolling.
     *
     * @return true if succeed, otherwise false.
     */
    boolean startAdapting(String speakerId, String audioFile,
            int onProcess, NVSLAudioListener audioListener);

    /**
     * To start the native nvsl identification.
     *
     * @param voiceprintFiles The voiceprint files to be identified
     * @param onProcess  The audio info intervall while enrolling.
     * @param responseTime The time remained to get identification result
     * 
     * @return true if succeed, otherwise false.
     */
    boolean startIdentifying(List<String> voiceprintFiles,
            int onProcess, int idSpkTime, boolean multi, int responseTime,
            NVSLAudioListener audioListener, NVSLResultListener resultListener);

    /**
     * To start the native nvsl language detection.
     *
     * @param onProcess  The audio info intervall while enrolling.
     *
     * @return true if succeed, otherwise false.
     */
    boolean startDetectingLanguage(int onProcess, NVSLAudioListener audioListener, 
            NVSLResultListener resultListener);

    /**
     * To cancel the native nvsl.
     */
    void cancel();
    
    /**
     * To destroy the native nvsl.
     */
    void destroy();

    /**
     * To enable/disable the verbose logging.
     *
     * @param enable {@code true} to enable verbose logging, otherwise, disable it.
     */
    void enableVerboseLogging(boolean enable);

    /**
     * To start the native nvsl consistency checking.
     *
     * @param filenames  The files for checking
     * @param onProcess  The audio info intervall while enrolling.
     *
     * @return true if succeed, otherwise false.
     */
    boolean startCheckConsistency(List<String> filenames, int onProcess,
            NVSLAudioListener audioListener);
    
    /**
     * To start the native nvsl audio check.
     * 
     * @param onProcess
     * @param responseTime
     * @param audioListener
     * @return true if succeed; otherwise false
     */
    boolean startAudioCheck(int onProcess, int responseTime,
            NVSLAudioListener audioListener);
}
