package com.nortetia.roav.charger.viva.interaction.interceptor;

import android.bluetooth.BluetoothDevice;
import android.util.Pair;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.bluetooth.CommandStringReceiver;
import com.nortetia.roav.charger.viva.interaction.event.AlexaInTTSEvent;
import com.nortetia.roav.charger.viva.interaction.event.ClearAlexaWakeWordEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakCallback;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakListener;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;
import com.nortetia.roav.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Intercept self wake-up words.
 */
public class WakeupWordDetectInterceptor implements IRecognizeInterceptor {
    /**
     * the delay time for execute the intercept section clean task
     */
    private static final int CLEAN_WAKEUP_WORD_SECTION_DELAY_TIME = 1500;
    /**
     * the extensive section for the left of the word section
     */
    private static final int EXTENSIVE_SECTION_LEFT_TIME = 1500;
    /**
     * the extensive section for the right of the word section
     */
    private static final int EXTENSIVE_SECTION_RIGHT_TIME = 3000;
    /**
     * tts url
     */
    private String mCurrentSpeakUrl;
    /**
     * the progress for current speak, between 0 and {@link #mCurrentSpeakUrl}'s duration
     */
    private long mCurrentSpeakProgress;
    /**
     * store the section for non-manual wake-up word
     */
    private Map<String, List<Pair<Long, Long>>> mWakeupWordSections;
    private AVSManager mAVSManager;
    private VoiceSpeakManager mVoiceSpeakManager;
    /**
     * Alexa tts callback
     */
    private AVSPlayerCallback mSpeakCallback = new AVSPlayerCallback() {
        @Override
        public void onPlayPrepare(String loadId, long itemId, Object speech) {
            mCurrentSpeakUrl = loadId;
            mCurrentSpeakProgress = 0;
            // Connection-resolution speech gets a fixed window of 3000 to 6000, widened later to
            // 1500 to 9000.
            if (null != speech && speech.toString().contains("Communications:ConnectionResolution")) {
                onAlexaWakeupInTTS(new AlexaInTTSEvent(loadId, 3000, 3000 + 3000));
            }
        }

        @Override
        public void onPlayStop(String loadId, boolean manually, boolean error, Object speech) {
            mCurrentSpeakUrl = null;
            // Removal is delayed by 1500 ms so a wake-up arriving just after the speech ends can
            // still be matched; mCurrentSpeakUrl is already null, though.
            mAVSManager.runOnUIThread(() -> {
                if (mWakeupWordSections.containsKey(loadId)) {
                    mWakeupWordSections.remove(loadId);
                }
            }, CLEAN_WAKEUP_WORD_SECTION_DELAY_TIME);
        }

        @Override
        public void onPlay(String loadId, long itemId, long position, int duration, Object speech) {
            mCurrentSpeakProgress = position;
        }
    };
    /**
     * media tts callback
     */
    private VoiceSpeakListener mVoiceSpeakCallback = new VoiceSpeakCallback() {
        @Override
        public void onSpeakPrepare(Object speech, int mode) {
            if (null != speech) {
                mCurrentSpeakUrl = speech.toString();
                // Progress starts at 1, not 0, so the window [0, 2] matches: intercept ignores
                // progress 0.
                mCurrentSpeakProgress = 1;
                // Only one media speech is tracked at a time, so older windows are dropped.
                mWakeupWordSections.clear();
                if (mCurrentSpeakUrl.contains(String.valueOf(R.raw.others_alexa_service_is_not_available_please_try_again_later))) {
                    mWakeupWordSections.put(speech.toString(), Collections.singletonList(Pair.create(0L, 2L)));
                } else if (mCurrentSpeakUrl.contains(String.valueOf(R.raw.others_network_connection_is_poor_please_try_again_later))) {
                    mWakeupWordSections.put(speech.toString(), Collections.singletonList(Pair.create(0L, 2L)));
                } else if (mCurrentSpeakUrl.contains(String.valueOf(R.raw.others_internet_connection_has_been_lost_please_try_again_later))) {
                    mWakeupWordSections.put(speech.toString(), Collections.singletonList(Pair.create(0L, 2L)));
                }
            }
        }

        @Override
        public void onSpeakStop(Object speech, int mode) {
            if (null != speech) {
                mWakeupWordSections.remove(speech.toString());
                // Zero progress makes intercept treat any remaining window as a miss.
                mCurrentSpeakProgress = 0;
            }
        }
    };
    /**
     * if true, enable wakeup-self intercept
     */
    private boolean mShouldDoWakeupIntercept;

