package com.nortetia.roav.charger.viva.voice;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.player.AudioPlayer;
import com.nortetia.roav.player.AudioPlayerListener;
import com.nortetia.roav.player.IAudioPlayer;
import com.nortetia.roav.player.PlayItem;
import com.nortetia.roav.player.v2.AudioPlayer2;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.ui.UIKit;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

public final class VoiceSpeakManager {
    private Context mContext;

    public static final int FLAG_NONE = 0;
    public static final int FLAG_ALEXA = 1;
    public static final int FLAG_NUANCE = 2;

    private List<VoiceSpeakListener> mVoiceSpeakListeners = new ArrayList<>();
    private ISpeaker<List<MixItem>> mMixSpeaker;

    /**
     * Return the single instance object of {@link VoiceSpeakManager}
     *
     * @return the {@link VoiceSpeakManager} object
     */
    public static VoiceSpeakManager getInstance() {
        // A lazy holder gives thread-safe creation of the single instance.
        return VoiceSpeakManager.Holder.MANGER;
    }

    private static final class Holder {
        private static final VoiceSpeakManager MANGER = new VoiceSpeakManager();
    }

    private VoiceSpeakManager() {
    }

    /**
     * init manager for voice speak.
     * This action must call before use manager.
     *
     * @param context context object.
     * @param config  config of how to use manager in speak.
     */
    public void init(Context context, VoiceSpeakConfig config) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        // The speakers are rebuilt on each init; every other method assumes init has already run.
        ISpeaker<CharSequence> textSpeaker = new TextSpeaker(context, config);
        ISpeaker<PlayItem> audioSpeaker = new AudioSpeaker(context, config);
        mMixSpeaker = new MixSpeaker(context, textSpeaker, audioSpeaker);
        // Listeners are shared by reference, so registering after init still receives events.
        mMixSpeaker.setSpeakListener(new VoiceSpeakListenerWrapper(mVoiceSpeakListeners));
    }

    /**
     * register a listener to receive all speak change events.
     *
     * @param listener the speak listener.
     * @see #unregisterSpeakListener
     */
    public void registerSpeakListener(VoiceSpeakListener listener) {
        // A listener that is already registered is ignored, so no listener is added twice.
        if (!mVoiceSpeakListeners.contains(listener)) {
            mVoiceSpeakListeners.add(listener);
        }
    }

    /**
     * unregister a listener for speak change events.
     *
     * @param listener the speak listener.
     * @see #registerSpeakListener
     */
    public void unregisterSpeakListener(VoiceSpeakListener listener) {
        mVoiceSpeakListeners.remove(listener);
    }

    /**
     * Sets the language for TTS.
     *
     * @param loc The {@link Locale} describing the language you want to select.
     */
    public void setLanguage(Locale loc) {
        mMixSpeaker.setLanguage(loc);
    }

    /**
     * Speaks the string using the specified queuing strategy and speech parameters
     * when text string is not null.
     *
     * @param resId text string res id that will be spoken.
     * @param flag  the speak type.
     */
    public void speakText(int resId, int flag) {
        this.speakText(mContext.getString(resId), flag);
    }

    /**
     * Speaks the string using the specified queuing strategy and speech parameters
     * when text string is not null.
     *
     * @param text the string that will be spoken.
     * @param flag the speak type.
     */
    public void speakText(CharSequence text, int flag) {
        speakMix(new MixItem[]{MixItem.obtainText(text)}, flag);
    }

    /**
     * Speaks a audio file using the specified queuing strategy and speech parameters
     * when resId effect.
     *
     * @param rawId the audio raw resource id
     * @param flag  flag int type.
     */
    public void speakAudio(int rawId, int flag) {
        speakMix(new MixItem[]{MixItem.obtainAudio(rawId)}, flag);
    }

    /**
     * Speaks mix types in {@link MixItem} and {@link MixItem.Type}.
     *
     * @param mixItems array of {@link MixItem}.
     * @param flag     flag int type.
     */
    public void speakMix(MixItem[] mixItems, int flag) {
        speakMix(Arrays.asList(mixItems), flag);
    }

    /**
     * Speaks mix types in {@link MixItem} and {@link MixItem.Type}.
     *
     * @param mixItems list of {@link MixItem}.
     * @param flag     flag int type.
     */
    public void speakMix(List<MixItem> mixItems, int flag) {
        // Whatever is playing is stopped and its queue cleared before the new sequence starts.
        stop();
        mMixSpeaker.speak(mixItems, flag);
    }

    /**
     * Interrupts the current utterance and discards all other utterances in the queue.
     */
    public void stop() {
        mMixSpeaker.stop();
    }

    /**
     * Checks whether the text or audio speaker is busy speaking.
     *
     * @return {@code true} if either speaker is speaking.
     */
    public boolean isSpeaking() {
        return mMixSpeaker.isSpeaking();
    }

    /**
     * Set volume of both text and audio type.
     * Provide a separate setVolume at {@link TextSpeaker} and {@link AudioSpeaker}
     *
     * @param volume volume value.
     */
    public void setVolume(float volume) {
        mMixSpeaker.setVolume(volume);
    }

    /**
     * destroy the speaker and clear resource.
     */
    public void destroy() {
        mVoiceSpeakListeners.clear();
        mMixSpeaker.destroy();
    }

    /**
     * Events are always delivered to listeners on the main thread; calls from other threads are
     * re-posted there.
     */
    private static final class VoiceSpeakListenerWrapper implements VoiceSpeakListener {

        private List<VoiceSpeakListener> mVoiceSpeakListeners;
        private Handler mUIHandler;

        private VoiceSpeakListenerWrapper(List<VoiceSpeakListener> voiceSpeakListeners) {
            this.mVoiceSpeakListeners = voiceSpeakListeners;
            this.mUIHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onSpeakPrepare(Object data, int flag) {
            if (UIKit.isInUIThread()) {
                CollectionUtils.forEach(mVoiceSpeakListeners, listener -> listener.onSpeakPrepare(data, flag));
            } else {
                // The re-posted call runs on the main thread, takes the first branch and then
                // dispatches.
                this.mUIHandler.post(() -> onSpeakPrepare(data, flag));
            }
        }

        @Override
        public void onSpeakStart(Object data, int flag) {
            if (UIKit.isInUIThread()) {
                CollectionUtils.forEach(mVoiceSpeakListeners, listener -> listener.onSpeakStart(data, flag));
            } else {
                this.mUIHandler.post(() -> onSpeakStart(data, flag));
            }
        }

        @Override
        public void onSpeakStop(Object data, int flag) {
            if (UIKit.isInUIThread()) {
                CollectionUtils.forEach(mVoiceSpeakListeners, listener -> listener.onSpeakStop(data, flag));
            } else {
                this.mUIHandler.post(() -> onSpeakStop(data, flag));
            }
        }
    }

    private interface ISpeaker<T> {

        /**
         * add a single speak action.
         *
         * @param data item need to speak.
         * @param flag speak flag.
         */
        void speak(T data, int flag);

        /**
         * Interrupts the current speaker and discards all other speaker in the queue.
         *
         * @see ISpeaker#isSpeaking()
         */
        void stop();

        /**
         * Checks whether the speaker is busy speaking.
         *
         * @return {@code true} if the speaker is speaking.
         */
        boolean isSpeaking();

        /**
         * set a listener for all speak actions
         *
         * @param listener the speak listener.
         */
        void setSpeakListener(VoiceSpeakListener listener);

        /**
         * set volume of speaker
         *
         * @param volume volume value.
         */
        void setVolume(float volume);

        /**
         * set language.
         *
         * @param locale locale type.
         */
        void setLanguage(Locale locale);

        /**
         * destroy the speaker and clear resource.
         */
        void destroy();

    }

    /**
     * MixSpeaker plays a queue of text and audio items one at a time, moving on when each item
     * stops.
     */
    private static class MixSpeaker implements ISpeaker<List<MixItem>> {

        private Context context;
        private ISpeaker<CharSequence> textSpeaker;
        private ISpeaker<PlayItem> audioSpeaker;
        private Queue<MixItem> itemQueues;
        private VoiceSpeakListener listener;
        /**
         * This gates prepare and start so that outside listeners see them only for the first item,
         * while stop is reported once, when the queue runs empty.
         */
        private boolean firstItemPlay; // set it as true when play first item.

        private MixSpeaker(Context context, ISpeaker<CharSequence> textSpeaker, ISpeaker<PlayItem> audioSpeaker) {
            this.context = context;
            this.textSpeaker = textSpeaker;
            this.audioSpeaker = audioSpeaker;
            this.itemQueues = new ArrayDeque<>();
        }

        @Override
        public void speak(List<MixItem> data, int flag) {
            itemQueues.clear();
            itemQueues.addAll(data);
            firstItemPlay = true;
            // The first call passes null data; an empty list reports stop straight away with null
            // data.
            speakNext(null, flag);
        }

        @Override
        public synchronized void stop() {
            // The queue is cleared first, so the stop callbacks raised by the speakers find
            // nothing left to play and report the final stop.
            itemQueues.clear();
            textSpeaker.stop();
            audioSpeaker.stop();
        }

        @Override
        public boolean isSpeaking() {
            return textSpeaker.isSpeaking() || audioSpeaker.isSpeaking();
        }

        @Override
        public void setSpeakListener(VoiceSpeakListener listener) {
            this.listener = listener;
            // One looper is shared by both speakers, so each stop from either speaker moves the
            // queue forward.
            VoiceSpeakLooper looper = new VoiceSpeakLooper();
            textSpeaker.setSpeakListener(looper);
            audioSpeaker.setSpeakListener(looper);
        }

        @Override
        public void setVolume(float volume) {
            textSpeaker.setVolume(volume);
            audioSpeaker.setVolume(volume);
        }

        @Override
        public void setLanguage(Locale locale) {
            textSpeaker.setLanguage(locale);
            audioSpeaker.setLanguage(locale);
        }

        @Override
        public void destroy() {
            itemQueues.clear();
            textSpeaker.destroy();
            audioSpeaker.destroy();
        }

        private synchronized void speakNext(Object data, int flag) {
            MixItem next = itemQueues.poll();
            if (next == null) {
                if (listener != null) {
                    listener.onSpeakStop(data, flag);
                }
            } else {
                switch (next.type) {
                    case TEXT:
                        textSpeaker.speak((CharSequence) next.data, flag);
                        break;
                    case TEXT_RES:
                        textSpeaker.speak(context.getString(((int) next.data)), flag);
                        break;
                    case AUDIO_RAW:
                        audioSpeaker.speak(PlayItem.buildFromRaw((int) next.data), flag);
                        break;
                    default:
                        break;
                }
                // The item is recycled after its data is read, so next must not be used past this
                // point.
                MixItem.recycle(next);
            }
        }

        private class VoiceSpeakLooper implements VoiceSpeakListener {

            @Override
            public void onSpeakPrepare(Object data, int flag) {
                if (firstItemPlay) {
                    listener.onSpeakPrepare(data, flag);
                }
            }

            @Override
            public void onSpeakStart(Object data, int flag) {
                if (firstItemPlay) {
                    listener.onSpeakStart(data, flag);
                }
            }

            @Override
            public void onSpeakStop(Object data, int flag) {
                // firstItemPlay is cleared before the next item starts, so later items do not
                // repeat prepare and start.
                firstItemPlay = false;
                speakNext(data, flag);
            }
        }
    }

    private static final class AudioSpeaker implements ISpeaker<PlayItem> {

        private IAudioPlayer mAudioPlayer;
        private int mFlag;

        private AudioSpeaker(Context context, VoiceSpeakConfig config) {
            // Only on API 24 and 25 and models starting with "SM-G930" is AudioPlayer2 used; all
            // other devices use AudioPlayer.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                if (Build.MODEL.startsWith("SM-G930")) {
                    mAudioPlayer = new AudioPlayer2(context, config.streamType);
                    return;
                }
            }
            mAudioPlayer = new AudioPlayer(context, config.streamType);
        }

        @Override
        public void speak(PlayItem data, int flag) {
            // The flag is stored so the player callbacks, which carry only the URL, can report it.
            mFlag = flag;
            mAudioPlayer.play(data.url, data.offsetInMilliseconds);
        }

        @Override
        public void stop() {
            // Stop is called only when the player is not already stopped.
            if (isSpeaking()) {
                mAudioPlayer.stop();
            }
        }

        @Override
        public boolean isSpeaking() {
            return mAudioPlayer.getState() != IAudioPlayer.State.STOPPED;
        }

        @Override
        public void setSpeakListener(VoiceSpeakListener listener) {
            mAudioPlayer.setAudioPlayerListener(new AudioPlayerListener() {
                @Override
                public void onPlay(String url, long position, long duration, int retry) {
                }

                @Override
                public void onPlayPrepare(String url, long durationMs) {
                    listener.onSpeakPrepare(url, mFlag);
                }

                @Override
                public void onPlayStart(String url) {
                    listener.onSpeakStart(url, mFlag);
                }

                @Override
                public void onPlayStop(String url) {
                    listener.onSpeakStop(url, mFlag);
                }

                @Override
                public void onPlayPause(String url) {
                }

                @Override
                public void onPlayResume(String url) {
                }

                // Errors send no stop event, so a mix queue waits unless the player also reports a
                // stop.
                @Override
                public void onPlayError(String url, Exception ex) {
                }
            });
        }

        @Override
        public void setVolume(float volume) {
            mAudioPlayer.setVolume(volume);
        }

        @Override
        public void setLanguage(Locale locale) {
        }

        @Override
        public void destroy() {
            mAudioPlayer.release();
        }
    }

    private static final class TextSpeaker implements ISpeaker<CharSequence> {

        /**
         * isAvailable is set from the engine init callback; until it succeeds, speak reports
         * events without making a sound.
         */
        private TextToSpeechCompat mTextToSpeech;
        private boolean isAvailable;
        private String mStreamType;
        private float mVolume;
        private VoiceSpeakListener mSpeakListener;
        private InnerUtteranceProgressListener mInnerUtteranceProgressListener;

        private TextSpeaker(Context context, VoiceSpeakConfig config) {
            mTextToSpeech = new TextToSpeechCompat(context, (TextToSpeechCompat tts, int status) -> {
                if (status == TextToSpeech.SUCCESS) {
                    isAvailable = true;
                    updateConfig(config);
                    AVSLog.i("TTS engine is " + tts.getDefaultEngine());
                } else {
                    AVSLog.e("TTS is not available!");
                    isAvailable = false;
                }
            });
            // The stream type is sent to the engine as a string parameter.
            mStreamType = String.valueOf(config.streamType);
            mVolume = config.volume;
        }

        private void updateConfig(VoiceSpeakConfig config) {
            if (mTextToSpeech.setSpeechRate(config.speechRate) < 0) {
                AVSLog.e("TTS set speech rate failed.");
            }
            if (mTextToSpeech.setPitch(config.pitch) < 0) {
                AVSLog.e("TTS set pitch failed.");
            }
            if (mTextToSpeech.setLanguage(config.locale) < 0) {
                AVSLog.e("TTS set language failed.");
            }
        }

        @Override
        public void speak(CharSequence data, int flag) {
            // Empty text returns without any callback, so a MixSpeaker queue would not advance
            // past it.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            if (!isAvailable) {
                // When the engine is unavailable, the full callback sequence is still sent so the
                // queue keeps moving.
                mSpeakListener.onSpeakPrepare(data, flag);
                mSpeakListener.onSpeakStart(data, flag);
                mSpeakListener.onSpeakStop(data, flag);
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, mStreamType);
            params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(mVolume));
            // The utterance id is a millisecond timestamp; the engine needs one for progress
            // callbacks.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(System.currentTimeMillis()));
            // Each utterance gets a fresh listener; its constructor fires onSpeakPrepare at once.
            mInnerUtteranceProgressListener = new InnerUtteranceProgressListener(data, flag, mSpeakListener);
            mTextToSpeech.setOnUtteranceProgressListener(mInnerUtteranceProgressListener);
            // QUEUE_FLUSH drops anything still queued in the engine.
            mTextToSpeech.speak(data.toString(), TextToSpeech.QUEUE_FLUSH, params);
        }

        @Override
        public void stop() {
            if (mInnerUtteranceProgressListener != null) {
                // Stop is reported here first, because the engine may not send onStop for an
                // utterance it flushes.
                mInnerUtteranceProgressListener.forceStopIfNecessary();
            }
            if (isSpeaking()) {
                mTextToSpeech.stop();
            }
        }

        @Override
        public boolean isSpeaking() {
            return isAvailable && mTextToSpeech.isSpeaking();
        }

        @Override
        public void setSpeakListener(VoiceSpeakListener listener) {
            this.mSpeakListener = listener;
        }

        @Override
        public void setVolume(float volume) {
            mVolume = volume;
        }

        @Override
        public void setLanguage(Locale locale) {
            mTextToSpeech.setLanguage(locale);
        }

        @Override
        public void destroy() {
            // shutdown runs only when the engine initialised successfully.
            if (isAvailable) {
                mTextToSpeech.stop();
                mTextToSpeech.shutdown();
            }
        }

        private class InnerUtteranceProgressListener extends UtteranceProgressListener {

            private CharSequence text;
            private int flag;
            private VoiceSpeakListener listener;
            /**
             * Guarded by lock, this makes sure that onDone, onStop, onError and a forced stop
             * together report stop only once.
             */
            private boolean isSessionOver;
            private final Object lock;

            private InnerUtteranceProgressListener(CharSequence text, int flag, VoiceSpeakListener listener) {
                this.text = text;
                this.flag = flag;
                this.listener = listener;
                isSessionOver = false;
                lock = new Object();
                listener.onSpeakPrepare(text, flag);
            }

            @Override
            public void onStart(String s) {
                listener.onSpeakStart(text, flag);
            }

            @Override
            public void onDone(String s) {
                synchronized (lock) {
                    if (isSessionOver) {
                        return;
                    }
                    isSessionOver = true;
                }
                listener.onSpeakStop(text, flag);
            }

            /**
             * Called when TextToSpeech service is stop this utterance
             *
             * @param utteranceId the utterance ID of the utterance.
             * @param interrupted true if interrupted by user, false if TTS service errors.
             */
            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                synchronized (lock) {
                    if (isSessionOver) {
                        return;
                    }
                    isSessionOver = true;
                }
                listener.onSpeakStop(text, flag);
            }

            @Override
            public void onError(String s) {
                synchronized (lock) {
                    if (isSessionOver) {
                        return;
                    }
                    isSessionOver = true;
                }
                listener.onSpeakStop(text, flag);
            }

            /**
             * stop session if current session haven't been over.
             */
            private void forceStopIfNecessary() {
                synchronized (lock) {
                    if (isSessionOver) {
                        return;
                    }
                    isSessionOver = true;
                }
                listener.onSpeakStop(text, flag);
            }
        }
    }
}
