package com.ixnotec.dragon.toolkit.vocon;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.language.LanguageEvent;

import java.util.List;
import java.util.Map;

/**
 * Wraps the vocon command & control recognition engine.
 */
public abstract class VoconRecognizer extends LanguageEvent 
{
	/** True only if the native vocon library has been successfully loaded*/
	public static final boolean LOAD_NATIVE_LIBRARY_SUCCESS=NativeVoconImpl.nativeLoaded;
 
	/**
	 * Create a VoconRecognizer instance using the given file manager.
	 * 
	 * @param fileMgr file manager used to find and load resources.
	 * @return VoconRecognizer instance.
	 */
	public static VoconRecognizer createVoconRecognizer(FileManager fileMgr)
	{
		// Both factories return a VoconRecognizerImpl; callers see only the abstract type.
		return new VoconRecognizerImpl(fileMgr);
	}
	
	/**
	 * Create a VoconRecognizer instance using the given file manager and handler.
	 * 
	 * @param fileMgr file manager used to find and load resources.
	 * @param handler handler used by this instance.
	 * @return VoconRecognizer instance.
	 */
	public static VoconRecognizer createVoconRecognizer(FileManager fileMgr, Handler handler)
	{
		// Same as the one-argument factory, except the given handler is passed through to the
		// instance.
		return new VoconRecognizerImpl(fileMgr, handler);
	}
	
	/**
	 * Initializes the Vocon engine.
	 * 
	 * @param config the vocon configuration.
	 * @param dirPath the directory path.
	 * @param onLoadListener the listener to call when initialization succeeded or failed.
	 */
	public abstract void initialize(VoconConfig config, String dirPath, InitializeListener onLoadListener);

	/**
	 * Same as {@link #initialize(VoconConfig, String, InitializeListener)} except without notification when Vocon is initialized.
	 */
	public abstract void initialize(VoconConfig config, String dirPath);
	
	/**
	 * Release all resources. <br>
	 * {@link #initialize(VoconConfig, String) initialize} must be called
	 * to use the engine again.
	 */
	public abstract void release();

	
	/**
	 * Asynchronous version of {@link #release() release}
	 * 
	 * @param onReleaseListener the listener to call when Vocon has been released.
	 */
	public abstract void release(ReleaseListener onReleaseListener); 
	
	
	/**
	 * Compile a context from a text context (.bnf).
	 * 
	 * @param contextName name of the context to compile
	 * @param onCompileResultListener the listener to call when compilation has ended
	 **/
	public abstract void compileBnfContext(String contextName, CompileListener onCompileResultListener);
	
	 /**
	 * Compile a fuzzy-match context (.zcf).
	 * <br><br>
	 * @param contextFileMap the fuzzy match data
	 * @param contextFileName the name of the ZCF
	 * @param compileContextListener the listener to call when compilation has ended
	 */
	@Deprecated
	public abstract void compileContext(List<FuzzyMatchData> contextFileMap, String contextFileName, CompileListener compileContextListener);
	
	/**
	 * Compile a fuzzy-match context (.zcf).
	 * <br><br>
	 * @param contextFileMap the fuzzy match data
	 * @param contextFileName the name of the ZCF
	 * @param compileContextListener the listener to call when compilation has ended
	 */	
	public abstract void compileFuzzyMatchContext(List<FuzzyMatchData> contextFileMap, String contextFileName, CompileListener compileContextListener);
	
	/**
	 * Cancels a task started by a call to compileContext.
	 */
	@Deprecated
	public abstract void cancelCompilation();

	/** Cancel fuzzy match compilation. */
	public abstract void cancelFuzzyMatchCompilation();

	/**
	 * Load an external vocon resource file. 
	 *
	 * @param fileResourceName URI or path to the resource file. 
	 * @param onLoadListener listener to call when resource is loaded or failed to load.
	 * @see #releaseResource(String, ResourceReleaseListener)
	 */
	public abstract void loadResource(String fileResourceName,
			ResourceLoadListener onLoadListener);
  
  
	/**
	 * Releases a vocon resource from memory. 
	 *
	 * @param fileResourceName URI to the resource file. 
	 * @param onReleaseListener listener to call when resource is released.
	 * @see #loadResource(String, ResourceLoadListener)
	 */
	public abstract void releaseResource(String fileResourceName,
			ResourceReleaseListener onReleaseListener);
    
