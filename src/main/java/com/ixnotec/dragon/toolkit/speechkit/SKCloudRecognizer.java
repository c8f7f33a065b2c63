package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioEnergyListener;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.audio.pipes.AudioEnergyCalculatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.EndPointerPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.ixnotec.dragon.toolkit.audio.sources.MicrophoneRecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.StreamingFileRecorderSource;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * Records through speex, optionally ends on a detected end of speech, and sends the audio to cloud
 * recognition. Each instance runs at most one recognition; once finished it cannot be started
 * again.
 */
public final class SKCloudRecognizer {
	
    public interface Listener {    	

		public void onResult(SKCloudRecognizer recognizer, CloudRecognitionResult result);
		
		public void onListeningStart(SKCloudRecognizer recognizer);
		public void onListeningStop(SKCloudRecognizer recognizer);
		
		public void onError(SKCloudRecognizer recognizer, CloudRecognitionError error);		
    }	
    
    public final static class PromptTypes{
		public static final int START_LISTENING = 0;
		public static final int STOP_LISTENING = 1;
		public static final int RESULT = 2;
		public static final int ERROR = 3;    	
    }
       
    public final static class EndPointerTypes{
		public static final int NONE = 0;
		public static final int LONG = 1;    	    	
    }
    
    /**
     * The started and finished flags are one-way, so each object handles a single session.
     */
    private boolean started;
	private boolean finished;    
    private boolean listeningStopped;
    
    private float audioLevel;
    
    private final CloudServices services;
    private final int endPointerType;
    private final RecogSpec spec;
    private final Listener listener;
    
    private final CloudRecognizer recognizer;
    private final RecorderSource<AudioChunk> recorder;
    private final AudioEnergyCalculatorPipe energyCalculator;
    private final SpeexEncoderPipe encoder;
    
    private EndPointerPipe endPointer;
    
    private SKPrompt startPrompt;
    private SKPrompt stopPrompt;
    private SKPrompt resultPrompt;
    private SKPrompt errorPrompt;
    
    private SKPrompt currentPrompt;
    
    
	/**
	 * A null audioFile means the microphone is used; otherwise the file is streamed as 16 kHz PCM,
	 * looping if asked.
	 */
	SKCloudRecognizer(CloudServices services, RecogSpec spec, int endPointerType, String audioFile, boolean loopAudioFile, Listener listener) {
				
		this.services = services;
		this.recognizer = new CloudRecognizer(services);
		
		if(audioFile == null){
			this.recorder = new MicrophoneRecorderSource(AudioType.PCM_16k);		
		}
		else{
			this.recorder = new StreamingFileRecorderSource(AudioType.PCM_16k, audioFile, loopAudioFile);
		}
		
		this.energyCalculator = new AudioEnergyCalculatorPipe(new AudioEnergyListener(){

			@Override
			public void onEnergyLevelAvailable(float energyLevel, boolean isSpeech) {
				// This is only stored for getAudioLevel polling. It is written from the energy
				// callback without any synchronization.
				SKCloudRecognizer.this.audioLevel = energyLevel;				
			}});	
		
		this.encoder = new SpeexEncoderPipe();
		
		this.spec = spec;
		this.endPointerType = endPointerType;
		this.listener = listener;
	}
			
	/**
	 * An unknown type is silently ignored. Prompts are one-shot and are cleared once played or
	 * when the recognition finishes.
	 */
	public void setPrompt(int type, SKPrompt prompt){
		
		switch(type){
		
		case PromptTypes.START_LISTENING:
			this.startPrompt = prompt;
			break;
			
		case PromptTypes.STOP_LISTENING:
			this.stopPrompt = prompt;
			break;
			
		case PromptTypes.RESULT:
			this.resultPrompt = prompt;
			break;
			
		case PromptTypes.ERROR:
			this.errorPrompt = prompt;
			break;			
		}
	}
    
    public float getAudioLevel(){    
    	return audioLevel;
    }	
    
