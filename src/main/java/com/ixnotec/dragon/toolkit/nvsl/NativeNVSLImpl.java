package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.List;

/**
 * implement the native interface.
 */
class NativeNVSLImpl implements NativeNVSL {

    /**
     * Zero means no native instance; every start call refuses to run while it is zero.
     */
    private long nativeHandle = 0;

    private NVSLAudioListener audioListener;
    private NVSLResultListener resultListener;
    private FileManager fileManager;

    /**
     * Set to false by the static loader below when the library cannot be loaded; the native
     * methods cannot run in that case.
     */
    static boolean libraryLoaded = true;

    public NativeNVSLImpl(FileManager man) {
        this.fileManager = man;
    }

    static {
        try {
            System.loadLibrary("dmt_nvsl");
        } catch (UnsatisfiedLinkError exception) {
            Logger.error(NativeNVSLImpl.class,
                    "Failed to load native library.", exception);
            libraryLoaded = false;
        }
    }

    /**
     * create the nvsl.
     *
     * @see NativeNVSL#create(com.ixnotec.dragon.toolkit.nvsl.NVSLConfig)
     */

    @Override
    public boolean create(final NVSLConfig param) {
        /// free the resources if they are allocated before
        destroy();
        if (param != null) {
            /// init the parameters
            long[] handle = {
                0
            };
            InputDeviceListener listener = new InputDeviceListenerProxy();
            int status = nvslCreate(handle,
                    fileManager, param, listener);
            // A zero handle counts as failure even when the returned status is OK.
            if ((status != Status.OK) || (handle[0] == 0)) {
                Logger.error(this, "Unable to create native NVSL (error status = "
                        + status + ").");
                return false;
            } else {
                // The handle is stored only on success; after a failure it stays 0 from the
                // destroy above.
                nativeHandle = handle[0];
                return true;
            }
        }

        return false;
    }

    /**
     * To destroy the nvsl.
     *
     * @see NativeNVSL#destroy()
     */
    @Override
    public void destroy() {
        if (nativeHandle == 0) {
            Logger.warn(this, "Error destroy NVSL: native NVSL does not exist!");
        } else {
            nvslDestroy(nativeHandle);
            // Reset so later calls see the instance as gone and never pass a freed handle to
            // native code.
            nativeHandle = 0;
        }
    }

    /**
     * To start the nvsl enrollment
     *
     * @see NativeNVSL#startEnrolling(String, java.util.List, int, NVSLAudioListener)
     */
    @Override
    public boolean startEnrolling(final String speakerId, List<String> audioFiles, int onProcess,
            NVSLAudioListener audioListener) {
        if (nativeHandle == 0) {
            Logger.error(this, "Error starting nvsl enrollment: native NVSL does not exist.");
        } else {
            // These asserts do nothing unless assertions are enabled; otherwise a null list throws
            // at toArray.
            assert audioFiles != null;
            assert!audioFiles.isEmpty();
            
            String[] fileToUpload = audioFiles.toArray(new String[audioFiles.size()]);

            for (String file : fileToUpload) {
            }

            // Listeners are set before the native start so callbacks fired during the start are
            // delivered; the result listener is cleared so a previous task's listener gets
            // nothing.
            this.audioListener = audioListener;
            this.resultListener = null;

            return nvslStartEnrolling(nativeHandle, speakerId, fileToUpload, onProcess) == 0;
        }
        return false;
    }

    /**
     * To start the nvsl adaptation
     *
     * @see NativeNVSL#startAdapting(String, String, int, NVSLAudioListener)
     */
    @Override
    public boolean startAdapting(final String speakerId, final String audioFile, int onProcess,
            NVSLAudioListener audioListener) {
        if (nativeHandle == 0) {
            Logger.error(this, "Error starting nvsl enrollment: native NVSL does not exist.");
        } else {
            this.audioListener = audioListener;
            this.resultListener = null;

            return nvslStartAdapting(nativeHandle, speakerId, audioFile, onProcess) == 0;
        }
        return false;
    }