	/**
	 * Preloads a context into memory.
	 *
	 * @param vc context to preload
	 * @param onPreloadListener callback function 
	 **/
	public abstract void preloadContext(VoconContext vc, PreloadContextListener onPreloadListener);
    
	/**
	 * Unloads a context from memory
	 *
	 * @param vc context to unload
	 **/
	public abstract void unloadContext(VoconContext vc);
  

	/**
	 * Saves the state of Vocon to a file and calls back when done.
	 * 
	 * @param saveStateListener the callback that is notified when the state has been saved.
	 */
	public abstract void saveState(SaveListener saveStateListener);
	  
	/**
	 * Saves the state of Vocon to a file.
	 */
	public abstract void saveState();
  
	/**
	 * Loads the state of Vocon from a file saved with {@link #saveState() saveState}.
	 */
	public abstract void loadState(RebuildListener onRebuildListener);
  
	/**
	 * Loads the state of Vocon from a file saved with {@link #saveState() saveState}
	 * as well as the given grammar.
	 *<br><br>
	 * @param grammar the grammar to load
	 * @param onRebuildListener listener to call once rebuild is complete or in case of error
	 * @see #loadState(RebuildListener)
	 * @see #saveState()
	 */
	public abstract void loadStateAndGrammar(Grammar grammar, RebuildListener onRebuildListener);
	
	/**
	 * Same as {@link #loadStateAndGrammar(Grammar, RebuildListener)} but with extra control on word list loading.
	 */
	public abstract void loadStateAndGrammar(Grammar grammar, GrammarLoadParam params, RebuildListener onRebuildListener);

	/** Deprecated. Use the valid variant of the #loadStateAndGrammar method. */
	@Deprecated
	public abstract void loadStateAndGrammar(Grammar grammar, boolean onlineCompilation, RebuildListener onRebuildListener);

	/** 
	 * Rebuilds the Vocon instance according to the specified grammar.
	 *<br><br>
	 * @param grammar the grammar to load
	 * @param onRebuildListener listener to call once rebuild is complete or in case of error
	 */
	public abstract void loadGrammar(Grammar grammar, RebuildListener onRebuildListener);
	
	/**
	 * Same as {@link #loadGrammar(Grammar, RebuildListener)} but with extra control on word list loading.
	 */
	public abstract void loadGrammar(Grammar grammar, GrammarLoadParam params, RebuildListener onRebuildListener);

	/** Deprecated. Use the valid variant of the #loadGrammar method. */
	@Deprecated
	public abstract void loadGrammar(Grammar grammar, boolean onlineCompilation, RebuildListener onRebuildListener);

	/**
	 * Clears the loaded grammar.
	 * 
	 * @param callbackListener the listener to call when the grammar has been cleared 
	 */
	public abstract void clearGrammar(RebuildListener callbackListener);
  
	/**
	 * Cancel the current rebuild operation started by {@link #loadStateAndGrammar(Grammar, RebuildListener)}, {@link #loadGrammar(Grammar, RebuildListener)} 
	 * or {@link #saveState()}. 
	 */
	public abstract void cancelRebuild();
	 

	/**
	 * Sets engine parameters.
	 * 
	 * @param engineParams a map representing the extra vocon parameters.
	 * 
	 * @see VoconParam
	 * 
	 */
	public abstract void setFxParams( Map<VoconParam, Integer> engineParams);
	
	
	/**
	 * Sets context parameters.
	 * 
	 * @param contextParams a map representing the Vocon context parameters.
	 * 
	 * @see VoconParam
	 * 
	 */
	public abstract void setCtxParams( Map<VoconParam, Integer> contextParams);

	/**
	 * Starts recognition using the specified contexts and supports listening to speech detection signals.
	 * 
	 * @param audioSource source of the audio to be recognized.
	 * @param vcl list of context to be used for this recognition session
	 * @param sdListener the speech detection listener
	 * @param signalListener the signal listener
	 * @param resultListener the listener notified of results. 
	 */
	public abstract void startRecognition(AudioSource<AudioChunk> audioSource, List<VoconContext> vcl,SpeechDetectionListener sdListener, SignalListener signalListener, ResultListener resultListener);

