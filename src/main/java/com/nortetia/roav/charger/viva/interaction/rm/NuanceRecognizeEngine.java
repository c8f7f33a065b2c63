package com.nortetia.roav.charger.viva.interaction.rm;

import android.content.Context;

import com.dortevex.hsv.speech.RecognitionResult;
import com.dortevex.hsv.speech.engine.LocalVoconEngine;
import com.dortevex.hsv.speech.engine.NuanceLanguage;
import com.dortevex.hsv.speech.user.NuanceManager;
import com.dortevex.hsv.speech.util.NuanceLog;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.call.manager.CallManager;
import com.nortetia.roav.charger.viva.call.model.NuanceResultEvent;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.Language;
import com.nortetia.roav.charger.viva.home.event.SwitchLanguageEvent;
import com.nortetia.roav.charger.viva.nuance.handler.NoResultEvent;
import com.nortetia.roav.charger.viva.nuance.handler.ResultHandler;
import com.nortetia.roav.charger.viva.nuance.utils.OrderUtil;
import com.nortetia.roav.charger.viva.recorder.NuanceAudioRecorder;
import com.nortetia.roav.charger.viva.recorder.NuanceRecorderServiceFactory;
import com.nortetia.roav.charger.viva.spotify.SpotifyManager;
import com.nortetia.roav.charger.viva.util.SpotifyUtils;
import com.nortetia.roav.recorder.IAudioRecorder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * Speech engine backed by NuanceManager; it is ready for recognition only after the asynchronous
 * init reports completion.
 */
public class NuanceRecognizeEngine implements IRecognizeEngine {
    private Context mContext;
    private boolean isAvailable;
    private NuanceManager mNuanceManager;
    private NuanceLanguage mLanguage;

    private NuanceAudioRecorder mRecorder;

    public NuanceRecognizeEngine(Context context) {
        mContext = context;
        mNuanceManager = NuanceManager.getInstance();
    }

    /**
     * Filters a recognition result: a valid one is posted as NuanceResultEvent, otherwise a
     * NoResultEvent is posted, so exactly one event follows every result.
     */
    private void handlerResult(RecognitionResult result) {
        LocalVoconEngine.notifyOnConfidenceData();

        boolean isResultValid = true;
        // A null result or a result without an intent is never forwarded.
        if (result == null || result.intent == null) {
            isResultValid = false;
        } else if (result.type == 0) {
            NuanceLog.e("no need handle call");
            isResultValid = false;
        } else if (result.action == 601) {
            //突然drop in
            NuanceLog.e("no need handle drop in");
            isResultValid = false;
        } else if (!SpotifyUtils.getSpotifyOpenState() && result.type == 6) {
            NuanceLog.e("no need handle music control");
            isResultValid = false;
        } else if (result.action == 705
                || result.action == 704
                || result.action == 703) {
            boolean noNeedTipMusicMode = false;
            int spotifyState = SpotifyManager.getInstance().getSpotifyState();
            NuanceLog.i("handlerResult,spotifyState = " + spotifyState);
            NuanceLog.i("handlerResult,isNeedResumeSpotify = " + SpotifyManager.getInstance().isNeedResumeSpotify());
            NuanceLog.i("handlerResult,isMusicActive = " + OrderUtil.isMusicActive(mContext));
            // For actions 703 to 705, states -1, 0 and 5 start a Spotify connect; the result is
            // still dropped in that case.
            if (spotifyState == -1 || spotifyState == 0 || spotifyState == 5) {
                SpotifyManager.getInstance().connect();
            } else if (spotifyState == 4 && SpotifyManager.getInstance().isNeedResumeSpotify() && OrderUtil.isMusicActive(mContext)) {
                noNeedTipMusicMode = true;
            }

            if (!noNeedTipMusicMode) {
                isResultValid = false;
            }
        }

        // Actions 706 and 707 pass only when Spotify is waiting to be resumed.
        if (isResultValid && result.action == 706) {
            if (!SpotifyManager.getInstance().isNeedResumeSpotify()) {
                isResultValid = false;
            }
        }

        if (isResultValid && result.action == 707) {
            if (!SpotifyManager.getInstance().isNeedResumeSpotify()) {
                isResultValid = false;
            }
        }

        NuanceLog.e("result , isResultValid = " + isResultValid);

        if (isResultValid) {
            EventBus.getDefault().post(new NuanceResultEvent(result));
        } else {
            EventBus.getDefault().post(new NoResultEvent());
        }

    }

