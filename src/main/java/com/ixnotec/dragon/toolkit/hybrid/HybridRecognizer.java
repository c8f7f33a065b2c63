package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.grammar.Scenario;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;

/**
 * Interface class for the hybrid recognizer, that will combine a remote recognition and a local recognition
 */
public abstract class HybridRecognizer {
	
    /**
     * Creates a new hybrid recognizer instance using the specified local ElvisRecognizer and cloudServices.
     * You can optionally pass local and cloud interpreters as well as a InterpretedRecognizionCombiner.
     * @param mElvisRecognizer the initialized ElvisRecognizer
     * @param mCloudServices the initialized CloudServices instance
     * @param localInterpreter the local interpreter
     * @param cloudInterpreter the cloud interpreter
     * @param combiner the interpreted recogntion combiner
     */
	@Deprecated
	public static HybridRecognizer createHybridRecognizer(ElvisRecognizer mElvisRecognizer, CloudServices mCloudServices,
			RecognitionInterpreter<LocalRecognitionResult> localInterpreter,
			RecognitionInterpreter<CloudRecognitionResult> cloudInterpreter, 
			InterpretedRecognitionCombiner combiner)
	{
		// Interpreters and combiner are passed to the constructor here. The two-argument factories
		// pass none.
		return new HybridRecognizerImpl(mElvisRecognizer, mCloudServices, localInterpreter, cloudInterpreter, combiner);
	}

	/**
     * Creates a new hybrid recognizer instance using the specified ElvisRecognizer and cloudServices.
     *
     * @param mElvisRecognizer the initialized ElvisRecognizer
     * @param mCloudServices the initialized CloudServices instance
     */
	public static HybridRecognizer createHybridRecognizer(ElvisRecognizer mElvisRecognizer, CloudServices mCloudServices)
	{
		// The overload is chosen by the static type of the first argument. An ElvisRecognizer
		// gives HybridRecognizerImpl.
		return new HybridRecognizerImpl(mElvisRecognizer, mCloudServices);
	}

    /**
     * Creates a new hybrid recognizer instance using the specified VoconRecognizer and cloudServices.
     *
     * @param mVoconRecognizer the initialized VoconRecognizer
     * @param mCloudServices the initialized CloudServices instance
     */
	public static HybridRecognizer createHybridRecognizer(VoconRecognizer mVoconRecognizer, CloudServices mCloudServices)
	{
		// A VoconRecognizer gives VoconCloudRecognizer, a different implementation from the Elvis
		// factories above.
		return new VoconCloudRecognizer(mVoconRecognizer, mCloudServices);
	}

    /**
     * Starts hybrid recognition.
     * @param audio the audio source
     * @param scenario the scenario object describing what and how to recognize
     * @param listener the hybrid recognition listener
     */
	public abstract void startRecognition(AudioSource<AudioChunk> audio, Scenario scenario, Listener listener);

    /**
     * Starts hybrid recognition using the given interpreters and combiner.
     * @param audio the audio source
     * @param scenario the scenario object describing what and how to recognize
     * @param localInterpreter a local interpreter, to interpret local results
     * @param cloudInterpreter a cloud interpreter, to interpret cloud results
     * @param combiner a combiner enabling the combination of two interpreted recognition in one result
     * @param listener the hybrid recognition listener
     */
	public abstract void startRecognition(AudioSource<AudioChunk> audio, Scenario scenario, 
			RecognitionInterpreter<LocalRecognitionResult> localInterpreter,
			RecognitionInterpreter<CloudRecognitionResult> cloudInterpreter, 
			InterpretedRecognitionCombiner combiner,
			Listener listener);

    /**
     * Starts hybrid recognition using a local interpreter.
     * @param audio the audio source
     * @param scenario the scenario object describing what and how to recognize
     * @param interpreter a local interpreter
     * @param listener the hybrid recognition listener
     */
	public abstract void startRecognition(AudioSource<AudioChunk> audio, Scenario scenario,
            RecognitionInterpreter<LocalRecognitionResult> interpreter, Listener listener);

    /**
     * Stops any currently ongoing recognition.
     */
	public abstract void stopRecognition();

    /**
     * Cancels all recognitions.
     */
	public abstract void cancel();

    /**
     * Interface describing all callbacks implemented by HybridRecognizer clients that listen to events.
     */
    public interface Listener extends SpeechDetectionListener
    {
        /**
         * Method called on successful hybrid recognition
         * @param result the hybrid recognition result
         */
        void onResult(HybridRecognitionResult result);

        /**
         * Method called on hybrid recognition failure
         * @param error the hybrid recognition error
         */
        void onError(HybridRecognitionError error);
    }

}
