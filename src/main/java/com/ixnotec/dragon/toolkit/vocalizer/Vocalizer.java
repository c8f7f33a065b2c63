package com.ixnotec.dragon.toolkit.vocalizer;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.file.FileManager;

import java.util.List;

/**
 * <h1>Vocalizer</h1>
 * 
 * This component enables the generation of Text-to-Speech (TTS) audio for whichever use application is playing. In order to use the Vocalizer
 * component, an instance of {@link Vocalizer} needs to be created <br/><br/>
 * {@link #createVocalizer(FileManager)} - which will support the <b>Expressive</b> feature of the component.
 * <br/><br/>
 * Below is a sample of how to use the Vocalizer in order to generate TTS audio:
 * <br/><code>
 * <br/>&nbsp;//Create a new Vocalizer instance.
 * <br/>&nbsp;Vocalizer vocalizer = Vocalizer.createVocalizer(TTSManagerInformation.getFileManager());
 * <br/>
 * <br/>&nbsp;//Load the resources (which might have been created manually or through the TtsResourceFile* classes)
 * <br/>&nbsp;//After the resource are loaded, the Vocalizer is ready for use.
 * <br/>&nbsp;// ttsVocalizerResourceFile is an instance of TtsResourceFileTrial
 * <br/>&nbsp;vocalizer.loadResource("ttsVocalizerResourceFile", null, new ResourceLoadListener() {
 * <br/>&nbsp;    public void onLoaded(Vocalizer vocalizer, boolean success) {
 * <br/>&nbsp;        if (success) {
 * <br/>&nbsp;            isVocalizerLoaded = true;
 * <br/>&nbsp;        }
 * <br/>&nbsp;        activity.runOnUiThread(new Runnable() {
 * <br/>&nbsp;            public void run() {
 * <br/>&nbsp;                updateFields();
 * <br/>&nbsp;            }
 * <br/>&nbsp;        });
 * <br/>&nbsp;    }
 * <br/>&nbsp;});
 * <br/><br/>&nbsp;// Load the Vocalizer
 * <br/>&nbsp;vocalizer.load(new VocalizerConfig("enu", "ava_pro_enu"), new Vocalizer.LoadListener() {
 * <br/>&nbsp;    public void onLoaded(Vocalizer vocalizer, boolean success) {
 * <br/>&nbsp;        if (success) {
 * <br/>&nbsp;            // The Vocalizer is ready to generate TTS
 * <br/>&nbsp;            TtsAudioSource audioSource = vocalizer.generateTts("Vocalizer generating TTS for this text.", ttsListener, null);
 * <br/>&nbsp;            player.setSource(audioSource);
 * <br/>&nbsp;        } 
 * <br/>&nbsp;    }
 * <br/>&nbsp;});
 * <br/>
 * <br/>
 * </code>
 */

public abstract class Vocalizer {

    /**
     * Indicates whether the native library of the <b>Expressive</b> engine was loaded.
     */
    public static final boolean LOAD_NATIVE_VEX_LIBRARY_SUCCESS = NativeVocalizerExpressiveImpl.available;

    /**
     * Indicates whether the native library of the automotive engine was loaded.
     */
    public static final boolean LOAD_NATIVE_VFA_LIBRARY_SUCCESS = NativeVocalizerAutomotiveImpl.available;

    /**
     * Encapsulates all possible {@link Vocalizer} supported frequencies.
     */
    public static final class Frequencies {

        /**
         * 8 KHz
         */
        public static final int FREQ_8KHZ = 8;

        /**
         * 11 KHz
         */
        public static final int FREQ_11KHZ = 11;

        /**
         * 16 KHz
         */
        public static final int FREQ_16KHZ = 16;

        /**
         * 22 KHz
         */
        public static final int FREQ_22KHZ = 22;

        /**
         * Unknown freqency.
         */
        public static final int UNKNOWN = 0;

    }

    /**
     * Encapsulates all possible {@link Vocalizer} supported genders.
     */
    public static final class Genders {

        /**
         * Not specified.
         */
        public static final int UNKNOWN = 0;

        /**
         * Male.
         */
        public static final int MALE = 1;