    public void start() {    	
    	// Both checks are needed. After finish() the started flag stays true, and a cancel without
    	// start leaves finished true.
    	Preconditions.checkState(this,!started, "Already started");
    	Preconditions.checkState(this,!finished,"Already finished");
    	
    	started = true;
    	listeningStopped = false;
    	   
        this.recorder.startRecording(new RecorderSource.Listener<AudioChunk>() {
		    public void onError(RecorderSource<AudioChunk> recorderSource) {}
		    public void onStopped(RecorderSource<AudioChunk> recorderSource) {}

			// The pipes are connected only once the start prompt is done, so the prompt is not
			// recorded and listening begins after it.
			public void onStarted(RecorderSource<AudioChunk> recorderSource) {    				
				// A cancel can come before the recorder reports started; in that case the pipes
				// are never connected.
				if (SKCloudRecognizer.this.finished) {
					return;
				}

				if (SKCloudRecognizer.this.startPrompt != null) {
					SKCloudRecognizer.this.currentPrompt = SKCloudRecognizer.this.startPrompt;
					// The prompt is cleared before it starts so it plays only once.
					SKCloudRecognizer.this.startPrompt = null;
					SKCloudRecognizer.this.currentPrompt.start(new SKPrompt.DoneListener() {
						@Override
						public void onDone(SKPrompt prompt) {
							if (SKCloudRecognizer.this.finished) {
								return;
							}							
							SKCloudRecognizer.this.currentPrompt = null;

							SKCloudRecognizer.this.energyCalculator.connectAudioSource(SKCloudRecognizer.this.recorder);
							SKCloudRecognizer.this.encoder.connectAudioSource(SKCloudRecognizer.this.energyCalculator);
							SKCloudRecognizer.this.listener.onListeningStart(SKCloudRecognizer.this);
							};							
					});					
				}
				else {
					SKCloudRecognizer.this.energyCalculator.connectAudioSource(SKCloudRecognizer.this.recorder);
					SKCloudRecognizer.this.encoder.connectAudioSource(SKCloudRecognizer.this.energyCalculator);
					SKCloudRecognizer.this.listener.onListeningStart(SKCloudRecognizer.this);					
				}				
			}
        });
        
        // The end pointer sits after the encoder, so the recognizer reads from it instead of
        // straight from the encoder.
        if(this.endPointerType != EndPointerTypes.NONE){
        	this.endPointer = new EndPointerPipe(new SpeechDetectionListener() {
    			public void onStartOfSpeech() {
    				if (SKCloudRecognizer.this.finished) {
    					return;
    				}    				
    			};
    			
    			// On end of speech the chain is torn down from the far end inward, then
    			// stopListening is called, which may call onListeningStop.
    			public void onEndOfSpeech() {
    				if (SKCloudRecognizer.this.finished) {
    					return;
    				}
    				if(SKCloudRecognizer.this.endPointer != null){
    					SKCloudRecognizer.this.endPointer.disconnectAudioSource();
    				}    				
    				SKCloudRecognizer.this.encoder.disconnectAudioSource();
    				SKCloudRecognizer.this.energyCalculator.disconnectAudioSource();
    				stopListening();
    			};
    		});
        	this.endPointer.connectAudioSource(this.encoder);
        }
        
        // Recognition begins before any audio flows, since the pipes are connected later in the
        // recorder's onStarted.
        this.recognizer.startRecognition(spec, this.endPointer != null ? this.endPointer : this.encoder, new CloudRecognizer.Listener() {

			@Override
			public void onResult(CloudRecognitionResult result) {
				if (SKCloudRecognizer.this.finished) {
					return;
				}
				
				if (SKCloudRecognizer.this.resultPrompt != null) {
					SKCloudRecognizer.this.resultPrompt.start(null);
					SKCloudRecognizer.this.resultPrompt = null;
				}
				
				// finish runs before the listener callback, so a listener that calls cancel or
				// start sees the finished state.
				finish();				
				listener.onResult(SKCloudRecognizer.this, result);
			}

			@Override
			public void onError(CloudRecognitionError error) {
				// Errors that arrive after finishing are still passed to the listener, but without
				// the error prompt.
				if (SKCloudRecognizer.this.finished) {
					finish();					
				}
				else {
					if (SKCloudRecognizer.this.errorPrompt != null) {
						SKCloudRecognizer.this.errorPrompt.start(null);
						SKCloudRecognizer.this.errorPrompt = null;
					}
					finish();									
				}
				listener.onError(SKCloudRecognizer.this, error);
			}
			
			@Override
			public void onTransactionIdGenerated(String tid) {}
        });
    }
    
	/**
	 * This may run twice, once from the end pointer and once from the caller. The listeningStopped
	 * flag makes the second call do nothing.
	 */
	public void stopListening() {
        Preconditions.checkState(this,this.started,"Not started yet");       
    	
        if(this.listeningStopped){
			return;
		}
        
        this.listeningStopped = true;
        
		// After finish, processResult would act on a cancelled recognizer, so only a warning is
		// logged.
		if (!this.finished) {
			this.recognizer.processResult();			
			this.recorder.stopRecording();
		} else {
			Logger.warn(this, "current recognition has been already processed");
		}
		
		this.listener.onListeningStop(this);

		if (this.stopPrompt != null) {
			// The stop prompt replaces any start prompt still playing, and that start prompt's
			// done callback is then dropped.
			if (this.currentPrompt != null) {
				this.currentPrompt.cancel();
			}

			this.currentPrompt = this.stopPrompt;
			this.stopPrompt = null;

			this.currentPrompt.start(new SKPrompt.DoneListener() {
				@Override
				public void onDone(SKPrompt prompt) {
					if (SKCloudRecognizer.this.finished) {
						return;
					}

					// The reference is cleared only if no other prompt has replaced this one in
					// the meantime.
					if (prompt == SKCloudRecognizer.this.currentPrompt) {
						SKCloudRecognizer.this.currentPrompt = null;
					}
				}
			});
		}
    }

	public void cancel() {
        if (this.finished) {
        	return;
        }

        this.finish();
	}
	
	/**
	 * This call is idempotent. It cancels the active prompt, drops pending ones and releases the
	 * recorder, the recognizer and the encoder.
	 */
	private void finish(){
		
		if (this.finished) {
			return;
		}
	
		this.finished = true;
	
		if (this.currentPrompt != null) {
			this.currentPrompt.cancel();
			this.currentPrompt = null;
		}
	
		this.startPrompt = null;
		this.stopPrompt = null;
		this.resultPrompt = null;
		this.errorPrompt = null;
		
		this.recorder.stopRecording();
		this.recognizer.cancel();
		this.encoder.release();	
	}             
}