    public WakeupWordDetectInterceptor() {
        EventBus.getDefault().register(this);
        mAVSManager = AVSManager.getInstance();
        mAVSManager.registerSpeechPlayerListener(mSpeakCallback);

        mVoiceSpeakManager = VoiceSpeakManager.getInstance();
        mVoiceSpeakManager.registerSpeakListener(mVoiceSpeakCallback);

        mWakeupWordSections = new HashMap<>();

        CommandSppManager.getInstance().receive(new CommandStringReceiver() {
            @Override
            public void onReceive(String command, BluetoothDevice from) {
                if (null != command && command.startsWith("alexa:send:")) {
                    // Any "alexa:send:" command other than "alexa:send:0" turns interception on;
                    // other commands leave the flag unchanged.
                    mShouldDoWakeupIntercept = !command.equals("alexa:send:0");
                }
            }
        });
    }

    /**
     * Returns false only when the current speech position lies in one of its windows; every
     * missing-state case lets recognition proceed.
     */
    @Override
    public boolean intercept(@IRecognizeListener.RecognizeMode int recognizeMode) {
        // if the app is not support, ignore this event
        if (!mShouldDoWakeupIntercept) {
            return true;
        }
        if (mWakeupWordSections.isEmpty()) {
            return true;
        }
        // if there is no play for ever, ignore this event
        if (null == mCurrentSpeakUrl) {
            return true;
        }
        List<Pair<Long, Long>> wakeupWordSections = mWakeupWordSections.get(mCurrentSpeakUrl);
        if (CollectionUtils.isEmpty(wakeupWordSections)) {
            return true;
        }

        for (Pair<Long, Long> section : wakeupWordSections) {
            // if the progress is in the section, then it mean the wake-up word is self wake-up word
            boolean isAtSelfWakeupWordSection = section.first <= mCurrentSpeakProgress && section.second >= mCurrentSpeakProgress && mCurrentSpeakProgress != 0;
            if (isAtSelfWakeupWordSection) {
                AVSLog.i("Wakeup detector hit! position in [" + section.first + "," + section.second + "]");
                Tracker.sendEvent("Wakeup_Reject_Self_Wakeup");
                return false;
            }
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlexaWakeupInTTS(AlexaInTTSEvent event) {
        // if there is no play for ever, ignore this event
        if (null == mCurrentSpeakUrl) {
            AVSLog.e("tts url is null, ignore this event!");
            return;
        }
        // if the url is not wanted, ignore this event
        if (!mCurrentSpeakUrl.equals(event.url)) {
            AVSLog.e("tts url is not match, ignore this event!");
            return;
        }

        // Window is widened 1500 before and 3000 after, clamped at 0; e.g. 500..1000 becomes
        // 0..4000.
        long extensionLeftTime = Math.max(0, (event.beginTime - EXTENSIVE_SECTION_LEFT_TIME));
        long extensionRightTime = Math.max(0, (event.endTime + EXTENSIVE_SECTION_RIGHT_TIME));
        List<Pair<Long, Long>> sections;
        // Windows accumulate per url, so several wake words in one speech each get a window.
        if (!mWakeupWordSections.containsKey(mCurrentSpeakUrl)) {
            sections = new ArrayList<>();
            mWakeupWordSections.put(mCurrentSpeakUrl, sections);
        } else {
            sections = mWakeupWordSections.get(mCurrentSpeakUrl);
        }
        // fill in the section list, so that the boolean return true or false in the next can work right
        sections.add(Pair.create(extensionLeftTime, extensionRightTime));
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlexaWakeupClear(ClearAlexaWakeWordEvent event) {
        // Drops windows for every url, including the one currently playing.
        mWakeupWordSections.clear();
    }
}