        /**
         * Female.
         */
        public static final int FEMALE = 2;

    }

    /**
     * An enumeration representing the engines available in the Vocalizer component.
     */
    public enum Engine {

        /**
         * This engine encapsulates the Expressive feature of the component.
         */
        VOCALIZER_EXPRESSIVE,

        /**
         * Deprecated.
         */
        @Deprecated
        VOCALIZER_FOR_AUTOMOTIVE;

    }

    /**
     * Provides the necessary callbacks to get notified about the Text-to-speech progress.
     */
    public interface TtsListener {

        /**
         * This callback will be called after the generation of Text-to-Speech starts.
         *
         * @param text
         *            Input text.
         * @param token
         *            The token associated with the TTS session.
         * @param vocalizer
         *            The {@link Vocalizer} instance.
         */
        void ttsGenerationStarted(String text, Object token, Vocalizer vocalizer);

        /**
         * This callback will be called after the generation of the Text-to-Speech data is finished.
         *
         * @param text
         *            Input text.
         * @param token
         *            The token associated with the TTS session.
         * @param vocalizer
         *            The {@link Vocalizer} instance.
         * @param success
         *            Flag indicating whether the generation finished gracefully.
         */
        void ttsGenerationFinished(String text, Object token, Vocalizer vocalizer, boolean success);

        /**
         * This callback will be called when the Text-to-speech streaming starts.
         * @param text
         *            The text of the Text-to-Speech data.
         * @param token
         *            The token associated with the TTS session.
         * @param vocalizer
         *            The {@link Vocalizer} instance.
         */
        void ttsStreamingStarted(String text, Object token, Vocalizer vocalizer);

        /**
         * This callback will be called when the Text-to-speech streaming finishes.
         * @param text
         *            The text of the Text-to-Speech data
         * @param token
         *            The token associated with the TTS session.
         * @param vocalizer
         *            The {@link Vocalizer} instance.
         */
        void ttsStreamingFinished(String text, Object token, Vocalizer vocalizer);

    }

    /**
     * @see Vocalizer#release(ReleaseListener)
     * @see Vocalizer#load(VocalizerConfig, LoadListener)
     */
    public interface ReleaseListener {

        /**
         * Callback that signals the vocalizer resources were realeased.
         * @param vocalizer
         *            the vocalizer instance.
         */
        void onReleased(Vocalizer vocalizer);

    }

    /**
     * @see Vocalizer#load(VocalizerConfig, LoadListener)
     */
    public interface LoadListener {

        /**
         * Callback that signals the {@code load} process was completed.
         * @param vocalizer
         *            the vocalizer instance.
         * @param success
         *            a flag indicating the {@code loading} process success - true if it was successful, false in case of error.
         */
        void onLoaded(Vocalizer vocalizer, boolean success);

    }

    /**
     * An instance implementing this interface can be passed on {@link #loadResource} methods in order to be notified when the
     * resource has finished the load process.
     * @see #loadResource(String, String, ResourceLoadListener)
     */
    public interface ResourceLoadListener {

        /**
         * Called right after the load process has finished successfully or with error.
         * @param vocalizer the instance of vocalizer to which this listener was added.
         * @param success false if load process finished with error, true otherwise.
         */
        void onLoaded(Vocalizer vocalizer, boolean success);

    }

    /**
     * An instance implementing this interface can be passed on {@link #releaseResource} methods in order to be notified when the
     * resource has been released.
     * @see #releaseResource(String, ResourceReleaseListener)
     */
    public interface ResourceReleaseListener {

        /**
         * Called when the resource is released.
         * @param vocalizer the instance of vocalizer to which this listener was added.
         */
        void onReleased(Vocalizer vocalizer);

    }

    /**
     * Encapsulates all system languages.
     */
    public static final class Languages extends LanguageDefinitions {
    }

    /**
     * Encapsulates all system voices.
     */
    public static final class Voices extends VoiceDefinitions {
    }

