package com.nortetia.roav.charger.viva.nuance.handler;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dortevex.hsv.speech.RecognitionResult;
import com.dortevex.hsv.speech.util.NuanceLog;
import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.call.manager.CallManager;
import com.nortetia.roav.charger.viva.call.utils.CallUtil;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.home.event.SwitchSkinEvent;
import com.nortetia.roav.charger.viva.interaction.event.WakeupAppToFrontEvent;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeStateWatcher;
import com.nortetia.roav.charger.viva.nuance.utils.OrderUtil;
import com.nortetia.roav.charger.viva.spotify.SpotifyManager;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.voice.MixItem;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ResultHandler {

	private static final String TAG = "ResultHandler:";

	/**
	 * Routes a recognition result by its intent string; an intent not listed here is dropped with
	 * no reply, and a null intent makes the string switch throw.
	 */
	public static void handlerResult(Context context, RecognitionResult result) {
		NuanceLog.i("result.intent = " + result.intent);
		NuanceLog.i("result.action = " + result.action);
		NuanceLog.i("result.literal = " + result.literal);

		switch (result.intent) {
			case "stop":
				handlerStop(context, result);
				break;
			case "media_control_idle":
				handlerMediaControl(context, result);
				break;
			case "open":
				handlerOpen(context, result);
				break;
			case "special":
				handlerSpecial(context, result);
				break;
			case "call":
			case "name_or_number":
			case "call_which_phone_number_words":
			case "call_candidate_words":
				handlerCall(context, result);
				break;
			case "ui_mode":
				handlerUIMode(context, result);
				break;
		}
	}

	private static void handlerMediaControl(Context context, RecognitionResult result) {
		// Action codes in the 700s pick the media command; 706 (resume) deliberately shares the
		// plain play path with 701.
		switch (result.action) {
			case 701:
				Tracker.sendEvent("LASR_Intent_PlaySpotify");
				spotifyPlay(context);
				break;
			case 702:
				Tracker.sendEvent("LASR_Intent_PlaySpecificSpotify");
				spotifyPlay(context, true);
				break;
			case 703:
				Tracker.sendEvent("LASR_Intent_Pause");
				spotifyStop(context);
				break;
			case 704:
				Tracker.sendEvent("LASR_Intent_Next");
				spotifyNext(context);
				break;
			case 705:
				Tracker.sendEvent("LASR_Intent_Previous");
				spotifyPre(context);
				break;
			case 706:
				Tracker.sendEvent("LASR_Intent_Resume");
				spotifyPlay(context);
				break;
			case 707:
				Tracker.sendEvent("LASR_Intent_PlayingTitle");
				spotifyPlayingTitle(context);
				break;
		}
	}

	private static void spotifyPlay(Context context) {
		spotifyPlay(context, false);
	}

	private static void spotifyPlay(Context context, boolean isSpecific) {
		boolean canPlay = checkPlay();
		NuanceLog.i("spotifyPlay canPlay = " + canPlay);
		if (!canPlay) return;
		// Below API 26 Spotify is launched only when its essential service is absent; from API 26
		// on it is always launched before playback is requested.
		if (Build.VERSION.SDK_INT < 26) {
			if (OrderUtil.isHasSpotifyEssentialService(context)) {
				NuanceLog.i("spotifyPlay < 8.0 isHasSpotifyEssentialService true");
			} else {
				NuanceLog.i("spotifyPlay < 8.0 isHasSpotifyEssentialService false");
				OrderUtil.openSpotify(context);
			}
		} else {
			NuanceLog.i("spotifyPlay >= 8.0 openSpotify");
			OrderUtil.openSpotify(context);
		}
		reallyPlaySpotify(context, isSpecific);
	}


	/**
	 * Playback waits until the recognizer reports state 6, so the spoken prompt queued below is
	 * not cut off; the watcher unregisters itself after firing once.
	 */
	private static void reallyPlaySpotify(Context context, boolean isSpecific) {
		NuanceLog.i("reallyPlaySpotify，isSpecific " + isSpecific);
		// Start Spotify playback once recognition has returned to state 6
		RecognizeStateWatcher watcher = new RecognizeStateWatcher() {
			@Override
			protected void handleState(int previous, int current) {
				if (current == 6) {
					// The AVS music queue is cleared and interrupted first so that two music
					// sources do not play at once.
					AVSManager.getInstance().clearMusicQueue();
					AVSManager.getInstance().interruptMusic();
					SpotifyManager.getInstance().playSpotify();
					unwatch();
				}
			}
		};
		// The watcher must be registered before the prompt is spoken, or a state change to 6 could
		// pass unseen and playback would never start.
		watcher.watch();
		if (isSpecific) {
			speakPlaySpecificSpotify();
		} else {
			speakPlaySpotify();
		}
	}

	private static void spotifyPlayingTitle(Context context) {
		NuanceLog.i("spotifyPlayingTitle");
		String title = SpotifyManager.getInstance().getMusicTitle();
		String artist = SpotifyManager.getInstance().getArtist();
		// The title and artist are spoken only when they contain a letter or digit; otherwise a
		// fixed apology clip is played instead.
		if (isTextCanSpeak(title)) {
			if (isTextCanSpeak(artist)) {
				VoiceSpeakManager.getInstance().speakText("This is " + title + " by " + artist, 2);
			} else {
				VoiceSpeakManager.getInstance().speakText("This is " + title, 2);
			}
		} else {
			VoiceSpeakManager.getInstance().speakAudio(R.raw.spotify_sorry_i_dont_know_about_that, 2);
		}
	}

	private static void speakPlaySpotify() {
		NuanceLog.i("speakPlaySpotify");
		String title = SpotifyManager.getInstance().getMusicTitle();
		String artist = SpotifyManager.getInstance().getArtist();
		// The fixed intro clip always plays; title and artist are appended as text only when they
		// are speakable, degrading to the title alone, then to the clip alone.
		if (isTextCanSpeak(title)) {
			if (isTextCanSpeak(artist)) {
				List<MixItem> mixItemList = new ArrayList<>();
				mixItemList.add(MixItem.obtainAudio(R.raw.spotify_getting_the_last_spotify_you_listened_to));
				mixItemList.add(MixItem.obtainText(title + " by " + artist));
				VoiceSpeakManager.getInstance().speakMix(mixItemList, 2);
			} else {
				List<MixItem> mixItemList = new ArrayList<>();
				mixItemList.add(MixItem.obtainAudio(R.raw.spotify_getting_the_last_spotify_you_listened_to));
				mixItemList.add(MixItem.obtainText(title));
				VoiceSpeakManager.getInstance().speakMix(mixItemList, 2);
			}
		} else {
			VoiceSpeakManager.getInstance().speakAudio(R.raw.spotify_getting_the_last_spotify_you_listened_to, 2);
		}
	}

	private static void speakPlaySpecificSpotify() {
		NuanceLog.i("speakPlaySpecificSpotify");
		String title = SpotifyManager.getInstance().getMusicTitle();
		String artist = SpotifyManager.getInstance().getArtist();
		// Same fallback order as the plain play prompt, but using the clip that says specific
		// playlists are unsupported.
		if (isTextCanSpeak(title)) {
			if (isTextCanSpeak(artist)) {
				List<MixItem> mixItemList = new ArrayList<>();
				mixItemList.add(MixItem.obtainAudio(R.raw.spotify_specific_playlist_is_not_supported_in_this_beta_version_now_getting_the_last_spotify_yo));
				mixItemList.add(MixItem.obtainText(title + " by " + artist));
				VoiceSpeakManager.getInstance().speakMix(mixItemList, 2);
			} else {
				List<MixItem> mixItemList = new ArrayList<>();
				mixItemList.add(MixItem.obtainAudio(R.raw.spotify_specific_playlist_is_not_supported_in_this_beta_version_now_getting_the_last_spotify_yo));
				mixItemList.add(MixItem.obtainText(title));
				VoiceSpeakManager.getInstance().speakMix(mixItemList, 2);
			}
		} else {
			VoiceSpeakManager.getInstance().speakAudio(R.raw.spotify_specific_playlist_is_not_supported_in_this_beta_version_now_getting_the_last_spotify_yo, 2);
		}
	}

	private static void speakNoInstallSpotify() {
		NuanceLog.i("speakNoInstallSpotify");
		VoiceSpeakManager.getInstance().speakAudio(R.raw.spotify_sorry_i_cant_play_spotify_without_the_spotify_app, 2);
	}

	private static void speakPreparingSpotify() {
		NuanceLog.i("speakPreparingSpotify");
		VoiceSpeakManager.getInstance().speakAudio(R.raw.spotify_sorry_spotify_app_is_getting_ready_please_ask_again, 2);
	}

	private static void speakNullSpotify() {
		NuanceLog.i("speakNullSpotify");
		VoiceSpeakManager.getInstance().speakAudio(R.raw.spotify_there_are_no_songs_in_your_spotify_library, 2);
	}

	private static void speakErrorSpotify() {
		NuanceLog.i("speakErrorSpotify");
		VoiceSpeakManager.getInstance().speakAudio(R.raw.spotify_theres_something_wrong_with_your_spotify_app_please_check_and_update_to_the_latest_vers, 2);
	}

	private static void speakNoSkip() {
		NuanceLog.i("speakNoSkip");
		VoiceSpeakManager.getInstance().speakAudio(R.raw.spotify_i_cant_skip_to_the_next_song, 2);
	}

	private static void speakNoPre() {
		NuanceLog.i("speakNoPre");
		VoiceSpeakManager.getInstance().speakAudio(R.raw.spotify_i_cant_back_to_the_last_song, 2);
	}

	private static void speakSpotifyErrorToken() {
		NuanceLog.i("speakSpotifyErrorToken");
		VoiceSpeakManager.getInstance().speakAudio(R.raw.spotify_spotify_couldnt_controlled_by_roav_viva_in_this_phones_system_please_update_os_version_, 2);
	}

	/**
	 * Null or empty text is rejected; e.g. "!!!" fails while "Song 2" passes, because at least one
	 * ASCII letter or digit is required.
	 */
	private static boolean isTextCanSpeak(String text) {
		if (TextUtils.isEmpty(text)) return false;
		return text.matches(".*[A-Za-z0-9]+.*");
	}

	/**
	 * Pause skips checkPlay, so it runs and gives no spoken error whatever the connection state
	 * is.
	 */
	private static void spotifyStop(Context context) {
		NuanceLog.i("spotifyStop");
		spotifyControlOpen(context);
		SpotifyManager.getInstance().pauseSpotify();
	}

	private static void spotifyNext(Context context) {
		NuanceLog.i("spotifyNext");
		boolean canPlay = checkPlay();
		NuanceLog.i("spotifyNext canPlay = " + canPlay);
		if (!canPlay) return;
		spotifyControlOpen(context);
		// State 4 is the only state where skip is attempted; any other passing state falls back to
		// starting playback.
		if (SpotifyManager.getInstance().getSpotifyState() == 4) {
			if (SpotifyManager.getInstance().canNext()) {
				SpotifyManager.getInstance().nextSpotify();
			} else {
				speakNoSkip();
			}
		} else {
			NuanceLog.i("spotifyNext is not Playing, spotifyPlay");
			reallyPlaySpotify(context, false);
		}
	}

	private static void spotifyControlOpen(Context context) {
		// Unlike spotifyPlay, from API 26 on nothing is launched here; control commands assume
		// Spotify is already reachable.
		if (Build.VERSION.SDK_INT < 26) {
			if (OrderUtil.isHasSpotifyEssentialService(context)) {
				NuanceLog.i("spotifyControlOpen < 8.0 isHasSpotifyEssentialService true");
			} else {
				NuanceLog.i("spotifyControlOpen < 8.0 isHasSpotifyEssentialService false");
				OrderUtil.openSpotify(context);
			}
		} else {
			NuanceLog.i("spotifyControlOpen >= 8.0");
		}
	}

	private static void spotifyPre(Context context) {
		NuanceLog.i("spotifyPre");
		boolean canPlay = checkPlay();
		NuanceLog.i("spotifyPre canPlay = " + canPlay);
		if (!canPlay) return;
		spotifyControlOpen(context);
		if (SpotifyManager.getInstance().getSpotifyState() == 4) {
			if (SpotifyManager.getInstance().canPre()) {
				SpotifyManager.getInstance().preSpotify();
			} else {
				speakNoPre();
			}
		} else {
			NuanceLog.i("spotifyPre is not Playing, spotifyPlay");
			reallyPlaySpotify(context, false);
		}
	}

	/**
	 * Returns true only for states not handled below; each failing state speaks its own reason
	 * first, so callers must return without further speech.
	 */
	private static boolean checkPlay() {
		int state = SpotifyManager.getInstance().getSpotifyState();
		// States -1 and 0 also trigger a reconnect when Spotify is installed; state 1 only asks
		// the user to retry.
		if (state == -1) {
			if (SpotifyManager.getInstance().isInstallSpotify()) {
				speakPreparingSpotify();
				SpotifyManager.getInstance().connect();
				return false;
			} else {
				speakNoInstallSpotify();
				return false;
			}
		} else if (state == 1) {
			if (SpotifyManager.getInstance().isInstallSpotify()) {
				speakPreparingSpotify();
				return false;
			} else {
				speakNoInstallSpotify();
				return false;
			}
		} else if (state == 0) {
			if (SpotifyManager.getInstance().isInstallSpotify()) {
				speakErrorSpotify();
				SpotifyManager.getInstance().connect();
				return false;
			} else {
				speakNoInstallSpotify();
				return false;
			}
		} else if (state == 5) {
			speakSpotifyErrorToken();
			SpotifyManager.getInstance().connect();
			return false;
		} else if (state == 2) {
			speakNullSpotify();
			return false;
		}
		return true;
	}

	private static void handlerSpecial(Context context, RecognitionResult result) {
		switch (result.action) {
			case 601:
				interceptDropIn();
				break;
		}
	}

	private static void interceptDropIn() {
		NuanceLog.i("interceptDropIn");
		VoiceSpeakManager.getInstance().speakAudio(R.raw.calling_drop_in_is_not_supported_on_this_device, 2);
	}

	private static void handlerUIMode(Context context, RecognitionResult result) {
		switch (result.action) {
			case 501:
				switchDayMode(context);
				break;
			case 502:
				switchNightMode(context);
				break;
		}
	}

	private static void switchNightMode(Context context) {
		// Both branches post the same event whatever the stored mode is; the stored mode picks
		// only which confirmation is spoken.
		if (AppConfig.getNightSkinMode(context)) {
			EventBus.getDefault().post(new SwitchSkinEvent("NIGHT_MODE", true));
			VoiceSpeakManager.getInstance().speakAudio(R.raw.others_now_is_night_mode_there_is_nothing_to_be_changed, 2);
		} else {
			EventBus.getDefault().post(new SwitchSkinEvent("NIGHT_MODE", true));
			VoiceSpeakManager.getInstance().speakAudio(R.raw.others_night_mode_is_enable_now, 2);
		}
	}

	private static void switchDayMode(Context context) {
		if (AppConfig.getNightSkinMode(context)) {
			EventBus.getDefault().post(new SwitchSkinEvent("DAY_MODE", true));
			VoiceSpeakManager.getInstance().speakAudio(R.raw.others_day_mode_is_enable_now, 2);
		} else {
			EventBus.getDefault().post(new SwitchSkinEvent("DAY_MODE", true));
			VoiceSpeakManager.getInstance().speakAudio(R.raw.others_now_is_day_mode_there_is_nothing_to_be_changed, 2);
		}
	}

	private static void handlerStop(Context context, RecognitionResult result) {
		switch (result.action) {
			case 300:
				OrderUtil.stopNavigation(context);
				break;
		}
	}

	private static void handlerOpen(Context context, RecognitionResult result) {
		switch (result.action) {
			case 202:
				OrderUtil.openPandora(context);
				break;
			case 203:
			// 203 and 205 both open Google Maps.
			case 205:
				OrderUtil.openGoogleMaps(context);
				break;
			case 206:
				handlerOpenSelf(context, result);
				break;
			case 204:
				OrderUtil.openWaze(context);
				break;
		}
	}

	private static void handlerOpenSelf(Context context, RecognitionResult result) {
		NuanceLog.i("handlerOpenSelf");
		EventBus.getDefault().post(new WakeupAppToFrontEvent(true));
		VoiceSpeakManager.getInstance().speakAudio(R.raw.navigation_opening_viva, 2);
	}

	private static void handlerCall(Context context, RecognitionResult result) {
		// Contacts must be readable and already pushed before calling; if either fails, only the
		// contacts permission request is made and the call is dropped, not retried.
		if (!CallUtil.hasContactsPermissions(context) || CallUtil.noContactsPushed()) {
			CallUtil.requestReadContactsPermissions(context);
			return;
		}
		// Call-phone permission is checked only after contacts pass, so at most one permission
		// request is made per utterance.
		if (!CallUtil.hasCallPhonePermissions(context)) {
			CallUtil.requestCallPhonePermissions(context);
			return;
		}
		CallManager.getInstance().handlerResult(result);
	}
}