    /**
     * To start the nvsl identification
     *
     * @see NativeNVSL#startIdentifying(java.util.List, int, int, boolean, int, NVSLAudioListener, NVSLResultListener)
     */
    @Override
    public boolean startIdentifying(List<String> voiceprintFiles, int onProcess, int idSpkTime, boolean multi, int responseTime,
            NVSLAudioListener audioListener, NVSLResultListener resultListener) {
        if (nativeHandle == 0) {
            Logger.error(this, "Error starting nvsl enrollment: native NVSL does not exist.");
        } else {
            assert voiceprintFiles != null;

            if (voiceprintFiles.isEmpty()) {
                Logger.warn(this, "To start identification against no voiceprint");
                return false;
            }

            String[] fileToUpload = voiceprintFiles.toArray(new String[voiceprintFiles.size()]);

            for (String file : fileToUpload) {
            }

            this.audioListener = audioListener;
            this.resultListener = resultListener;

            return nvslStartIdentifying(nativeHandle, fileToUpload, onProcess,
                    idSpkTime, multi, responseTime) == 0;
        }
        return false;
    }

    /**
     * To start the nvsl language detection.
     *
     * @see NativeNVSL#startDetectingLanguage(int, NVSLAudioListener, NVSLResultListener)
     */
    @Override
    public boolean startDetectingLanguage(int onProcess, NVSLAudioListener audioListener,
            NVSLResultListener resultListener) {
        if (nativeHandle == 0) {
            Logger.error(this, "Error starting nvsl language detection: native NVSL does not exist.");
        } else {
            this.audioListener = audioListener;
            this.resultListener = resultListener;

            // onProcess is passed into the parameter that the native declaration names
            // responseTime.
            return nvslStartDetectingLanuage(nativeHandle, onProcess) == 0;
        }
        return false;
    }

    /**
     * To enable the verbose logging.
     *
     * @see NativeNVSL#enableVerboseLogging(boolean)
     */
    @Override
    public void enableVerboseLogging(boolean enable) {
        nvslEnableVerboseLogging(enable);
    }

    @Override
    public void cancel() {
        if (nativeHandle != 0) {
            nvslCancel(nativeHandle);
        }
    }

    /**
     * To start the nvsl consistency checking.
     *
     * @see NativeNVSL#startCheckConsistency(java.util.List, int, NVSLAudioListener)
     */
    @Override
    public boolean startCheckConsistency(final List<String> audioFiles, int onProcess,
            NVSLAudioListener audioListener) {
        if (nativeHandle == 0) {
            Logger.error(this, "Error starting nvsl consistency check: native NVSL does not exist.");
        } else {
            this.audioListener = audioListener;
            this.resultListener = null;

            assert audioFiles != null;
            assert!audioFiles.isEmpty();

            if (audioFiles.size() == 1) {
                Logger.warn(this, "To check consistency based on only one file");
                // Reported as success, but no native check runs and no audio callbacks follow.
                return true;
            }

            String[] fileToUpload = audioFiles.toArray(new String[audioFiles.size()]);
            for (String file : fileToUpload) {
            }

            return nvslStartCheckConsistency(nativeHandle, fileToUpload, onProcess) == 0;
        }
        return false;
    }

    /**
     * To start the nvsl audio check.
     * 
     * @see NativeNVSL#startAudioCheck(int, int, NVSLAudioListener)
     */
    @Override
    public boolean startAudioCheck(int onProcess, int responseTime,
            NVSLAudioListener audioListener) {
        if (nativeHandle == 0) {
            Logger.error(this, "Error starting nvsl audio check: native NVSL does not exist.");
        } else {
            this.audioListener = audioListener;
            this.resultListener = null;
            // Arguments go in responseTime, onProcess order to match the native signature, which
            // is reversed from this method.
            return nvslStartAudioCheck(nativeHandle, responseTime, onProcess) == 0;
        }
        return false;
    }

    /**
     * Reads the listener fields on every call, so swapping listeners between tasks re-routes
     * native callbacks without recreating the instance.
     */
    private class InputDeviceListenerProxy implements InputDeviceListener {

        @Override
        public void onStartAudio(String audio_id) {
            if (audioListener != null) {
                audioListener.onStartAudioPull(audio_id);
            }
        }

        @Override
        public void onStopAudio(String audio_id) {
            if (audioListener != null) {
                audioListener.onStopAudioPull(audio_id);
            }
        }

        @Override
        public void onProcessedAudio(AudioInfoJni siginfo) {
            if (audioListener != null) {
                audioListener.onSignalUpdate(siginfo);
            }
        }