    /**
     * Creates an instance of {@link Vocalizer} using the expressive engine.
     * @param fileManager
     *            a file manager instance used by the vocalizer to get files for different languages
     * @return A new instance of {@link Vocalizer}.
     */
    public static Vocalizer createVocalizer( FileManager fileManager ) {
        // The handler-less factories leave callback dispatch to the implementation's default.
        return new VocalizerImpl( Engine.VOCALIZER_EXPRESSIVE, fileManager );
    }

    /**
     * Creates an instance of {@link Vocalizer} using the expressive engine.
     * @param fileManager
     *            a file manager instance used by the vocalizer to get files for different languages
     * @param handler
     *            handler on which all callbacks will be posted
     * @return A new instance of {@link Vocalizer}.
     */
    public static Vocalizer createVocalizer( FileManager fileManager, Handler handler ) {
        return new VocalizerImpl( Engine.VOCALIZER_EXPRESSIVE, fileManager, handler );
    }

    /**
     * Creates an instance of {@link Vocalizer}.
     * @param engine
     *            the engine to be used. Refer to the {@link Engine} enum for
     *            further information.<p>
     * @param fileManager
     *            a file manager instance used by the vocalizer to get files for different languages<p>
     * @return A new instance of {@link Vocalizer} based on the engine provided.
     */
    public static Vocalizer createVocalizer( Engine engine, FileManager fileManager ) {
        // Any Engine value is accepted here, including the deprecated automotive engine.
        return new VocalizerImpl( engine, fileManager );
    }

    /**
     * Creates an instance of {@link Vocalizer}.
     * @param engine
     *            the engine to be used. Refer to the {@link Engine} enum for
     *            further information.<p>
     * @param fileManager
     *            a file manager instance used by the vocalizer to get files for different languages<p>
     * @param handler
     *            handler on which all callbacks will be posted
     * @return A new instance of {@link Vocalizer} based on the engine provided.
     */
    public static Vocalizer createVocalizer( Engine engine, FileManager fileManager, Handler handler ) {
        return new VocalizerImpl( engine, fileManager, handler );
    }

    /**
     * Enable or disable verbose logging in the Vocalizer native code.<p>
     *
     * @param enabled
     *            set to {@code true} to enable verbose logging, {@code false} to disable it.
     */
    public abstract void enableVerboseAndroidLogging( boolean enabled );

    /**
     * Loads a language resource.<p>
     * @param configName
     *            the name of the resource to be loaded.
     * @param url
     *            the location of the resource.
     * @param listener
     *            the listener to be called when the loading is finished.
     */
    public abstract void loadResource( String configName, String url, ResourceLoadListener listener );

    /**
     * Releases a language resource.
     * @param configName
     *            the name of the resource to be released.
     * @param listener
     *            the listener to be called when the resource is released.
     */
    public abstract void releaseResource( String configName, ResourceReleaseListener listener );

    /**
     * Loads the vocalizer for a given language and voice. This method receives an instance of {@link VocalizerConfig}
     * which indicates to the Vocalizer whether to load in what language and voice. The Vocalizer expects
     * for the language/voice resources to be already loaded. For more information on how to load
     * language/voice resources, please have a look at the documentation of the {@link #loadResource(String, String, ResourceLoadListener)}
     * @param vocalizerConfig the configuration used to load the Vocalizer. 
     * @see VocalizerConfig
     */
    public abstract void load( VocalizerConfig vocalizerConfig );

    /**
     * Loads the vocalizer for a given language and voice. This method receives an instance of {@link VocalizerConfig}
     * which indicates to the Vocalizer whether to load in what language and voice. The Vocalizer expects
     * for the language/voice resources to be already loaded. For more information on how to load
     * language/voice resources, please have a look at the documentation of the {@link #loadResource(String, String, ResourceLoadListener)}
     * @param vocalizerConfig the configuration used to load the Vocalizer. 
     * @param listener An instance of {@link LoadListener} used as a callback for when the load of the Vocalizer finishes.
     * @see VocalizerConfig
     */
    public abstract void load( VocalizerConfig vocalizerConfig, LoadListener listener );

    /**
     * Releases the Vocalizer resources.
     */
    public abstract void release();

    /**
     * Releases the Vocalizer resources.
     * @param listener
     *            the listener to be called when releasing is finished.
     */
    public abstract void release( ReleaseListener listener );

