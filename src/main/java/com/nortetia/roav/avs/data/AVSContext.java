package com.nortetia.roav.avs.data;

import android.media.AudioManager;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.system.AudioUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the last reported state of each interface and turns it into the context messages sent with
 * events; every setter and builder call is synchronized on the class.
 */
public final class AVSContext {

    private static PlaybackState sPlaybackState;// AudioPlayer context

    private static VolumeState sVolumeState;// Speaker context

    private static SpeechState sSpeechState;// SpeechSynthesizer context

    private static AlertsState sAlertsState;// Alerts context

    private static GeolocationState sGeolocationState;// Geolocation context

    private static IndicatorState sIndicatorState;// Notifications context

    private static SipClientState sSipUserAgentState;// SipUserAgent context

    private static VisualActivityState sVisualActivityState;// VisualActivityTracker context

    private static AudioActivityState sAudioActivityState;// AudioActivityTracker context

    /**
     * Builds a fresh list on each call. Recognizer and volume state are always present; every
     * other entry is left out while its state has never been set or was set to null.
     */
    public synchronized static List<Message> get() {
        List<Message> messageList = new ArrayList<>();
        addWithCheck(messageList, buildRecognizerState());
        addWithCheck(messageList, buildPlaybackState());
        addWithCheck(messageList, buildVolumeState());
        addWithCheck(messageList, buildAlertState());
        addWithCheck(messageList, buildSpeechState());
        addWithCheck(messageList, buildGeolocationState());
        addWithCheck(messageList, buildIndicatorState());
        addWithCheck(messageList, buildVisualActivityState());
        addWithCheck(messageList, buildAudioActivityState());
        return messageList;
    }

    /**
     * Same as get() plus the SipUserAgent state. Calling get() from here is fine because the class
     * lock is reentrant.
     */
    public synchronized static List<Message> getSpeechContext() {
        List<Message> messageList = get();
        addWithCheck(messageList, buildSipUserAgentState());
        return messageList;
    }

    private static void addWithCheck(List<Message> context, Message message) {
        if (message != null) {
            context.add(message);
        }
    }

    public static synchronized void setPlaybackState(PlaybackState state) {
        sPlaybackState = state;
    }

    public static synchronized void setVolumeState(VolumeState state) {
        sVolumeState = state;
    }

    public static synchronized void setSpeechState(SpeechState state) {
        sSpeechState = state;
    }

    public static synchronized void setAlertState(AlertsState state) {
        sAlertsState = state;
    }

    public static synchronized void setGeolocationState(GeolocationState state) {
        sGeolocationState = state;
    }

    public static synchronized void setIndicatorState(IndicatorState state) {
        sIndicatorState = state;
    }

    public static synchronized void setSipUserAgentState(SipClientState sipUserAgentState) {
        sSipUserAgentState = sipUserAgentState;
    }

    public static synchronized void setVisualActivityState(VisualActivityState visualActivityState) {
        sVisualActivityState = visualActivityState;
    }

    public static synchronized void setAudioActivityState(AudioActivityState audioActivityState) {
        sAudioActivityState = audioActivityState;
    }

    /**
     * Not synchronized, so a caller on another thread may see a stale reference.
     */
    public static PlaybackState getPlaybackState() {
        return sPlaybackState;
    }

    /**
     * Always sent, with a fixed wakeword and no stored state behind it.
     */
    private static Message buildRecognizerState() {
        return new Message.Builder()
                .setHeader(new Header.Builder()
                        .setName("RecognizerState")
                        .setNamespace("SpeechRecognizer")
                        .build())
                .setPayload(new Payload.Builder()
                        .put("wakeword", "ALEXA")
                        .build())
                .build();
    }

    private static Message buildPlaybackState() {
        if (sPlaybackState == null) {
            return null;
        }
        return new Message.Builder()
                .setHeader(new Header.Builder()
                        .setName("PlaybackState")
                        .setNamespace("AudioPlayer")
                        .build())
                .setPayload(new Payload.Builder()
                        .put("token", sPlaybackState.token)
                        .put("offsetInMilliseconds", sPlaybackState.offsetInMilliseconds)
                        .put("playerActivity", sPlaybackState.playerActivity)
                        .build())
                .build();
    }

    /**
     * Omitted when there is no state, or when both collections are null or empty. If only one is
     * empty, the missing one is sent as an empty set rather than dropped.
     */
    private static Message buildAlertState() {
        if (sAlertsState == null
                || (CollectionUtils.isEmpty(sAlertsState.activeAlerts)
                && CollectionUtils.isEmpty(sAlertsState.allAlerts))) {
            return null;
        }
        Payload.Builder payloadBuilder = new Payload.Builder();
        // Writes the empty set back into the shared state object, so the caller's AlertsState is
        // changed by building context.
        if (sAlertsState.activeAlerts == null) {
            sAlertsState.activeAlerts = Collections.EMPTY_SET;
        }

        if (sAlertsState.allAlerts == null) {
            sAlertsState.allAlerts = Collections.EMPTY_SET;
        }
        payloadBuilder.put("allAlerts", sAlertsState.allAlerts);
        payloadBuilder.put("activeAlerts", sAlertsState.activeAlerts);
        return new Message.Builder()
                .setHeader(new Header.Builder()
                        .setName("AlertsState")
                        .setNamespace("Alerts")
                        .build())
                .setPayload(payloadBuilder.build())
                .build();
    }