	/**
	 * Same as {@link VoconRecognizer#startRecognition(AudioSource, List, SpeechDetectionListener, SignalListener, ResultListener)} but
	 * supports setting of simple parameters.
	 */
	public abstract void startRecognition(AudioSource<AudioChunk> audioSource, List<VoconContext> vcl, RecognitionParam recognizerParams, SpeechDetectionListener sdListener, SignalListener signalListener, ResultListener resultListener);

	/**
	 * Same as {@link VoconRecognizer#startRecognition(AudioSource, List, SpeechDetectionListener, SignalListener, ResultListener)} but
	 * supports setting of extra parameters.
	 */
	public abstract void startRecognition(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> params, List<VoconContext> vcl, SpeechDetectionListener sdListener, SignalListener signalListener, ResultListener resultListener);
	
	/** Cancels the current recognition. */
	public abstract void cancelRecognition();

	/** Stops the delivery of recognition results. */
	public abstract void stopRecognitionResults();

	/**
	 * Starts the Vocon fuzzy search
	 * <br><br>
	 *
	 * @param audioSource source of the audio to be used as input
	 * @param vc the context that defines the fuzzy table
	 * @param sdListener The speech detection listener, will be notified of speech detection events
	 * @param signalListener The signal listener, will be notified of signals
	 * @param resultListener The result listener, will be notified of recognition results and errors.
	 */
	public abstract void startFuzzyMatchRecognition(AudioSource<AudioChunk> audioSource, VoconContext vc, SpeechDetectionListener sdListener, SignalListener signalListener, ResultListener resultListener);

	/**
	 * Starts a timed recognition.
	 * <br><br>
	 * @param audioSource the audio to be used as input
	 * @param context the context to be used for this search
	 * @param sdListener the speech detection listener
	 * @param signalListener the signal listener
	 * @param resultListener the listener to notify when recognition has completed
	 *
	 */
	public abstract void startTimedRecognitionMode(AudioSource<AudioChunk> audioSource, VoconContext context, SpeechDetectionListener sdListener,  SignalListener signalListener, ResultListener resultListener);