        @Override
        public int onGetAudio(short[] audio_data_out) {
        	int audio_data_out_length = 0;
            if (audioListener != null) {
            	// Only the first audioShorts.length samples of the buffer are written; the return
            	// value tells native code how many are valid.
            	AbstractAudioChunk audioChunk= audioListener.onGetAudioChunk(audio_data_out.length);
            	if(audioChunk != null) {
	                short[] shorts = audioChunk.audioShorts;
	                audio_data_out_length = shorts.length;
	                System.arraycopy(shorts, 0 , audio_data_out, 0, audio_data_out_length);
            	}
            }
            // Zero means no audio was available, with no listener or a null chunk.
            return audio_data_out_length;
        }

        @Override
        public void onIdentificationResult(ResultJni result) {
            if (resultListener != null) {
                resultListener.onIdentificationResult(result);
            }

        }
        
        @Override
        public void onCanceled() {
            if (audioListener != null) {
                audioListener.onCanceled();
            }
        }
    }

    private native int nvslCreate(long[] handle, FileManager fileManager, NVSLConfig param,
            InputDeviceListener listener);

    private native void nvslDestroy(long handle);

    private native int nvslStartEnrolling(long handle, String spkid, String[] audioFileNames,
            int onProcess);

    private native int nvslStartAdapting(long handle, String spkid, String audioFile,
            int onProcess);

    private native int nvslStartIdentifying(long handle, String[] voiceprintFiles, int onProcess, int idSpkTime, boolean multi,
            int responseTime);

    private native int nvslStartDetectingLanuage(long handle, int responseTime);

    private native void nvslCancel(long handle);

    private native void nvslEnableVerboseLogging(boolean enabled);

    private native int nvslStartCheckConsistency(long handle, String[] filesToCheck, int onProcess);
    
    private native int nvslStartAudioCheck(long handle, int responseTime, int onProcess);

    /**
     * Native return codes; create compares against OK, while the start methods test for 0
     * directly.
     */
    public class Status {
        public static final int OK = 0;                /// NVSL OK

        public static final int ARGUMENT_ERROR = 1;    /// NVSL argumnet error
        public static final int MEMORY_ERROR = 2;      /// NVSL memory error
        public static final int FILE_ERROR = 3;        /// NVSL file error
        public static final int CALLFLOW_ERROR = 4;    /// NVSL call flow error
        public static final int SYSTEMCALL_ERROR = 5;  /// NVSL system call error
        public static final int HANDLE_ERROR = 6;      /// NVSL handle error
        public static final int INTERNAL_ERROR = 7;    /// NVSL internal error
        public static final int AUDIO_ERROR = 8;       /// NVSL audio error
        public static final int CONF_ERROR = 9;        /// NVSL CFG file error
        public static final int OTHER_ERROR = 10;       /// OTHER error
    }

    public class TaskType {
        public static final int SPK_ID_TASK = 0;                /// speaker ID task
        public static final int SPK_ENR_TASK = 1;               /// speaker enrollment task
        public static final int SPK_ID_CALIBRATION_TASK = 2;    /// speaker ID score calibration task
        public static final int SPK_SEGME_TASK = 3;             /// speaker segmentation task
        public static final int MULTI_SPK_ID_TASK = 4;          /// multi-speaker ID task
        public static final int LANGUAGE_ID_TASK = 5;           /// language ID task
        public static final int LANGUAGE_ID_PREPROCESSING_TASK = 6; /// language ID preprocessing task
    }

    /**
     * The interface is to be implemented(call back) in the Java code.
     * 
     */
    public interface InputDeviceListener {
        /**
         * Called when input audio streaming starts.
         *
         * @param audio_id The id of the audio stream that was started.
         */
        void onStartAudio(String audio_id);

        /**
         * Called when this source stops streaming input audio due to a request.
         *
         * @param audio_id The id of the audio stream that stopped.
         */
        void onStopAudio(String audio_id);

        /**
         * This method is called to signal that audio has been processed and signal info is to be updated.
         *
         * @param info The refereced value to return to the native code.
         */
        void onProcessedAudio(AudioInfoJni info);

        /**
         * This method is called when the native code wants to get audio.
         *
         * @param audio_data_out The referenced buffer into which we copy the audio samples
         *
         * @return The number of audio samples placed into the data_buffer.
         *         This can be zero if no audio is available at the time.
         */
        int onGetAudio(short[] audio_data_out);

        /**
         * This method is called when the native code wants to return nvsl result
         * 
         * @param result The referenced value to return to the native code
         */
        void onIdentificationResult(ResultJni result);

        /**
         * This method is called when the audio capture is cancelled.
         */
        void onCanceled();
    }
}