    /**
     * With no volume reported yet, falls back to the current music stream volume on a 0-100 scale
     * and caches it. A reading of 0 counts as muted, e.g. volume 0 gives muted true, 35 gives
     * muted false.
     */
    private static Message buildVolumeState() {
        if (sVolumeState == null) {
            int volume = (int) AudioUtils.getStreamVolumeByUnit(AVSManager.getInstance().getContext(),
                    AudioManager.STREAM_MUSIC, AudioUtils.VOLUME_UNIT.HUNDRED);
            sVolumeState = new VolumeState(volume, volume == 0);
        }
        return new Message.Builder()
                .setHeader(new Header.Builder()
                        .setName("VolumeState")
                        .setNamespace("Speaker")
                        .build())
                .setPayload(new Payload.Builder()
                        .put("volume", sVolumeState.volume)
                        .put("muted", sVolumeState.muted)
                        .build())
                .build();
    }

    private static Message buildSpeechState() {
        if (sSpeechState == null) {
            return null;
        }
        return new Message.Builder()
                .setHeader(new Header.Builder()
                        .setName("SpeechState")
                        .setNamespace("SpeechSynthesizer")
                        .build())
                .setPayload(new Payload.Builder()
                        .put("token", sSpeechState.token)
                        .put("offsetInMilliseconds", sSpeechState.offsetInMilliseconds)
                        .put("playerActivity", sSpeechState.playerActivity)
                        .build())
                .build();
    }

    private static Message buildGeolocationState() {
        if (sGeolocationState == null) {
            return null;
        }
        return new Message.Builder()
                .setHeader(new Header.Builder()
                        .setName("GeolocationState")
                        .setNamespace("Geolocation")
                        .build())
                .setPayload(new Payload.Builder()
                        .put("timestamp", sGeolocationState.timestamp)
                        .put("coordinate", sGeolocationState.coordinate)
                        .put("altitude", sGeolocationState.altitude)
                        .put("heading", sGeolocationState.heading)
                        .put("speed", sGeolocationState.speed)
                        .build())
                .build();
    }

    private static Message buildIndicatorState() {
        if (sIndicatorState == null) {
            return null;
        }
        return new Message.Builder()
                .setHeader(new Header.Builder()
                        .setName("IndicatorState")
                        .setNamespace("Notifications")
                        .build())
                .setPayload(new Payload.Builder()
                        .put("isEnabled", sIndicatorState.isEnabled)
                        .put("isVisualIndicatorPersisted", sIndicatorState.isVisualIndicatorPersisted)
                        .build())
                .build();
    }

    /**
     * Header name and namespace come from the state itself, so this entry's identity is whatever
     * the caller stored.
     */
    private static Message buildSipUserAgentState() {
        if (sSipUserAgentState == null) {
            return null;
        }
        return new Message.Builder()
                .setHeader(new Header.Builder()
                        .setName(sSipUserAgentState.name)
                        .setNamespace(sSipUserAgentState.namespace)
                        .build())
                .setPayload(sSipUserAgentState.payload)
                .build();
    }

    private static Message buildVisualActivityState() {
        if (sVisualActivityState == null) {
            return null;
        }
        // The payload nests the focused interface as {"focused": {"interface": ...}}.
        Map<String, Object> focusedMap = new HashMap<>(1);
        focusedMap.put("interface", sVisualActivityState.focused);
        return new Message.Builder()
                .setHeader(new Header.Builder()
                        .setName("ActivityState")
                        .setNamespace("VisualActivityTracker")
                        .build())
                .setPayload(new Payload.Builder()
                        .put("focused", focusedMap)
                        .build())
                .build();
    }

    /**
     * Always emits the message once state is set, even when all four channels are null and the
     * payload is empty.
     */
    private static Message buildAudioActivityState() {
        if (sAudioActivityState == null) {
            return null;
        }
        Payload.Builder builder = new Payload.Builder();
        if (sAudioActivityState.dialog != null) {
            builder.put("dialog", sAudioActivityState.dialog.toMap());
        }
        if (sAudioActivityState.alert != null) {
            builder.put("alert", sAudioActivityState.alert.toMap());
        }
        if (sAudioActivityState.content != null) {
            builder.put("content", sAudioActivityState.content.toMap());
        }
        if (sAudioActivityState.communications != null) {
            builder.put("communications", sAudioActivityState.communications.toMap());
        }
        return new Message.Builder()
                .setHeader(new Header.Builder()
                        .setName("ActivityState")
                        .setNamespace("AudioActivityTracker")
                        .build())
                .setPayload(builder.build())
                .build();
    }
}