    /**
     * Result handling runs on a background thread, off the recognition callback thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onResult(NuanceResultEvent result) { //将解析结果放到后台线程
        ResultHandler.handlerResult(VivaApplication.getInstance(), result.getResult());
    }


    /**
     * Rebuilds the Vocon engine only when the configured language differs from the one last
     * initialised; the first call always rebuilds because mLanguage is still null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwithLanguage(SwitchLanguageEvent event) {

        if (null != mLanguage && mLanguage.equals(getLanguage())) {
            NuanceLog.e("mLanguage.equals(language) ,return onSwithLanguage");
            return;
        }

        // Contacts are cleared before the engine is released and reinitialised with the new
        // language.
        CallManager.getInstance().clearContact();

        mNuanceManager.releaseVoconEngine();
        initNuance();
    }

    @Override
    public void initEngine() {
        // Registers on EventBus first so that language switches and results posted during init are
        // received.
        EventBus.getDefault().register(this);
        initNuance();
        mNuanceManager.addOnRecognitionResultListener(mListener);
        CallManager.getInstance().init(mContext);
    }

    /**
     * Marks the engine unavailable until init completes; a failed init leaves it unavailable.
     */
    private void initNuance() {
        isAvailable = false;
        mLanguage = getLanguage();

        mNuanceManager.init(mContext, mLanguage, new Subscriber() {
            @Override
            public void onCompleted() {
                NuanceLog.i("NuanceRecognizeEngine  onCompleted");

                // The recorder is created and handed to NuanceManager before isAvailable turns
                // true, so a start request never finds it missing.
                IAudioRecorder recorder = new NuanceRecorderServiceFactory(mContext, "Nuance").create();
                recorder.init();
                NuanceManager.getInstance().setIAudioRecorder(recorder);

                CallManager.getInstance().active();
                isAvailable = true;
            }

            @Override
            public void onError(Throwable e) {
                NuanceLog.i("NuanceRecognizeEngine  onError");
                isAvailable = false;
            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * Maps the app language to a Nuance language; any language not listed falls back to ENG_US.
     */
    private NuanceLanguage getLanguage() {
        Language language = AppConfig.getLanguage();
        NuanceLanguage nuanceLanguage = NuanceLanguage.ENG_US;
        switch (language) {
            case ENGLISH_AU:
                nuanceLanguage = NuanceLanguage.ENG_AU;
                break;
            case ENGLISH_UK:
                nuanceLanguage = NuanceLanguage.ENG_GB;
                break;

            case FRENCH:
                nuanceLanguage = NuanceLanguage.FRA;
                break;
            case GERMAN:
                nuanceLanguage = NuanceLanguage.DE;
                break;

        }
        return nuanceLanguage;
    }


    @Override
    public void destroyEngine() {
        EventBus.getDefault().unregister(this);
        mNuanceManager.removeOnRecognitionResultListener(mListener);
        mNuanceManager.unInit();
    }

    @Override
    public boolean startRecognize(WakeWord word) {
        // Passes the timestamp stored by RecognizeManager.startRecognize, which runs before this
        // call.
        LocalVoconEngine.sendTime = RecognizeManager.getInstance().lastRecognizeTime();
        mNuanceManager.startSpeech(true, SpotifyUtils.getSpotifyOpenState());
        return true;
    }

    @Override
    public boolean stopRecognize() {
        mNuanceManager.stopRecognize();
        return true;
    }

    @Override
    public boolean cancelRecognize() {
        mNuanceManager.cancelRecognize();
        return true;
    }


    @Override
    public boolean available() {
        return isAvailable;
    }

    @Override
    public boolean isRecognizing() {
        return mNuanceManager.isRecognitioning();
    }

    private NuanceManager.OnRecognitionResultListener mListener = new NuanceManager.OnRecognitionResultListener() {
        @Override
        public void onStartedRecording() {

        }

        @Override
        public void onFinishedRecording() {

        }

        @Override
        public void onStartedProcessing() {
        }

        @Override
        public void onFinishedProcessing() {
        }

        @Override
        public void onRecognitionResult(RecognitionResult result) {
            handlerResult(result);
        }

    };
}
