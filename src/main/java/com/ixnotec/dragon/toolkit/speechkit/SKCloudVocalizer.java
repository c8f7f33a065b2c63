package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexDecoderPipe;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.SpeakerPlayerSink;
import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.CloudVocalizer;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.TtsSpec;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Plays TTS requests strictly one at a time from a FIFO queue. A non-null vocalizer field means a
 * request is in flight.
 */
public class SKCloudVocalizer {

	public final static class Language {

		private final String name;

		public Language(String name) {
			this.name = name;
		}
	}
	
	public final static class Voice {

		private final String name;

		public Voice(String name) {
			this.name = name;
		}
	}

	private final static class QueuedSpeech {

		final TtsSpec spec;
		final Object context;

		public QueuedSpeech(TtsSpec spec, Object context) {
			this.spec = spec;
			this.context = context;
		}
	}

	public interface Listener {

		void onSpeakingBegin(SKCloudVocalizer vocalizer, Object context);

		/**
		 * keepWaiting is true when more queued speech will follow this callback.
		 */
		void onSpeakingDone(SKCloudVocalizer vocalizer, boolean keepWaiting, TransactionError error, Object context);
	}

	private final LinkedList<QueuedSpeech> queue;
	private final Listener listener;
	private final CloudServices services;
	private final CloudConfig config;
	private CloudVocalizer vocalizer;
	private SpeexDecoderPipe decoder;
	private PlayerSink player;

	SKCloudVocalizer(CloudServices services, CloudConfig config, Listener listener) {

		this.services = services;
		this.config = config;
		this.listener = listener;
		this.queue = new LinkedList<QueuedSpeech>();
	}

	public void speakString(String text, boolean isSSML, Language language, Object context) {

		// Throws NullPointerException if language itself is null; only its name goes through the
		// check.
		Preconditions.checkNotNull("language", language.name);
		speakText(text, isSSML, language.name, null, context);
	}

	public void speakString(String text, boolean isSSML, Voice voice, Object context) {

		Preconditions.checkNotNull("voice", voice.name);
		speakText(text, isSSML, null, voice.name, context);
	}

	private void speakText(String text, boolean isSSML, String language, String voice, Object context) {

		Preconditions.checkNotNull("text", text);		
		
		Data.Dictionary textToRead = new Data.Dictionary();
		
		textToRead.put("tts_input", text);
		textToRead.put("tts_type", isSSML ? "ssml" : "text");
		
		Data.Dictionary ttsSettings = new Data.Dictionary();
		
		// The voice takes precedence; a language is sent only when no voice is given.
		if(voice != null){		
			ttsSettings.put("tts_voice", voice);
		}
		else{
			ttsSettings.put("tts_language", language);
		}		

		TtsSpec spec = new TtsSpec("NVC_TTS_CMD", ttsSettings, "TEXT_TO_READ", textToRead, AudioType.SPEEX_WB);
		
		speakString(spec, context);
	}

	public void speakString(TtsSpec spec, Object context) {

		Preconditions.checkNotNull("ttsSpec", spec);		
		
		// Rejects specs whose codec differs from the configured player codec.
		Preconditions.checkArgument("ttsSpec", "have the same audio output type of the SpeechKit object", spec.getAudioType().equals(config.playerCodec));

		this.queue.add(new QueuedSpeech(spec, context));

		// Playback is started only when idle. Otherwise the running request's onStopped picks up
		// the queue.
		if (this.vocalizer == null) {
			playNext();
		}
	}

	/**
	 * This cancels only the current item. Queued items stay, and the resulting player stop may
	 * trigger playNext.
	 */
	public void cancel() {

		stopPlayback();
	}

	private void stopPlayback() {

		if (vocalizer != null) {
			vocalizer.cancel();
		}
		if (player != null) {
			player.disconnectAudioSource();
			player.stopPlaying();
			player = null;
		}
		if (decoder != null) {
			decoder.disconnectAudioSource();
			decoder.release();
			decoder = null;
		}
	}

	private void playNext() {

		if (queue.isEmpty()) {
			return;
		}

		final CloudVocalizer vocalizer = new CloudVocalizer(services);
		this.vocalizer = vocalizer;

		final QueuedSpeech speech = queue.remove();

		AudioSource<AudioChunk> audioSource = vocalizer.generateTts(speech.spec, new CloudVocalizer.Listener() {
			@Override
			public void onProcessingStarted() {

			}

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(TransactionError error) {

				// The captured vocalizer is compared against the field so that callbacks from a
				// replaced transaction are ignored.
				if (SKCloudVocalizer.this.vocalizer != vocalizer) {
					return;
				}

				SKCloudVocalizer.this.vocalizer = null;

				// One error drops the whole queue. For example, with two queued items there are
				// three callbacks, with keepWaiting true, true and false.
				final int numRemoved = queue.size();
				final ArrayList<QueuedSpeech> removed = new ArrayList<QueuedSpeech>(queue);
				queue.clear();

				stopPlayback();
				if (listener != null) {
					listener.onSpeakingDone(SKCloudVocalizer.this, numRemoved > 0, error, speech.context);
					// each dropped speech is reported too; only the last one says nothing more follows
					int remaining = numRemoved - 1;
					for (QueuedSpeech removedSpeech : removed) {
						listener.onSpeakingDone(SKCloudVocalizer.this, remaining > 0, error, removedSpeech.context);
						remaining--;
					}
				}
			}
		});

		// Speex output must be decoded before the speaker. Other encodings play directly.
		if (speech.spec.getAudioType().encoding == AudioType.Encoding.SPEEX) {
			this.decoder = new SpeexDecoderPipe();
			this.decoder.connectAudioSource(audioSource);
			this.player = new SpeakerPlayerSink(this.decoder.getAudioType());
			this.player.connectAudioSource(this.decoder);
		}
		else {
			this.player = new SpeakerPlayerSink(audioSource.getAudioType());
			this.player.connectAudioSource(audioSource);
		}

		this.player.startPlaying(new PlayerSink.Listener() {
			@Override
			public void onStarted(final PlayerSink sink) {

				if (vocalizer != SKCloudVocalizer.this.vocalizer) {
					return;
				}

				if (listener != null) {
					listener.onSpeakingBegin(SKCloudVocalizer.this, speech.context);
				}
			}

			@Override
			public void onStopped(PlayerSink sink) {

				if (vocalizer != SKCloudVocalizer.this.vocalizer) {
					return;
				}

				// The field is cleared before playNext so that the next request can install its
				// own vocalizer.
				SKCloudVocalizer.this.vocalizer = null;
				stopPlayback();
				if (listener != null) {
					listener.onSpeakingDone(SKCloudVocalizer.this, !queue.isEmpty(), null, speech.context);
				}

				playNext();
			}
		});
	}
}