    /**
     * Gets all the available voices given a frequency and a language. These will only be available if the corresponding resource
     * has been loaded and if it has the same frequency and language.
     * @param frequency The frequency of the Vocalizer resource.
     * @param language The language of the Vocalizer to be used to filter the returned voices.
     * @return A list of {@link VocalizerVoice}.
     */
    public abstract List<VocalizerVoice> getAvailableVoices( int frequency, VocalizerLanguage language );

    /**
     * Gets all the available voices for a given frequency. These will only be available if the corresponding resource
     * has been loaded and if it has the same frequency.
     * @param frequency The frequency of the Vocalizer resource.
     * @return A list of {@link VocalizerVoice}.
     */
    public abstract List<VocalizerVoice> getAvailableVoices( int frequency );

    /**
     * Gets all the available languages for a given frequency. These will only be available if the corresponding resource
     * has been loaded and if it has the same frequency.
     * @param frequency The frequency of the Vocalizer resource.
     * @return A list of {@link VocalizerLanguage}.
     */
    public abstract List<VocalizerLanguage> getAvailableLanguages( int frequency );

    /**
     * Gets all available model info for the current Vocalizer frequency. These will only be available if the corresponding
     * resource has been loaded and if it has the same frequency.
     * @return A list of {@link VocalizerModelInfo}.
     */
    public abstract List<VocalizerModelInfo> getAvailableModels();

    /**
     * Gets all the available model info for a given frequency. These will only be available if the corresponding resource
     * has been loaded and if it has the same frequency.
     * @param frequency The frequency of the Vocalizes resource.
     * @return A list of {@link VocalizerModelInfo}.
     */
    public abstract List<VocalizerModelInfo> getAvailableModels( int frequency );

    /**
     * Sets the minimum of audio chunks that needs to be buffered before the Vocalizer starts filling the TTSAudioSource with TTS
     * audio.
     * @param size
     *            the number of buffered audio segments.
     */
    public abstract void setAudioChunkBufferCount( int size );

    /**
     * Sets vocalizer audio chunk size.
     * @param sizeMilliseconds
     *            The size in milliseconds of the audio chunk which may come to audio sink.
     */
    public abstract void setAudioChunkSize( int sizeMilliseconds );

    /**
     * Sets the default speed for new TTS requests.
     * @param speed
     *            the new default speed.
     */
    public abstract void setTtsSpeed( int speed );

    /**
     * Sets the default pitch for new TTS requests.
     * @param pitch
     *            the new default pitch.
     */
    public abstract void setTtsPitch( int pitch );

    /**
     * Sets the default volume for new TTS requests.
     * @param volume
     *            the new default volume.
     */
    public abstract void setTtsVolume( int volume );

    /**
     * Creates the audio source that will receive TTS audio when the TTS generation completes.
     * @param text
     *            the text you wish to convert.<p>
     * @param listener
     *            the listener to be called when the TTS audio stream is starting and finishing.<p>
     * @param token
     *            the token associated with the TTS session.
     * @return The audio source that will receive TTS audio when the TTS generation completes.
     */
    public abstract TtsAudioSource generateTts( String text, TtsListener listener, Object token );

    /**
     * Creates the audio source that will receive TTS audio when the TTS generation completes.
     * The data structure can handle dynamic content like currencies, acronyms, etc.
     * @param ttsData The special data structure used to create the text.
     * @param listener The listener to be called when the TTS audio stream is starting and finishing
     * @param token the token associated with the TTS session.
     * @return The audio source that will receive TTS audio when the TTS generation completes.
     */
    public abstract TtsAudioSource generateTts( Data.Dictionary ttsData, TtsListener listener, Object token );

    /**
     * Stops speech generation (if any was in progress). An audio source for a new text can be created with
     * {@link #generateTts(String, TtsListener, Object)} or {@link #generateTts(Data.Dictionary, TtsListener, Object)} after that.
     */
    public abstract void cancelTts();

    /**
     * Returns the audio type that is used for playback.
     * @return the type of audio being generated.
     */
    public abstract AudioType getAudioType();

}