	/**
	 * Starts speech detection with a timeout.
	 * @param audioSource the audio to be used as input
	 * @param timeoutMSec the timeout in milliseconds.
	 * @param sdListener the speech detection listener
	 * 
	 */
	public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, int timeoutMSec, SpeechDetectionListener sdListener);

	/**
	 * Starts speech detection.
	 * @param audioSource the audio to be used as input
	 * @param sdListener the speech detection listener
	 */
	public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, SpeechDetectionListener sdListener);

	/**
	 * Same as {@link #startSpeechDetection(AudioSource, SpeechDetectionListener)} with an additional parameter detectEndOfSpeech.
	 * @param detectEndOfSpeech true if speech end event should be detected.
	 * 
	 * @see #startSpeechDetection(AudioSource, int, SpeechDetectionListener)
	 * 
	 */	
	public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, boolean detectEndOfSpeech, SpeechDetectionListener sdListener);
	
	/**
	 * Same as {@link #startSpeechDetection(AudioSource, boolean, SpeechDetectionListener)} with a timeout and a SignalListener parameter.
	 * @param timeoutMSec the timeout in milliseconds.
	 * @param detectEnd true if speech end event should be detected. 
	 * @param sdListener SpeechDetectionListener to call on speech detection events.
	 * @param signalListener SignalListener to call on signal events.
	 * 
	 * @see #startSpeechDetection(AudioSource, int, SpeechDetectionListener)
	 * 
	 */	
	public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, int timeoutMSec, boolean detectEnd, SpeechDetectionListener sdListener,  SignalListener signalListener);
	
	/**
	 * Same as {@link #startSpeechDetection(AudioSource, int, SpeechDetectionListener)} with a SignalListener parameter.
	 * @param audioSource the audio to be used as input
	 * @param sdListener the callback to call when an event occurs while speech detection is active
	 * @param signalListener The listener to be notified of signal events
	 */	
	public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, int timoutMSec, SpeechDetectionListener sdListener, SignalListener signalListener);

	/**
	 * disable speech detection
	 */
	public abstract void stopListening();

	/**
	 * Enables or disables verbose Android logging.
	 * 
	 * @param verbose true to enable verbose logging
	 */
	public abstract void enableVerboseAndroidLogging(boolean verbose);


	/**
	 * Looks up the transcriptions of a word.
	 * 
	 * @param word the word to look up
	 * 
	 * @return the transcriptions of the word
	 */
	public abstract String[] lookupTranscriptions(String word);


	/**
	 * Start recognition in wakeup mode (Seamless Wakeup)
	 * 
	 * @param audioSource the source of the audio to be used
	 * @param wakeupPhrases WakeUp words
	 * @param wakeupMode the wakeup mode
	 * @param resultListener The listener object that will process the results or errors
	 */
	public abstract void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases, int wakeupMode, ResultListener resultListener);
	
	/**
	 * Same as {@link #startSeamlessWakeupMode(AudioSource, List, int, ResultListener)} but with control
	 * over wakeup parameters.
	 * 
	 * @param audioSource the source of the audio to be used
	 * @param engineParams the wakeup parameters to pass to vocon
	 * @param wakeupPhrases WakeUp words
	 * @param wakeupMode the wakeup mode
	 * @param resultListener The listener object that will process the results or errors
	 */
	public abstract void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams, List<String> wakeupPhrases, int wakeupMode, ResultListener resultListener);
	
	/**
	 * Same as {@link #startSeamlessWakeupMode(AudioSource, Map, List, int, ResultListener)} but with added extra sub context parameter. 
	 * 
	 * @param audioSource the source of the audio to be used
	 * @param engineParams the wakeup parameters to pass to vocon
	 * @param wakeupPhrases WakeUp words
	 * @param subContexts the vocon subcontext list to be used (refer to VoconContext)
	 * @param wakeupMode the wakeup mode
	 * @param resultListener The listener object that will process the results or errors
	 */
	public abstract void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams, List<String> wakeupPhrases, List<VoconContext> subContexts, int wakeupMode, ResultListener resultListener);
	

	/**
	 * Start recognition in wakeup mode (Seamless Wakeup). Same as 
	 * {@link #startSeamlessWakeupMode(AudioSource, List, int, ResultListener) startSeamlessWakeupMode} 
	 * except for the addition of a SignalListener.
	 * 
	 * @param audioSource the source of the audio to be used
	 * @param wakeupPhrases WakeUp words
	 * @param wakeupMode the wakeup mode
	 * @param resultListener The listener object that will process the results or errors
	 * @param signalListener The listener to be notified of signal events
	 */
	public abstract void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases, int wakeupMode, ResultListener resultListener, SignalListener signalListener);
	
	/**
	 * Start recognition in wakeup mode (Seamless Wakeup). Same as 
	 * {@link #startSeamlessWakeupMode(AudioSource, Map, List, int, ResultListener) startSeamlessWakeupMode} 
	 * except for the addition of a SignalListener.
	 * 
	 * @param audioSource the source of the audio to be used
	 * @param engineParams the wakeup parameters to pass to vocon
	 * @param wakeupPhrases WakeUp words
	 * @param wakeupMode the wakeup mode
	 * @param resultListener The listener object that will process the results or errors
	 * @param signalListener The listener to be notified of signal events
	 */
	public abstract void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams, List<String> wakeupPhrases, int wakeupMode, ResultListener resultListener, SignalListener signalListener);
	
	/**
	 * Start recognition in wakeup mode (Seamless Wakeup). Same as 
	 * {@link #startSeamlessWakeupMode(AudioSource, Map, List, List, int, ResultListener) startSeamlessWakeupMode} 
	 * except for the addition of a SignalListener.
	 * 
	 * @param audioSource the source of the audio to be used
	 * @param engineParams the wakeup parameters to pass to vocon
	 * @param wakeupPhrases WakeUp words
	 * @param subContexts the vocon subcontext list to be used (refer to VoconContext)
	 * @param wakeupMode the wakeup mode
	 * @param resultListener The listener object that will process the results or errors
	 * @param signalListener The listener to be notified of signal events
	 */
	public abstract void startSeamlessWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams, List<String> wakeupPhrases, List<VoconContext> subContexts, int wakeupMode, ResultListener resultListener, SignalListener signalListener);


	/**
	 * Start recognition in wakeup mode.
	 * 
	 * @param audioSource the source of the audio to be used
	 * @param wakeupPhrases WakeUp words
	 * @param wakeupMode the wakeup mode
	 * @param resultListener The listener object that will process the results or errors
	 */
	public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases, int wakeupMode, ResultListener resultListener);

	/**
	 * Same as {@link #startWakeupMode(AudioSource, List, int, ResultListener)} with a SignalListener.
	 * 
	 * @param audioSource the source of the audio to be used
	 * @param wakeupPhrases WakeUp words
	 * @param wakeupMode the wakeup mode
	 * @param resultListener The listener object that will process the results or errors
	 * @param signalListener The listener to be notified of signal events
	 */
	public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases, int wakeupMode, ResultListener resultListener, SignalListener signalListener);

	/**
	 * Start recognition in wakeup mode.  Same as {@link #startWakeupMode(AudioSource, List, int, ResultListener)} except provides 
	 * control over wakeup parameters.
	 * 
	 * @param audioSource the source of the audio to be used
	 * @param engineParams the wakeup parameters to pass to vocon
	 * @param wakeupPhrases WakeUp words
	 * @param wakeupMode the wakeup mode
	 * @param resultListener The listener object that will process the results or errors
	 */
	public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams, List<String> wakeupPhrases, int wakeupMode, ResultListener resultListener);

	/**
	 * Same as {@link #startWakeupMode(AudioSource, List, int, ResultListener)} but allow for both parameters control
	 * and for a signal listener.
	 * 
	 * @param audioSource the source of the audio to be used
	 * @param engineParams the wakeup parameters to pass to vocon
	 * @param wakeupPhrases WakeUp words
	 * @param wakeupMode the wakeup mode
	 * @param resultListener The listener object that will process the results or errors
	 * @param signalListener The listener to be notified of signal events
	 */
	public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams, List<String> wakeupPhrases, int wakeupMode, ResultListener resultListener, SignalListener signalListener);

	/**
	 * Same as {@link #startWakeupMode(AudioSource, List, int, ResultListener)} with an additional
	 * dropConServedAudio value.
	 * 
	 * @param audioSource the source of the audio to be used
	 * @param wakeupPhrases WakeUp words
	 * @param wakeupMode the wakeup mode
	 * @param dropConServedAudio the conserved audio value
	 * @param resultListener The listener object that will process the results or errors
	 */
	public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases, int wakeupMode, int dropConServedAudio, ResultListener resultListener);
	
	/**
	 * Same as {@link #startWakeupMode(AudioSource, List, int, int, ResultListener)} but with control
	 * over wakeup parameters.
	 * 
	 * @param audioSource the source of the audio to be used
	 * @param engineParams the wakeup parameters to pass to vocon
	 * @param wakeupPhrases WakeUp words
	 * @param wakeupMode the wakeup mode
	 * @param dropConServedAudio the conserved audio value
	 * @param resultListener The listener object that will process the results or errors
	 */
	public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams, List<String> wakeupPhrases, int wakeupMode, int dropConServedAudio, ResultListener resultListener);
	
	/**
	 * Same as {@link #startWakeupMode(AudioSource, List, int, int, ResultListener)} with a signal listener.
	 * 
	 * @param audioSource the source of the audio to be used
	 * @param wakeupPhrases WakeUp words
	 * @param wakeupMode the wakeup mode
	 * @param dropConServedAudio the conserved audio value
	 * @param resultListener The listener object that will process the results or errors
	 * @param signalListener The listener to be notified of signal events
	 */
	public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases, int wakeupMode, int dropConServedAudio, ResultListener resultListener, SignalListener signalListener);

	/**
	 * Same as {@link #startWakeupMode(AudioSource, Map, List, int, int, ResultListener)} with a signal listener.
	 * 
	 * @param audioSource the source of the audio to be used
	 * @param engineParams the wakeup parameters to pass to vocon
	 * @param wakeupPhrases WakeUp words
	 * @param wakeupMode the wakeup mode
	 * @param dropConServedAudio the conserved audio value
	 * @param resultListener The listener object that will process the results or errors
	 * @param signalListener The listener to be notified of signal events
	 */
	public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> engineParams, List<String> wakeupPhrases, int wakeupMode, int dropConServedAudio, ResultListener resultListener, SignalListener signalListener);
	
	// -------------------------------------------------------
	//			Listener definition
	// -------------------------------------------------------

	/**
	 * Listener for signal reporting. This listener gets both volume updates
	 * and signal warnings.
	 * 
	 * @see VoconWarning
	 */
	public static interface SignalListener
	{
		/**
		 * Called to send signal warnings to the client of the recognizer. 
		 * @param warning the warning caught during recognition
		 * @see VoconWarning
		 */
		void onWarning(VoconWarning warning);

		/**
		 * Called with the current volume value.
		 * @param volume the current volume value
		 */
		void onUpdate(float volume);
	}

	/**
	 * Listener that receives results and errors from the recognizer.
	 * 
	 * @see VoconRecognizer#startRecognition(AudioSource, List, SpeechDetectionListener, SignalListener, ResultListener)
	 * @see VoconRecognizer#startWakeupMode(AudioSource, List, int, ResultListener)
	 * @see VoconRecognizer#startSeamlessWakeupMode(AudioSource, List, int, ResultListener)
	 * @see VoconRecognizer#startTimedRecognitionMode(AudioSource, VoconContext, SpeechDetectionListener, SignalListener, ResultListener)
	 * @see VoconRecognizer#startFuzzyMatchRecognition(AudioSource, VoconContext, SpeechDetectionListener, SignalListener, ResultListener)
	 *
	 */
	public static interface ResultListener {
	    /**
	     * Called when an error is caught during the recognition process.
	     * 
	     * @see VoconError
	     */
		void onError(VoconError err);
		/**
		 * Called when a recognition occurs.
		 * 
		 * @param parseResult The result from recognition.
		 * 
		 */	
		void onResult(VoconResult parseResult);
		
	}
	
	/**
	* Listener on compile events
	*
	*/
	public static interface CompileListener
	{
		/**
		 * Called if there was an error during the compilation.
		 * 
		 * @param err the error caught while compiling
		 */
		void onError(VoconError err);

		/**
		 * Called when the context compilation has successfully completed.
		 * 
		 * @param contextPath path of the compiled context
		 */
		void onComplete(String contextPath);
		
	}
	
	
	
	/** 
	* Listener on the resource load event
	*/
	public static interface ResourceLoadListener
	{
		/** Notifies when the vocon resource was loaded.
		 * 
		 * @param engine the VoconRecognizer that called the listener.
		 * @param success false if the resource could not be loaded, true if it was loaded successfully.
		 */
		void onLoaded(VoconRecognizer engine, boolean success);
	}
	
	/** 
	 * 	Listener on the VoconRecognizer release event
	 */
	public static interface ReleaseListener
	{
		/**
		 * Called when the VoconRecognizer has been released.
		 * 
		 * @param engine the VoconRecognizer that called the listener.
		 */
		void onReleased(VoconRecognizer engine);
	} 

	/** 
	 * Listener on the VoconRecognizer loaded event
	 */
	public static interface InitializeListener
	{
		/** 
		 * Notifies whether initialization succeeded.
		 * 
		 * @param engine the VoconRecognizer that called the listener.
		 * @param success true if initialization succeeded, false otherwise
		 */
		void onLoaded(VoconRecognizer engine, boolean success);
	}
	
	/** 
	 * Listener on the clean operation
	 */
	public static interface CleanListener
	{
		/** 
		 * Notifies the clean operation has finished
		 */
		void onCleaned();
	}

	/** 
	 * Listener on the resource unloaded event
	 */
	public static interface ResourceReleaseListener
	{
		/**
		 * Notifies that the resource was released.
		 * 
		 * @param engine the VoconRecognizer that called the listener.
		 */
		void onReleased(VoconRecognizer engine);
	}

	
	/**
	 * Listener on a preload operation.
	 * 
	 * @see #preloadContext(VoconContext, PreloadContextListener)
	 */
	public static interface PreloadContextListener
	{
		/**
		 * Notifies whether context was preloaded successfully.
		 * 
		 * @param context the context that was preloaded
		 * @param success true if the context was loaded successfully, false otherwise
		 */
		void onPreloaded(VoconContext context, boolean success);
	}
	
	
	/**
	 * Listener on the saveState operation. 
	 * 
	 * @see VoconRecognizer#saveState(SaveListener)
	 */
	public static interface SaveListener
	{
		/**
		 * Called after the saveState operation has terminated.
		 * 
		 * @param engine the VoconRecognizer that called the listener.
		 * @param success true of the vocon engine state was saved successfully, false otherwise
		 */
		void onSaved(VoconRecognizer engine, boolean success);
	}
	
	
	/**
	* Listener on the 
	* {@link VoconRecognizer#loadGrammar(Grammar, RebuildListener)}, 
	* {@link VoconRecognizer#loadStateAndGrammar(Grammar, RebuildListener)} and 
	* {@link VoconRecognizer#loadState(RebuildListener)} operations. 
	* 
	*/
	public static interface RebuildListener
	{
		/**
		 * A word skipped during the rebuild
		 */
		public static class SkippedWord
		{
			/**
			 * SkippedWord exposes only getters and declares no constructor or setters, so callers
			 * cannot build or change one.
			 */
			private String slotId; // name of the slot
			private Word word; // the skipped word
			
			/**
			 * Get the id of the slot
			 */
			public String getSlotId() {
				// May be null if the field was never assigned.
				return slotId;
			}
			
			/**
			 * Get the skipped word
			 */
			public Word getWord() {
				return this.word;
			}
		}
		
		/**
	    * Called when the rebuild has finished successfully.
	    * 
	    * @param g the grammar
	    * @param unsuccessfulList the list of skipped words
	    */
		void onComplete(Grammar g, List<SkippedWord> unsuccessfulList);   

		/**
		* Called when the rebuild was canceled or an error occured.
		* 
		* @param err The error that caused the operation to fail. @see VoconError
		*/
		void onError(VoconError err);
 
	}
	
	/**
	 * Listener on the wakeup phrase check.
	 * 
	 * @see #checkWakeupPhrases(List, WakeupCheckListener)
	 */
	public static interface WakeupCheckListener
	{
		/** 
		 * Called when the check operation has finished.
		 * 
		 * @param result results of the command
		 */
		void onComplete(WakeupCheckResult result);
		
		/**
		 * Called if there was an error during the check.
		 * 
		 * @param error the error that caused the command not to complete
		 */
		void onError(VoconError error);
	}

	/**
	 * Language definitions.
	 */
	public static final class Languages extends VoconLanguages
	{
	}

    // -----------------------------------------------
	//						API METHODS
	// -----------------------------------------------

	/**
	 * Checks the given wakeup phrases.
	 * 
	 * @param wakeupPhrases the wakeup phrases to check
	 * @param checkWakeupPhrasesListener The callback for the result and error.
	 * 
	 */
	public abstract void checkWakeupPhrases(List<String> wakeupPhrases, WakeupCheckListener checkWakeupPhrasesListener);

	/**
	 * Returns a list of available models. 
	 * 
	 * @return a list of models.
	 */
	public abstract List<VoconModelInfo> getAvailableModels();

	/**
	 * Returns a list of availables models for the specified language. 
	 * 
	 * @param language the language used to filter.
	 * 
	 * @return a list of models.
	 */
	public abstract List<VoconModelInfo> getAvailableModels(VoconLanguage language);

    /**
	 * Clears the given slots.
	 * <br><br>
	 * @param slotList the list of slot names to be cleared
	 * @param cleanListener callback that will be invoked once the operation has finished
	 */

    public abstract void clean(List<String> slotList, CleanListener cleanListener);

    /**
	 * Clears a single slot.
	 * 
	 * @param slotId the name of the slot to be cleared
	 * @param cleanListener callback that will be invoked once the operation has finished
	 */

    public abstract void clean(String slotId, CleanListener cleanListener);
}
