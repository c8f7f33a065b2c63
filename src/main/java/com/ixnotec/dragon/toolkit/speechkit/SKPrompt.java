package com.ixnotec.dragon.toolkit.speechkit;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Vibrator;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.SpeakerPlayerSink;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;

import java.util.LinkedList;

/**
 * A cue played around recognition. start sets a one-shot done listener, and cancel drops it so no
 * callback fires.
 */
public abstract class SKPrompt {

	interface DoneListener {

		void onDone(SKPrompt prompt);
	}

	private DoneListener doneListener;

	SKPrompt() {}

	final void start(DoneListener l) {

		this.doneListener = l;

		onStart();
	}

	final void cancel() {

		this.doneListener = null;

		onCancel();
	}

	protected final void done() {

		// The listener is cleared after it is called, so a second done() does nothing. A listener
		// that restarts this prompt inside onDone loses its new listener.
		if (this.doneListener != null) {
			this.doneListener.onDone(this);
			this.doneListener = null;
		}
	}

	protected abstract void onStart();

	protected abstract void onCancel();	

	static final class VocalizerPrompt extends SKPrompt {

		private final Vocalizer vocalizer;
		private final String text;

		private PlayerSink player;

		VocalizerPrompt(Vocalizer vocalizer, String text) {

			this.vocalizer = vocalizer;
			this.text = text;
		}

		@Override
		protected final void onStart() {

			// The TTS output is played directly through the speaker in its own audio type.
			AudioSource<AudioChunk> source = this.vocalizer.generateTts(this.text, null, null);

			this.player = new SpeakerPlayerSink(source.getAudioType());
			this.player.connectAudioSource(source);

			this.player.startPlaying(new PlayerSink.Listener() {
				@Override
				public void onStarted(PlayerSink sink) {
				}

				@Override
				public void onStopped(PlayerSink sink) {

					VocalizerPrompt.this.player = null;
					done();
				}
			});
		}

		@Override
		protected final void onCancel() {

			if (this.player != null) {
				// Playback is only disconnected here, so done() still runs if the player reports
				// stopped.
				this.player.disconnectAudioSource();
				this.player = null;
			}
		}
	}

	public static class Vibrate extends SKPrompt {

		private final int duration;
		private Vibrator vibrator;
		private Handler handler;
		private Runnable stopTask;

		public Vibrate(Context context, int durationInMilliseconds) {

			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

			duration = durationInMilliseconds;
		}

		@Override
		protected void onStart() {

			// With no vibrator service the prompt completes at once, so callers never hang.
			if (vibrator == null) {
				Logger.error(this, "Unable to get vibrator service");
				done();
				return;
			}

			vibrator.vibrate(duration);

			handler = new Handler();
			stopTask = new Runnable() {

				@Override
				public void run() {

					handler = null;
					stopTask = null;
					done();
				}
			};

			// Done fires after the duration in milliseconds, for example 200 ms later. The Handler
			// needs a Looper on the calling thread.
			handler.postDelayed(stopTask, duration);
		}

		@Override
		protected void onCancel() {

			if (vibrator != null) {
				vibrator.cancel();
				// After cancel the vibrator is cleared, so a later start completes at once without
				// vibrating.
				vibrator = null;
			}

			if (handler != null) {
				handler.removeCallbacks(stopTask);
				handler = null;
				stopTask = null;
			}
		}
	}

	public static class Composite extends SKPrompt {

		private final LinkedList<SKPrompt> prompts = new LinkedList<SKPrompt>();
		private SKPrompt current;

		/**
		 * The prompts are consumed as they play, so a Composite can be played only once.
		 */
		public void addPrompt(SKPrompt prompt) {

			this.prompts.add(prompt);
		}

		@Override
		protected void onStart() {

			// An empty composite completes at once instead of failing in remove().
			if (this.prompts.isEmpty()) {
				Logger.warn(this, "Composite prompt is empty");
				done();
				return;
			}

			playNext();
		}

		@Override
		protected void onCancel() {

			this.prompts.clear();

			if (this.current != null) {
				this.current.cancel();
				this.current = null;
			}
		}

		private void playNext() {

			// Prompts play in the order they were added, each starting from the previous one's
			// done callback.
			this.current = this.prompts.remove();
			this.current.start(new SKPrompt.DoneListener() {
				@Override
				public void onDone(SKPrompt prompt) {

					Composite.this.current = null;
					if (Composite.this.prompts.isEmpty()) {
						done();
					}
					else {
						playNext();
					}
				}
			});
		}
	}

	public static class MediaAudio extends SKPrompt {

		/**
		 * The descriptor is ignored; starting this prompt only logs an error and completes.
		 */
		public MediaAudio(AssetFileDescriptor assetDescriptor) {

		}

		@Override
		protected void onStart() {

			Logger.error(this, "Audio prompts not implemented");
			done();
		}

		@Override
		protected void onCancel() {

		}
	}

	public static class SourceAudio extends SKPrompt {

		private final AudioSource<AudioChunk> source;

		private PlayerSink player;

		/**
		 * The player is wired up here, so each instance can be played once. After it stops the
		 * player is cleared, and a restart would throw NullPointerException.
		 */
		public SourceAudio(AudioSource<AudioChunk> source) {

			this.source = source;
			this.player = new SpeakerPlayerSink(this.source.getAudioType());
			this.player.connectAudioSource(this.source);
		}

		@Override
		protected void onStart() {

			this.player.startPlaying(new PlayerSink.Listener() {
				@Override
				public void onStarted(PlayerSink sink) {
	
				}

				@Override
				public void onStopped(PlayerSink sink) {

					SourceAudio.this.player = null;
					done();
				}
			});
		}

		@Override
		protected void onCancel() {

			if (this.player != null) {
				this.player.disconnectAudioSource();
				this.player = null;
			}
		}
	}
}
